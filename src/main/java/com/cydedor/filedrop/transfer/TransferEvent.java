/*
 * Lists five transfer events, from READY through PROGRESS to FINISH.
 */
package com.cydedor.filedrop.transfer;

public enum TransferEvent {
	READY,
	TRANSFER,
	COMPLETE_PART,
	PROGRESS,
	FINISH;

	TransferEvent() {
	}
}
