/*
 * Checks the game's Twitter share: the edit dialog, posting the edited text to the test servers
 * after sign-in, cancelling, an unreachable sign-in, and the 140-character limit both in Tweeter
 * and through the dialog.
 */
package com.belnovik.hauntedparty;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Servers;

public class TwitterTest extends GameTest {
	@Test
	public void tweetsTheEditedTextAfterSigningIn() {
		hauntedparty.TwitterShow("Spooky score 42");
		editAndShare("Spooky score 42", "Spooky score 43");
		waitFor(() -> Servers.statuses.contains("Spooky score 43"));
	}

	@Test
	public void cancelPostsNothing() {
		hauntedparty.TwitterShow("Spooky score 42");
		AlertDialog edit = latestDialog();
		press(edit, DialogInterface.BUTTON_NEGATIVE);
		// Cancelling opens no further dialog, so the edit dialog stays the latest one.
		assertSame(edit, ShadowDialog.getLatestDialog());
	}

	@Test
	public void unreachableSignInShowsTheError() throws Exception {
		Servers.stop();
		hauntedparty.TwitterShow("Spooky score 42");
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "Twitter error".equals(shadowOf(latestDialog()).getTitle()));
		// After the error, the game drops its Twitter dialog.
		assertNull(hauntedparty.twitterDialog);
	}

	@Test
	public void tweetsOfOver140CharactersAreRefusedAndTheUserIsTold() {
		// 141 characters, one over the limit.
		String tooLong = String.join("", Collections.nCopies(141, "b"));
		hauntedparty.Tweeter tweeter = activity.new Tweeter("token", "secret");
		// Tweeter refuses the text directly with IllegalArgumentException; through the dialog, the
		// same text ends in the error dialog.
		assertThrows(IllegalArgumentException.class, () -> tweeter.tweet(tooLong));

		hauntedparty.TwitterShow("Spooky score 42");
		editAndShare("Spooky score 42", tooLong);
		waitFor(() -> "Twitter error".equals(shadowOf(latestDialog()).getTitle()));
	}
}
