package com.android.vending.billing;

/** Test side only: lets a test make the store stand-in take payments. */
public final class PlayStorePayments {
	private PlayStorePayments() {
	}

	public static void accept(boolean accepted) {
		PlayStore.paymentsAccepted = accepted;
	}
}
