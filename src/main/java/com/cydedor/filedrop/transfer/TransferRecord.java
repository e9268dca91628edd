/*
 * Read-only view of a transfer history entry: row id, storage, from and to descriptions, and
 * state.
 */
package com.cydedor.filedrop.transfer;

import com.cydedor.filedrop.lite.model.storage.Storage;

public interface TransferRecord {

	long getId();
	Storage getStorage();
	String getTransferDescriptionFrom();
	String getTransferDescriptionTo();
	TransferState getTransferState();
}
