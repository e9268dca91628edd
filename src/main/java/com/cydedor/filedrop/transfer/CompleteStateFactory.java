/*
 * Supplies, through invoke, a new unnamed TransferState with code 4, which TransferState's lazy
 * complete state builds once on first use.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Lambda;

final class CompleteStateFactory extends Lambda implements kotlin.jvm.functions.Function0 {
	public static final CompleteStateFactory INSTANCE = new CompleteStateFactory();

	CompleteStateFactory() {
		super(0);
	}

	public final TransferState create() {
		return new TransferState(null, 4);
	}

	@Override
	public Object invoke() {
		return create();
	}
}
