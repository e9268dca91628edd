package com.cydedor.filedrop.transfer;

import a.f.b.j;

/**
 * Builds the ready state, code 2 with no name.
 */
final class ReadyStateFactory extends j implements a.f.a.a_2 {
	public static final ReadyStateFactory INSTANCE = new ReadyStateFactory();

	ReadyStateFactory() {
		super(0);
	}

	public final TransferState create() {
		return new TransferState(null, 2);
	}

	@Override
	public Object invoke() {
		return create();
	}
}
