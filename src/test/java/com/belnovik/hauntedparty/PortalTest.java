/*
 * Drives the game's MundoGaturro portal calls (redeeming coins, gift items) and picapon text
 * posting through the login dialog against the test servers, checking the finish or fail call that
 * the game receives. A wrong password, a cancelled login and a stopped server each give their own
 * fail code.
 */
package com.belnovik.hauntedparty;

import static nativegame.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;

import standin.Servers;

public class PortalTest extends GameTest {
	/**
	 * Fills the latest dialog's user and password fields and presses Ok; the portal call must
	 * already have shown that dialog.
	 */
	private static void logIn(String user, String password) {
		AlertDialog login = latestDialog();
		((EditText) login.findViewById(R.id.username_edit)).setText(user);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		press(login, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void redeemCoinsAddsThemToTheAccount() {
		// The balance is read before redeeming, so the check holds whatever the servers start
		// with.
		int coins = Servers.coins("GHOST");
		MundoGaturro.setRegion(MundoGaturro.REGION_LATAM);
		MundoGaturro.redeemCoins(50);
		logIn("ghost", "boo");
		waitFor(() -> calls.contains("redeemCoinsDidFinish(50)"));
		assertEquals(coins + 50, Servers.coins("GHOST"));
	}

	@Test
	public void redeemCoinsFailsOnWrongLoginOrNoServerAndReachesBrazil() throws Exception {
		MundoGaturro.setRegion(MundoGaturro.REGION_BRAZIL);
		MundoGaturro.redeemCoins(50);
		logIn("ghost", "boo");
		waitFor(() -> calls.contains("redeemCoinsDidFinish(50)"));
		// The Brazil region sends the award request to its own host, as the servers recorded.
		assertTrue(Servers.requests.contains("ws.game-portal-br.example:8186 /award-api/services/awardCoins"));

		MundoGaturro.redeemCoins(50);
		logIn("ghost", "wrong");
		waitFor(() -> calls.contains("redeemCoinsDidFail(0)"));

		// With the servers stopped, the same good login gives fail code 1 instead of 0.
		Servers.stop();
		MundoGaturro.redeemCoins(50);
		logIn("ghost", "boo");
		waitFor(() -> calls.contains("redeemCoinsDidFail(1)"));
	}

	@Test
	public void giftItemIsGranted() {
		MundoGaturro.getGiftItem("hat");
		logIn("ghost", "boo");
		waitFor(() -> calls.contains("getItemsDidFinish(hat)"));

		MundoGaturro.getGiftItem("cape");
		logIn("ghost#2", "boo");
		waitFor(() -> calls.contains("getItemsDidFinish(cape)"));
	}

	@Test
	public void giftItemFailsOnWrongLoginCancelOrNoServer() throws Exception {
		MundoGaturro.getGiftItem("hat");
		logIn("ghost", "wrong");
		waitFor(() -> calls.contains("getItemsDidFail(0)"));

		MundoGaturro.getGiftItem("hat");
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// No wait: cancelling reports the failure straight from the button click, which press has
		// already run.
		assertTrue(calls.contains("getItemsDidFail(2)"));

		Servers.stop();
		MundoGaturro.getGiftItem("hat");
		logIn("ghost", "boo");
		waitFor(() -> calls.contains("getItemsDidFail(1)"));
	}

	@Test
	public void picaponPostsTheEditedText() throws Exception {
		hauntedparty.picaponPostText("Boo!");
		editAndShare("Boo!", "Boo! Boo!");
		logIn("ghost", "boo");
		waitFor(() -> calls.contains("postTextDidFinish()"));
		assertTrue(Servers.messages.contains("Boo! Boo!"));

		hauntedparty.picaponPostText("Boo!");
		// Pressing Ok without editing posts the text as it was shown.
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		logIn("ghost", "wrong");
		waitFor(() -> calls.contains("postTextDidFail()"));

		// Cleared because the earlier postTextDidFail() would otherwise satisfy the next wait at
		// once.
		calls.clear();
		Servers.stop();
		hauntedparty.picaponPostText("Boo!");
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		logIn("ghost", "boo");
		waitFor(() -> calls.contains("postTextDidFail()"));
	}
}
