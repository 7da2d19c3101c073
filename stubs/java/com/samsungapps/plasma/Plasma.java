// Stand-in for Samsung's Plasma in-app purchase library (a billing service, not rebuilt). A purchase
// is answered on the UI thread through the listener: unpaid, status 100 (the buyer cancelled), unless
// a test's own call to setPaid(true) made it answer paid, status 0.
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Plasma {
	private static boolean sPaid;
	private PlasmaListener mListener;

	public Plasma(String itemGroupId, Activity activity) {
	}

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		mListener = listener;
	}

	public void setDeveloperFlag(int flag) {
	}

	public boolean requestPurchaseItem(final int transactionId, String itemId) {
		final boolean paid = sPaid;
		new Handler(Looper.getMainLooper()).post(() -> mListener.onPurchaseItemFinished(transactionId,
				paid ? 0 : 100, paid ? new PurchasedItemInformation() : null));
		return true;
	}
}
