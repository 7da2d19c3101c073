package com.belnovik.hauntedparty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Servers;

/** Launches the game as Android does, with the stand-in servers and store that it reaches. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<hauntedparty> controller;
	protected hauntedparty activity;

	@Before
	public void launch() throws Exception {
		Servers.start();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingService());
		controller = Robolectric.buildActivity(hauntedparty.class).setup();
		activity = controller.get();
	}

	/** Runs the UI thread's queue until the condition holds, for work that other threads do. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
