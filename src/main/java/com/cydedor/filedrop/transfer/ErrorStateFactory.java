/*
 * Supplies, through invoke, a new unnamed TransferState with code 0, which TransferState's lazy
 * error state builds once on first use.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Lambda;

final class ErrorStateFactory extends Lambda implements kotlin.jvm.functions.Function0 {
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
