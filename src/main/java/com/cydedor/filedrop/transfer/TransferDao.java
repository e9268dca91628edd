/*
 * Stores transfer history records in one SQLite table and reads them back as TransferRecordImpl
 * objects. Each public operation opens the database from a lazily built TransferDbHelper and runs
 * a single query, insert, update or delete against the table named by TransferSchema. It then
 * closes the database before returning. toContentValues maps a record to its state name, state
 * code, storage ordinal and both descriptions, and readRecords turns rows back into records with
 * their ids. The one instance is built by the static initializer and reached through INSTANCE,
 * which IdGenerator also calls.
 */
package com.cydedor.filedrop.transfer;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.model.storage.Storage;

import java.util.ArrayList;
import java.util.List;

public final class TransferDao {
	/**
	 * Column positions are looked up from the first cursor read and reused on every later call, so
	 * every query passed to readRecords must return the same column layout.
	 */
	private static Integer[] columnIndexes;

	private final List<TransferRecord> readRecords(Cursor cursor) {
		List<TransferRecord> records = new ArrayList<>();
		if(columnIndexes == null) {
			columnIndexes = new Integer[]{
					Integer.valueOf(cursor.getColumnIndex(TransferSchema.INSTANCE.getColumnId())),
					Integer.valueOf(cursor.getColumnIndex(TransferSchema.INSTANCE.getColumnStateCode())),
					Integer.valueOf(cursor.getColumnIndex(TransferSchema.INSTANCE.getColumnStateName())),
					Integer.valueOf(cursor.getColumnIndex(TransferSchema.INSTANCE.getColumnStorage())),
					Integer.valueOf(cursor.getColumnIndex(TransferSchema.INSTANCE.getColumnDescriptionFrom())),
					Integer.valueOf(cursor.getColumnIndex(TransferSchema.INSTANCE.getColumnDescriptionTo()))
			};
		}

		// Builds one record per remaining row, and an empty result gives an empty list.
		while(cursor.moveToNext()) {
			Integer[] indexes = columnIndexes;
			if(indexes == null) {
				Intrinsics.throwNpe();
			}

			// The storage column holds the ordinal written by toContentValues, and a value that
			// Storage.Companion.storage maps to null stops the whole read with a
			// NullPointerException.
			Storage storage = Storage.Companion.storage(cursor.getInt(indexes[3].intValue()));
			if(storage == null) {
				Intrinsics.throwNpe();
			}

			indexes = columnIndexes;
			if(indexes == null) {
				Intrinsics.throwNpe();
			}

			String descriptionFrom = cursor.getString(indexes[4].intValue());
			Intrinsics.checkExpressionValueIsNotNull(descriptionFrom, "cursor.getString(columnIndexes!![4])");
			indexes = columnIndexes;
			if(indexes == null) {
				Intrinsics.throwNpe();
			}

			String descriptionTo = cursor.getString(indexes[5].intValue());
			Intrinsics.checkExpressionValueIsNotNull(descriptionTo, "cursor.getString(columnIndexes!![5])");
			TransferRecordImpl record = new TransferRecordImpl(storage, descriptionFrom, descriptionTo);
			indexes = columnIndexes;
			if(indexes == null) {
				Intrinsics.throwNpe();
			}

			// The id is set after construction, replacing the record's default of -1, so a later
			// update or delete addresses this row.
			record.setId(cursor.getLong(indexes[0].intValue()));
			indexes = columnIndexes;
			if(indexes == null) {
				Intrinsics.throwNpe();
			}

			// Only the complete state is restored as the shared instance. Any other stored code,
			// for example 2 for ready, is rebuilt by create with the stored name and code 0, so it
			// compares equal to the error state.
			if(cursor.getInt(indexes[1].intValue()) == TransferState.Companion.getComplete().getStateCode()) {
				record.setTransferState(TransferState.Companion.getComplete());
			} else {
				indexes = columnIndexes;
				if(indexes == null) {
					Intrinsics.throwNpe();
				}

				String stateName = cursor.getString(indexes[2].intValue());
				// A row with no stored name falls back to the localized failed-transfer text.
				if(stateName == null) {
					stateName = FileDropApplication.Companion.getShared().getString(R.string.failed_transfer);
				}

				record.setTransferState(TransferState.Companion.create(stateName));
			}

			records.add(record);
		}

		return records;
	}

	private final ContentValues toContentValues(TransferRecord record) {
		ContentValues values = new ContentValues();
		// The shared states carry a null name, so saving one stores NULL here, and on reading, a
		// state other than complete comes back with the failed-transfer text.
		values.put(TransferSchema.INSTANCE.getColumnStateName(), record.getTransferState().getStateName());
		values.put(TransferSchema.INSTANCE.getColumnStateCode(), Integer.valueOf(record.getTransferState().getStateCode()));
		// Storage is saved as its ordinal, the same number readRecords passes back to
		// Storage.Companion.storage.
		values.put(TransferSchema.INSTANCE.getColumnStorage(), Integer.valueOf(record.getStorage().getOrdinal()));
		values.put(TransferSchema.INSTANCE.getColumnDescriptionFrom(), record.getTransferDescriptionFrom());
		values.put(TransferSchema.INSTANCE.getColumnDescriptionTo(), record.getTransferDescriptionTo());
		return values;
	}

	// Each access closes the database afterwards; a failure while closing
	// after an exception is ignored so the original exception is thrown.
	public final List<TransferRecord> getAll() {
		SQLiteDatabase database = this.getDbHelper().getReadableDatabase();

		List<TransferRecord> records;
		try {
			// The cursor is closed in the finally block even if reading fails, and the database is
			// closed after it.
			Cursor cursor = database.rawQuery(TransferSchema.INSTANCE.getSelectAllSql(), null);
			Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
			try {
				records = INSTANCE.readRecords(cursor);
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			try {
				database.close();
			} catch (Exception closeError) {
			}
			throw e;
		} catch (Throwable t) {
			database.close();
			throw t;
		}
		database.close();

		return records;
	}

	public final void update(TransferRecord history) {
		Intrinsics.checkParameterIsNotNull(history, "history");
		SQLiteDatabase database = this.getDbHelper().getWritableDatabase();

		try {
			// Rewrites all five stored columns of the row whose id matches the record's id, which
			// is bound as a string argument to TransferSchema's id clause.
			database.update(TransferSchema.INSTANCE.getTableName(), INSTANCE.toContentValues(history), TransferSchema.INSTANCE.getIdWhereClause(), new String[]{String.valueOf(history.getId())});
		} catch (Exception e) {
			try {
				database.close();
			} catch (Exception closeError) {
			}
			throw e;
		} catch (Throwable t) {
			database.close();
			throw t;
		}
		database.close();
	}

	public final void delete(long id) {
		SQLiteDatabase database = this.getDbHelper().getWritableDatabase();

		try {
			// Removes the row matching the given id through the same id clause that update uses.
			database.delete(TransferSchema.INSTANCE.getTableName(), TransferSchema.INSTANCE.getIdWhereClause(), new String[]{String.valueOf(id)});
		} catch (Exception e) {
			try {
				database.close();
			} catch (Exception closeError) {
			}
			throw e;
		} catch (Throwable t) {
			database.close();
			throw t;
		}
		database.close();
	}

	public final long insert(TransferRecord history) {
		Intrinsics.checkParameterIsNotNull(history, "history");
		SQLiteDatabase database = this.getDbHelper().getWritableDatabase();

		long insertedId;
		try {
			// Returns the new row id from SQLiteDatabase.insert, which is -1 when the row could
			// not be inserted.
			insertedId = database.insert(TransferSchema.INSTANCE.getTableName(), null, INSTANCE.toContentValues(history));
		} catch (Exception e) {
			try {
				database.close();
			} catch (Exception closeError) {
			}
			throw e;
		} catch (Throwable t) {
			database.close();
			throw t;
		}
		database.close();

		return insertedId;
	}

	/**
	 * Gives a queued transfer its row, whose id update then matches, and deletes the row of a
	 * record removed from the history.
	 */
	public static final class IdGenerator {
		public static long nextId(TransferRecord record) {
			return INSTANCE.insert(record);
		}

		public static void release(long id) {
			INSTANCE.delete(id);
		}
	}

	/**
	 * The helper is created only on the first database access, through DbHelperFactory.
	 */
	private final TransferDbHelper getDbHelper() {
		return (TransferDbHelper) dbHelper.getValue();
	}

	private TransferDao() {
		// Assigned here because the static initializer below builds the only instance. The null
		// initializers of dbHelper and INSTANCE sit before that block, so they run first and do
		// not overwrite these values.
		INSTANCE = this;
		dbHelper = LazyKt.lazy(DbHelperFactory.INSTANCE);
	}

	private static Lazy dbHelper = null;

	public static TransferDao INSTANCE = null;

	static {
		new TransferDao();
	}


}
