/*
 * Represents a transfer's state as an integer code with an optional display name. Five shared
 * states are built lazily on first use through the factory lambdas: error 0, stand 1, ready 2,
 * transfer 3 and complete 4, each with no name. Equality and hashing use only the code. Because of
 * that, a named state from Companion.create, which always has code 0, equals the error state.
 * TransferDao saves both fields but restores only the complete state by its code.
 */
package com.cydedor.filedrop.transfer;

import kotlin.Lazy;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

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
		// Names are ignored, so a state named disk full with code 0 equals getError() even though
		// the names differ.
		return other instanceof TransferState && ((TransferState) other).stateCode == this.stateCode;
	}

	@Override
	public int hashCode() {
		return stateCode;
	}

	/**
	 * Each Lazy runs its factory once, on the first getValue, so each Companion getter returns the
	 * same instance on every call.
	 */
	private static final Lazy errorState = LazyKt.lazy(ErrorStateFactory.INSTANCE);
	private static final Lazy standState = LazyKt.lazy(StandStateFactory.INSTANCE);
	private static final Lazy readyState = LazyKt.lazy(ReadyStateFactory.INSTANCE);
	private static final Lazy transferringState = LazyKt.lazy(TransferringStateFactory.INSTANCE);
	private static final Lazy completeState = LazyKt.lazy(CompleteStateFactory.INSTANCE);

	public static final Lazy getErrorState() {
		return errorState;
	}

	public static final Lazy getStandState() {
		return standState;
	}

	public static final Lazy getReadyState() {
		return readyState;
	}

	public static final Lazy getTransferringState() {
		return transferringState;
	}

	public static final Lazy getCompleteState() {
		return completeState;
	}

	public static final class Companion {

		/**
		 * Property references to the five Companion getters, listed in the same order as the lazy
		 * fields.
		 */
		static final kotlin.reflect.KProperty[] stateProperties = new kotlin.reflect.KProperty[] {
				(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "error", "getError()Lcom/cydedor/filedrop/transfer/TransferState;")),
				(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "stand", "getStand()Lcom/cydedor/filedrop/transfer/TransferState;")),
				(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "ready", "getReady()Lcom/cydedor/filedrop/transfer/TransferState;")),
				(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "transfer", "getTransfer()Lcom/cydedor/filedrop/transfer/TransferState;")),
				(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "complete", "getComplete()Lcom/cydedor/filedrop/transfer/TransferState;")),
		};

		public final TransferState getError() {
			return (TransferState) TransferState.getErrorState().getValue();
		}

		public final TransferState getStand() {
			return (TransferState) TransferState.getStandState().getValue();
		}

		public final TransferState getReady() {
			return (TransferState) TransferState.getReadyState().getValue();
		}

		public final TransferState getTransfer() {
			return (TransferState) TransferState.getTransferringState().getValue();
		}

		public final TransferState getComplete() {
			return (TransferState) TransferState.getCompleteState().getValue();
		}

		private Companion() {
		}

		/**
		 * Public constructor used for the static Companion field, and the marker argument is not
		 * read.
		 */
		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Wraps a custom name, such as the text TransferDao reads from a row, and the code is
		 * always 0, the error code.
		 */
		public final TransferState create(String stateName) {
			return new TransferState(stateName, 0);
		}
	}
}
