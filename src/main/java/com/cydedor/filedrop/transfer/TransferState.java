package com.cydedor.filedrop.transfer;

import a.e_2;
import a.f.b.p;
import a.f.b.r;
import a.f_2;

/**
 * Equality and hash use only stateCode, so the name never distinguishes two states.
 */
public final class TransferState {

	public static final Companion Companion = new Companion(null);

	private final String stateName;
	private final int stateCode;

	public TransferState(String stateName, int stateCode) {
		this.stateName = stateName;
		this.stateCode = stateCode;
	}

	public final String getStateName() {
		return stateName;
	}

	public final int getStateCode() {
		return stateCode;
	}

	@Override
	public boolean equals(Object other) {
		// A state from create() equals the error state, since both carry code 0.
		return other instanceof TransferState && ((TransferState) other).stateCode == this.stateCode;
	}

	@Override
	public int hashCode() {
		return stateCode;
	}

	/**
	 * Built-in codes are error 0, stand 1, ready 2, transferring 3 and complete 4. All have null
	 * names.
	 */
	private static final e_2 errorState = f_2.a((a.f.a.a_2) ErrorStateFactory.INSTANCE);
	private static final e_2 standState = f_2.a((a.f.a.a_2) StandStateFactory.INSTANCE);
	private static final e_2 readyState = f_2.a((a.f.a.a_2) ReadyStateFactory.INSTANCE);
	private static final e_2 transferringState = f_2.a((a.f.a.a_2) TransferringStateFactory.INSTANCE);
	private static final e_2 completeState = f_2.a((a.f.a.a_2) CompleteStateFactory.INSTANCE);

	public static final e_2 getErrorState() {
		return errorState;
	}

	public static final e_2 getStandState() {
		return standState;
	}

	public static final e_2 getReadyState() {
		return readyState;
	}

	public static final e_2 getTransferringState() {
		return transferringState;
	}

	public static final e_2 getCompleteState() {
		return completeState;
	}

	public static final class Companion {

		static final a.i.g[] stateProperties = new a.i.g[] {
				(a.i.g) r.a(new p(r.a(Companion.class), "error", "getError()Lcom/cydedor/filedrop/db/FileTransferState;")),
				(a.i.g) r.a(new p(r.a(Companion.class), "stand", "getStand()Lcom/cydedor/filedrop/db/FileTransferState;")),
				(a.i.g) r.a(new p(r.a(Companion.class), "ready", "getReady()Lcom/cydedor/filedrop/db/FileTransferState;")),
				(a.i.g) r.a(new p(r.a(Companion.class), "transfer", "getTransfer()Lcom/cydedor/filedrop/db/FileTransferState;")),
				(a.i.g) r.a(new p(r.a(Companion.class), "complete", "getComplete()Lcom/cydedor/filedrop/db/FileTransferState;")),
		};

		public final TransferState getError() {
			return (TransferState) TransferState.getErrorState().a();
		}

		public final TransferState getStand() {
			return (TransferState) TransferState.getStandState().a();
		}

		public final TransferState getReady() {
			return (TransferState) TransferState.getReadyState().a();
		}

		public final TransferState getTransfer() {
			return (TransferState) TransferState.getTransferringState().a();
		}

		public final TransferState getComplete() {
			return (TransferState) TransferState.getCompleteState().a();
		}

		private Companion() {
		}

		public Companion(a.f.b.g marker) {
			this();
		}

		/**
		 * Always uses code 0, so the result counts as the error state whatever its name.
		 */
		public final TransferState create(String stateName) {
			return new TransferState(stateName, 0);
		}
	}
}
