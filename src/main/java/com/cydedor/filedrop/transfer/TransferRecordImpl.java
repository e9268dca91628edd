/*
 * Holds one transfer history entry. Storage and the two descriptions are fixed and non-null from
 * construction, while the id and state can be changed afterwards, as TransferDao does when it
 * reads a row.
 */
package com.cydedor.filedrop.transfer;

import kotlin.jvm.internal.Intrinsics;

import com.cydedor.filedrop.lite.model.storage.Storage;

public final class TransferRecordImpl implements TransferRecord {

	private final Storage storage;
	private final String descriptionFrom;
	private final String descriptionTo;
	/**
	 * Holds -1 until setId assigns the database row id, and update and delete use this value to
	 * find the row.
	 */
	private long id;
	private TransferState transferState;


	public TransferRecordImpl(Storage storage, String transferDescriptionFrom, String transferDescriptionTo) {
		Intrinsics.checkParameterIsNotNull(storage, "storage");
		Intrinsics.checkParameterIsNotNull(transferDescriptionFrom, "transferDescriptionFrom");
		Intrinsics.checkParameterIsNotNull(transferDescriptionTo, "transferDescriptionTo");
		this.storage = storage;
		this.descriptionFrom = transferDescriptionFrom;
		this.descriptionTo = transferDescriptionTo;
		this.id = -1L;
		// A new record starts in the shared error state until setTransferState replaces it.
		this.transferState = TransferState.Companion.getError();
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTransferState(TransferState transferState) {
		// Rejects null, so getTransferState never returns null.
		Intrinsics.checkParameterIsNotNull(transferState, "<set-?>");
		this.transferState = transferState;
	}

	@Override
	public long getId() {

		return id;
	}

	@Override
	public Storage getStorage() {

		return storage;
	}

	@Override
	public String getTransferDescriptionFrom() {

		return descriptionFrom;
	}

	@Override
	public String getTransferDescriptionTo() {

		return descriptionTo;
	}

	@Override
	public TransferState getTransferState() {

		return transferState;
	}
}
