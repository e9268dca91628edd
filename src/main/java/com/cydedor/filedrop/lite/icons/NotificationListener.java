/*
 * Watches the noti node of the Firebase Realtime Database and forwards each non-empty
 * DialogMessage stored there to the default EventBus. Both database references are resolved lazily
 * through the two factory singletons, and the notification reference reads the database reference
 * through INSTANCE. active attaches this single listener to the node and deactive removes it.
 */
package com.cydedor.filedrop.lite.icons;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.cydedor.filedrop.lite.icon.DialogMessage;

public final class NotificationListener implements ValueEventListener {
    public static NotificationListener INSTANCE;
    private static Lazy databaseDelegate;
    private static Lazy notificationReferenceDelegate;

    static {
        new NotificationListener();
    }

    private NotificationListener() {
        INSTANCE = this;
        // The delegates are assigned only after INSTANCE is set, because the notification factory
        // reaches the database through INSTANCE when it first runs.
        databaseDelegate = LazyKt.lazy(DatabaseFactory.INSTANCE);
        notificationReferenceDelegate = LazyKt.lazy(NotificationReferenceFactory.INSTANCE);
    }

    final DatabaseReference getDatabase() {
        return (DatabaseReference) databaseDelegate.getValue();
    }

    private DatabaseReference getNotificationReference() {
        return (DatabaseReference) notificationReferenceDelegate.getValue();
    }

    public final void active() {
        getNotificationReference().addValueEventListener(this);
    }

    public final void deactive() {
        getNotificationReference().removeEventListener(this);
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A missing node maps to null, and a null or empty message is dropped, so subscribers only
        // receive messages with text.
        DialogMessage value = snapshot.getValue(DialogMessage.class);
        if (value != null) {
            String message = value.getMessage();
            if (message != null && message.length() > 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(value);
            }
        }
    }
}
