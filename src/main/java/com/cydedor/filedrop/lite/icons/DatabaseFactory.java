package com.cydedor.filedrop.lite.icons;

import a.f.b.j;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Supplies the root reference of the default FirebaseDatabase instance. The notification reference
 * is a child of this root.
 */
final class DatabaseFactory extends j implements a.f.a.a_2<DatabaseReference> {
    public static final DatabaseFactory INSTANCE = new DatabaseFactory();

    DatabaseFactory() {
        super(0);
    }

    @Override
    public final DatabaseReference invoke() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
