package com.cydedor.filedrop.lite.icons;

import a.e_2;
import a.f_2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.cydedor.filedrop.lite.icon.DialogMessage;

/**
 * Single shared listener on the "noti" child of the database. It is attached by active() and
 * detached by deactive().
 */
public final class NotificationListener implements ValueEventListener {
    public static NotificationListener INSTANCE;
    private static e_2 databaseDelegate;
    private static e_2 notificationReferenceDelegate;

    static {
        new NotificationListener();
    }

    private NotificationListener() {
        // INSTANCE is set before the delegates are created because NotificationReferenceFactory
        // reaches the database through NotificationListener.INSTANCE.
        INSTANCE = this;
        databaseDelegate = f_2.a((a.f.a.a_2) DatabaseFactory.INSTANCE);
        notificationReferenceDelegate = f_2.a((a.f.a.a_2) NotificationReferenceFactory.INSTANCE);
    }

    final DatabaseReference getDatabase() {
        return (DatabaseReference) databaseDelegate.a();
    }

    private DatabaseReference getNotificationReference() {
        return (DatabaseReference) notificationReferenceDelegate.a();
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
        DialogMessage value = snapshot.getValue(DialogMessage.class);
        if (value != null) {
            String message = value.getMessage();
            // Only a non-null value with a non-empty message is passed on. Other snapshots are
            // ignored.
            if (message != null && message.length() > 0) {
                org.greenrobot.eventbus.c_2.a().b(value);
            }
        }
    }
}
