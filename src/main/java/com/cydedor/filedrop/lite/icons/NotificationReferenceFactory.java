/*
 * Supplies the child reference named noti under NotificationListener's shared database reference.
 * It runs once, when NotificationListener first reads its notification reference, and it needs
 * NotificationListener.INSTANCE to be set by then.
 */
package com.cydedor.filedrop.lite.icons;

import kotlin.jvm.internal.Lambda;

import com.google.firebase.database.DatabaseReference;

final class NotificationReferenceFactory extends Lambda<DatabaseReference> implements kotlin.jvm.functions.Function0<DatabaseReference> {
    public static final NotificationReferenceFactory INSTANCE = new NotificationReferenceFactory();

    NotificationReferenceFactory() {
        super(0);
    }

    @Override
    public final DatabaseReference invoke() {
        return NotificationListener.INSTANCE.getDatabase().child("noti");
    }
}
