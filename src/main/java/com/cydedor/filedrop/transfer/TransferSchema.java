/*
 * Keeps the transfer table's name, column names and SQL statements in one singleton. Every
 * statement is built from the column getters, so renaming a column in its getter changes all
 * statements together.
 */
package com.cydedor.filedrop.transfer;

/**
 * The transfer table that TransferDao reads and writes and TransferDbHelper creates. Rows come
 * back newest first.
 */
public final class TransferSchema {

	public static final TransferSchema INSTANCE = new TransferSchema();

	private TransferSchema() {
	}

	public final String getTableName() {
		return "transfer";
	}

	public final String getColumnId() {
		return "_id";
	}

	public final String getColumnStateCode() {
		return "state_code";
	}

	public final String getColumnStateName() {
		return "state_name";
	}

	public final String getColumnStorage() {
		return "storage";
	}

	public final String getColumnDescriptionFrom() {
		return "description_from";
	}

	public final String getColumnDescriptionTo() {
		return "description_to";
	}

	/**
	 * Only state_name may be NULL; an insert that leaves any other non-id column unset fails. The
	 * _id value is assigned by SQLite.
	 */
	public final String getCreateTableSql() {
		return "CREATE TABLE " + getTableName() + " ("
				+ getColumnId() + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ getColumnStateCode() + " INTEGER NOT NULL, "
				+ getColumnStateName() + " TEXT, "
				+ getColumnStorage() + " INTEGER NOT NULL, "
				+ getColumnDescriptionFrom() + " TEXT NOT NULL, "
				+ getColumnDescriptionTo() + " TEXT NOT NULL)";
	}

	public final String getDropTableSql() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	/**
	 * Columns come back in the order listed here, which is the order readers index by. Ordering by
	 * _id DESC gives the most recently inserted row first, because AUTOINCREMENT ids never go back
	 * down.
	 */
	public final String getSelectAllSql() {
		return "SELECT " + getColumnId() + ", " + getColumnStateCode() + ", " + getColumnStateName() + ", "
				+ getColumnStorage() + ", " + getColumnDescriptionFrom() + ", " + getColumnDescriptionTo()
				+ " FROM " + getTableName() + " ORDER BY " + getColumnId() + " DESC";
	}

	/**
	 * Written for a bound argument: the row id goes in as the single selection argument.
	 */
	public final String getIdWhereClause() {
		return getColumnId() + " = ?";
	}
}
