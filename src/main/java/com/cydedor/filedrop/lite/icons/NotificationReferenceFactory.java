package com.cydedor.filedrop.lite.icons;

import a.f.b.j;

import com.google.firebase.database.DatabaseReference;

final class NotificationReferenceFactory extends j implements a.f.a.a_2<DatabaseReference> {
    public static final NotificationReferenceFactory INSTANCE = new NotificationReferenceFactory();

    NotificationReferenceFactory() {
        super(0);
    }

    @Override
    public final DatabaseReference invoke() {
        // Depends on NotificationListener.INSTANCE already being assigned. It resolves the "noti"
        // child of that listener's root reference.
        return NotificationListener.INSTANCE.getDatabase().child("noti");
    }
}
