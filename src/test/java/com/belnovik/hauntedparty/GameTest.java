/*
 * Base of the game's Robolectric tests: before each test it resets the static state that tests
 * share, starts the test servers, wires the billing bind and launches the activity, which
 * subclasses reach through controller and activity. Its helpers drain the main looper, so posted
 * dialogs and callbacks have run before the assertions.
 */
package com.belnovik.hauntedparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.MarketBillingService;
import com.samsungapps.plasma.Plasma;

import nativegame.NativeGame;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Servers;

/**
 * Launches the game as Android does, with the stand-in servers and stores that it reaches, the stores
 * unpaid. The JDK's TLS serves and reaches the stand-in Twitter, so Conscrypt is left out.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class GameTest {
	protected ActivityController<hauntedparty> controller;
	protected hauntedparty activity;

	@Before
	public void launch() throws Exception {
		// NativeGame.calls, the paid flags and the servers are static, so each test resets them to
		// start clean.
		NativeGame.calls.clear();
		MarketBillingService.setPaid(false);
		Plasma.setPaid(false);
		Servers.start();
		// Gives Robolectric's bindService a new billing service for the store's component, so each
		// test starts with no orders.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingService());
		// setup() takes the activity through create, start and resume to a visible state.
		controller = Robolectric.buildActivity(hauntedparty.class).setup();
		activity = controller.get();
	}

	/** Runs the UI thread's queue until the condition holds, for work that other threads do. */
	protected static void waitFor(BooleanSupplier condition) {
		// Up to 1000 rounds of a 10 ms sleep followed by a looper drain, about ten seconds in all,
		// before the assertion below fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			LockSupport.parkNanos(10_000_000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static AlertDialog latestDialog() {
		// Runs queued main-thread work first, so a dialog that the game has posted is already
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** In the share dialog that shows the text, edits it and presses Ok. */
	protected static void editAndShare(String shown, String edited) {
		AlertDialog edit = latestDialog();
		EditText text = edit.findViewById(R.id.edit_tweet);
		assertEquals(shown, text.getText().toString());
		text.setText(edited);
		press(edit, DialogInterface.BUTTON_POSITIVE);
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
