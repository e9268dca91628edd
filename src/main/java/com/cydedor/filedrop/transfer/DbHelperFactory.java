package com.cydedor.filedrop.transfer;

import a.f.b.j;

/**
 * Supplies the TransferDbHelper that TransferDao keeps in dbHelper.
 */
final class DbHelperFactory extends j implements a.f.a.a_2 {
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
