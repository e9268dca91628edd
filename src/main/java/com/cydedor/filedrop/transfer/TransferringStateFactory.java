package com.cydedor.filedrop.transfer;

import a.f.b.j;

/**
 * Builds the transferring state, code 3 with no name.
 */
final class TransferringStateFactory extends j implements a.f.a.a_2 {
	public static final TransferringStateFactory INSTANCE = new TransferringStateFactory();

	TransferringStateFactory() {
		super(0);
	}

	public final TransferState create() {
		return new TransferState(null, 3);
	}

	@Override
	public Object invoke() {
		return create();
	}
}
