/*
 * Supplies the root Firebase Realtime Database reference as the initializer of
 * NotificationListener's lazy database delegate, so the lookup runs on first access rather than
 * when the class loads.
 */
package com.cydedor.filedrop.lite.icons;

import kotlin.jvm.internal.Lambda;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

final class DatabaseFactory extends Lambda<DatabaseReference> implements kotlin.jvm.functions.Function0<DatabaseReference> {
    public static final DatabaseFactory INSTANCE = new DatabaseFactory();

    DatabaseFactory() {
        super(0);
    }

    @Override
    public final DatabaseReference invoke() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
