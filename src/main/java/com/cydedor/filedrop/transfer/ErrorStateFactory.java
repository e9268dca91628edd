package com.cydedor.filedrop.transfer;

import a.f.b.j;

/**
 * Builds the error state, code 0 with no name, which create() also uses.
 */
final class ErrorStateFactory extends j implements a.f.a.a_2 {
	public static final ErrorStateFactory INSTANCE = new ErrorStateFactory();

	ErrorStateFactory() {
		super(0);
	}

	public final TransferState create() {
		return new TransferState(null, 0);
	}

	@Override
	public Object invoke() {
		return create();
	}
}
