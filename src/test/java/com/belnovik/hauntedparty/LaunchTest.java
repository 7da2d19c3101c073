/*
 * Covers the activity's life-cycle reports and the UI calls the game makes into it: the views
 * after launch, the back key, the build version, alerts, the intro video, and whether the purchase
 * observer survives a stop. Each test reads NativeGame.calls, the list of calls that reach the
 * game, which GameTest clears before launch.
 */
package com.belnovik.hauntedparty;

import static nativegame.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.VideoView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.talbetia.AndroidStore;

public class LaunchTest extends GameTest {
	@Test
	public void launchReportsActiveAndBackground() {
		assertNotNull(activity.findViewById(R.id.game_gl_surfaceview));
		assertNotNull(activity.findViewById(R.id.textField));
		// A launch reports becoming active twice, and pause followed by stop reports entering the
		// background twice.
		assertEquals(Arrays.asList("OnApplicationDidBecomeActive()", "OnApplicationDidBecomeActive()"), calls);
		// Cleared so that only the background calls are compared.
		calls.clear();
		controller.pause().stop();
		assertEquals(Arrays.asList("OnApplicationDidEnterBackground()", "OnApplicationDidEnterBackground()"), calls);
	}

	@Test
	public void backKeyReachesTheGame() {
		activity.onBackPressed();
		assertTrue(calls.contains("OnButtonBackPressed()"));
	}

	@Test
	public void buildVersionComesFromTheManifest() {
		hauntedparty.GetBuildVersion();
		assertTrue(calls.contains("OnBuildVersionUpdated(1.0)"));
	}

	@Test
	public void alertsShowAndYesNoReachTheGame() {
		hauntedparty.showAlert("Boo", "A ghost");
		AlertDialog alert = latestDialog();
		assertEquals("A ghost", shadowOf(alert).getMessage());
		assertEquals("Boo", shadowOf(alert).getTitle());

		hauntedparty.showAlertYesNo("Leave?", "The party goes on");
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		hauntedparty.showAlertYesNo("Leave?", "The party goes on");
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// The first two calls are the launch's pair of OnApplicationDidBecomeActive, so the Yes
		// and No answers are entries 2 and 3.
		assertEquals(Arrays.asList("OnAlertButtonYesPressed()", "OnAlertButtonNoPressed()"), calls.subList(2, 4));
	}

	@Test
	public void introVideoPlaysAndItsEndBringsTheGameBack() {
		hauntedparty.VideoPlayIntro();
		VideoView video = activity.findViewById(R.id.video);
		assertEquals("android.resource://com.belnovik.hauntedparty/" + R.raw.intro,
				shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		// Calls the completion listener directly, with no player, as the end of playback would;
		// the game view must be back afterwards.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertNotNull(activity.findViewById(R.id.game_gl_surfaceview));
		assertTrue(calls.contains("VideoOnCompletion()"));
	}

	@Test
	public void introVideoEndsOnTouchOrStopWithoutCompletion() {
		hauntedparty.VideoPlayIntro();
		VideoView video = activity.findViewById(R.id.video);
		// A touch ends the video and reports completion once; VideoStop below removes the video
		// view without reporting it again.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(activity.findViewById(R.id.game_gl_surfaceview));
		assertEquals(1, Collections.frequency(calls, "VideoOnCompletion()"));

		hauntedparty.VideoPlayIntro();
		hauntedparty.VideoStop();
		assertNull(activity.findViewById(R.id.video));
		assertNotNull(activity.findViewById(R.id.game_gl_surfaceview));
		assertEquals(1, Collections.frequency(calls, "VideoOnCompletion()"));
	}

	@Test
	public void purchaseObserverStaysRegisteredAcrossStopOnlyWithStoreFlag() {
		// Without the store flag, stopping unregisters the observer, so the purchase answer
		// reaches no one even after the looper drains.
		controller.pause().stop();
		AndroidStore.requestPurchase("sword", "p1");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(calls.contains("AndroidStore.transactionDidChangeState(4, sword)"));

		controller.restart().resume();
		// With the flag set before stopping, the observer stays registered and the same request's
		// state change reaches the game.
		hauntedparty.setStoreFlag(true);
		controller.pause().stop();
		AndroidStore.requestPurchase("sword", "p1");
		waitFor(() -> calls.contains("AndroidStore.transactionDidChangeState(4, sword)"));
	}
}
