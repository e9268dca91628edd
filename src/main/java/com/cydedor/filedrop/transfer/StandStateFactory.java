package com.cydedor.filedrop.transfer;

import a.f.b.j;

/**
 * Builds the stand state, code 1 with no name.
 */
final class StandStateFactory extends j implements a.f.a.a_2 {
	public static final StandStateFactory INSTANCE = new StandStateFactory();

	StandStateFactory() {
		super(0);
	}

	public final TransferState create() {
		return new TransferState(null, 1);
	}

	@Override
	public Object invoke() {
		return create();
	}
}
