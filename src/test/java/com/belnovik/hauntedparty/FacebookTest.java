/*
 * Checks the game's Facebook calls against the Facebook library as built for tests: logging in
 * makes the session valid and tells the game, and a post shows a dialog holding its fields.
 */
package com.belnovik.hauntedparty;

import static nativegame.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FacebookTest extends GameTest {
	private static void postAndCheckTheDialog() {
		hauntedparty.FBPostMessage("Haunted", "caption", "desc", "link", "http://u", "http://a", "http://i");
		ShadowAlertDialog post = shadowOf(latestDialog());
		assertEquals("Haunted", post.getTitle());
		// The six text fields appear one per line, in the order they were passed.
		assertEquals("caption\ndesc\nlink\nhttp://u\nhttp://a\nhttp://i", post.getMessage());
	}

	@Test
	public void loginMakesTheSessionValidAndTellsTheGame() {
		assertFalse(hauntedparty.FBisSessionValid());
		hauntedparty.FBLogin();
		assertTrue(calls.contains("FBOnLoginSucces()"));
		assertTrue(hauntedparty.FBisSessionValid());
	}

	@Test
	public void postWhileSignedInShowsThePost() {
		hauntedparty.FBLogin();
		postAndCheckTheDialog();
	}

	@Test
	public void postWhileSignedOutLogsInFirst() {
		// Posting while signed out still shows the post and leaves a valid session.
		postAndCheckTheDialog();
		assertTrue(hauntedparty.FBisSessionValid());
	}
}
