/*
 * Builds, through invoke, the TransferDbHelper that TransferDao's lazy dbHelper creates the first
 * time the database is opened.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Lambda;

final class DbHelperFactory extends Lambda implements kotlin.jvm.functions.Function0 {
	public static final DbHelperFactory INSTANCE = new DbHelperFactory();

	DbHelperFactory() {
		super(0);
	}

	public final TransferDbHelper create() {
		return new TransferDbHelper();
	}

	@Override
	public Object invoke() {
		return create();
	}
}
