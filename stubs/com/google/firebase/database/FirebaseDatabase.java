// Stand-in for Firebase Realtime Database's FirebaseDatabase, working over a local JSON document:
// the file named by the system property "firebase.database.file" (unset or missing file: the
// database is empty). The file is read afresh each time a listener is added.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;

    /** Listeners currently attached, with the path each was attached at. */
    private final List<Object[]> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root reference. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    void addListener(final List<String> path, final ValueEventListener listener) {
        synchronized (registrations) {
            registrations.add(new Object[] {path, listener});
        }
        Object document = null;
        DatabaseError failure = null;
        try {
            document = readDocument();
        } catch (IOException | JSONException e) {
            failure = new DatabaseError(DatabaseError.UNKNOWN_ERROR,
                    "Cannot read " + System.getProperty(FILE_PROPERTY) + ": " + e.getMessage());
        }
        final Object value = DataSnapshot.valueAt(document, path);
        final DatabaseError error = failure;
        handler().post(new Runnable() {
            @Override
            public void run() {
                // Nothing is delivered to a listener removed before the delivery ran.
                if (!isAttached(path, listener)) {
                    return;
                }
                if (error != null) {
                    listener.onCancelled(error);
                } else {
                    listener.onDataChange(new DataSnapshot(value));
                }
            }
        });
    }

    void removeListener(List<String> path, ValueEventListener listener) {
        synchronized (registrations) {
            for (int i = 0; i < registrations.size(); i++) {
                Object[] r = registrations.get(i);
                if (r[1] == listener && r[0].equals(path)) {
                    registrations.remove(i);
                    return;
                }
            }
        }
    }

    private boolean isAttached(List<String> path, ValueEventListener listener) {
        synchronized (registrations) {
            for (Object[] r : registrations) {
                if (r[1] == listener && r[0].equals(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A handler on the current main looper (made each time: a test harness may renew it). */
    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    /** The whole document (a JSONObject, JSONArray or plain value), or null when there is none. */
    private static Object readDocument() throws IOException, JSONException {
        String name = System.getProperty(FILE_PROPERTY);
        if (name == null || name.isEmpty()) {
            return null;
        }
        File file = new File(name);
        if (!file.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return null;
        }
        return new JSONTokener(text).nextValue();
    }
}
