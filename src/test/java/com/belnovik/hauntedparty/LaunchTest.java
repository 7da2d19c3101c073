package com.belnovik.hauntedparty;

import static nativegame.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.Test;

public class LaunchTest extends GameTest {
	@Test
	public void launchReportsActiveAndBackground() {
		assertNotNull(activity.findViewById(R.id.game_gl_surfaceview));
		assertNotNull(activity.findViewById(R.id.textField));
		assertEquals(Arrays.asList("OnApplicationDidBecomeActive()", "OnApplicationDidBecomeActive()"), calls);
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
}
