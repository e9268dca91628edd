/*
 * Opens the app's transfer database file at schema version 2 through SQLiteOpenHelper, using the
 * shared application context. The table comes from TransferSchema's create statement. On any
 * version change, up or down, the table is dropped and created again, so rows stored under another
 * version are discarded.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Intrinsics;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydedor.filedrop.lite.FileDropApplication;

final class TransferDbHelper extends SQLiteOpenHelper {

	public TransferDbHelper() {
		// Version 2 is compared with the version stored in the file to decide whether onUpgrade or
		// onDowngrade runs.
		super(FileDropApplication.Companion.getShared(), "filedrop.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Intrinsics.checkParameterIsNotNull(db, "db");
		// Runs only when the database file does not exist yet.
		db.execSQL(TransferSchema.INSTANCE.getCreateTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Intrinsics.checkParameterIsNotNull(db, "db");
		db.execSQL(TransferSchema.INSTANCE.getDropTableSql());
		db.execSQL(TransferSchema.INSTANCE.getCreateTableSql());
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Intrinsics.checkParameterIsNotNull(db, "db");
		db.execSQL(TransferSchema.INSTANCE.getDropTableSql());
		db.execSQL(TransferSchema.INSTANCE.getCreateTableSql());
	}
}
