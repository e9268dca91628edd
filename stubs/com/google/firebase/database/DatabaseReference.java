// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the local JSON
// document of the stand-in FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** A reference below this one; "a/b" goes two levels down, empty segments are skipped. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Reads the document now and delivers the value at this path once, on the main thread.
     * Later changes to the document are not delivered.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        database.removeListener(path, listener);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
