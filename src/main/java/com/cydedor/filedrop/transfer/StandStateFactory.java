/*
 * Supplies, through invoke, a new unnamed TransferState with code 1, which TransferState's lazy
 * stand state builds once on first use.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Lambda;

final class StandStateFactory extends Lambda implements kotlin.jvm.functions.Function0 {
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
