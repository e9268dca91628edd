/*
 * Supplies, through invoke, a new unnamed TransferState with code 2, which TransferState's lazy
 * ready state builds once on first use.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Lambda;

final class ReadyStateFactory extends Lambda implements kotlin.jvm.functions.Function0 {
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
