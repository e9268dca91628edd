/*
 * Supplies, through invoke, a new unnamed TransferState with code 3, which TransferState's lazy
 * transferring state builds once on first use.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Lambda;

final class TransferringStateFactory extends Lambda implements kotlin.jvm.functions.Function0 {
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
