/*
 * Checks purchases through AndroidStore and SamsungStore against the test billing services: unpaid
 * and paid outcomes, a refused billing bind, and unbinding. Each test waits for the
 * transactionDidChangeState call that names the product.
 */
package com.belnovik.hauntedparty;

import static nativegame.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.draderel.samsungstore.SamsungStore;
import com.samsungapps.plasma.Plasma;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.talbetia.AndroidStore;

public class StoreTest extends GameTest {
	@Test
	public void googlePlayPurchaseUnpaidIsCanceled() {
		AndroidStore.requestPurchase("sword", "p1");
		// The unpaid billing service answers with a user cancel, which the game hears as this
		// state change.
		waitFor(() -> calls.contains("AndroidStore.transactionDidChangeState(4, sword)"));
	}

	@Test
	public void googlePlayPurchasePaidIsPurchased() {
		MarketBillingService.setPaid(true);
		AndroidStore.requestPurchase("sword", "p1");
		waitFor(() -> calls.contains("AndroidStore.transactionDidChangeState(1, sword)"));
	}

	@Test
	public void googlePlayPurchaseWithoutStoreFails() {
		// Makes bindService fail for the billing action, so the request reports the service
		// unavailable without sending anything.
		shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		AndroidStore.requestPurchase("sword", "p1");
		waitFor(() -> calls.contains("AndroidStore.transactionDidChangeState(3, sword)"));
	}

	@Test
	public void unbindReleasesTheStore() {
		AndroidStore.requestPurchase("sword", "p1");
		// Lets the bind connect and the queued request run, so there is a bound connection to
		// release.
		shadowOf(Looper.getMainLooper()).idle();
		AndroidStore.unbindBillingService();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void samsungPurchaseUnpaidIsCanceled() {
		// init is given the activity and the item group before any request is made.
		SamsungStore.sharedManager().init(activity, "group");
		SamsungStore.requestPurchase("ghost");
		waitFor(() -> calls.contains("SamsungStore.transactionDidChangeState(4, ghost)"));
	}

	@Test
	public void samsungPurchasePaidIsPurchased() {
		Plasma.setPaid(true);
		SamsungStore.sharedManager().init(activity, "group");
		SamsungStore.requestPurchase("ghost");
		waitFor(() -> calls.contains("SamsungStore.transactionDidChangeState(1, ghost)"));
	}
}
