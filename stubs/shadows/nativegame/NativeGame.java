// Stand-in for the native library "game" (the C++ game, not here): Robolectric shadows of the Java
// side's native methods. Each call is printed and recorded in order, with its arguments, in calls.
package nativegame;

import com.belnovik.hauntedparty.MundoGaturro;
import com.belnovik.hauntedparty.Picapon;
import com.belnovik.hauntedparty.hauntedparty;
import com.draderel.samsungstore.SamsungStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.talbetia.AndroidStore;

public class NativeGame {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		System.out.println("native game: " + call.append(')'));
		calls.add(call.toString());
	}

	@Implements(hauntedparty.class)
	public static class ShadowHauntedparty extends ShadowActivity {
		@Implementation
		protected static void OnAlertButtonYesPressed() {
			record("OnAlertButtonYesPressed");
		}

		@Implementation
		protected static void OnAlertButtonNoPressed() {
			record("OnAlertButtonNoPressed");
		}

		@Implementation
		protected static void OnApplicationDidEnterBackground() {
			record("OnApplicationDidEnterBackground");
		}

		@Implementation
		protected static void OnApplicationDidBecomeActive() {
			record("OnApplicationDidBecomeActive");
		}

		@Implementation
		protected static boolean FBOnLoginSucces() {
			record("FBOnLoginSucces");
			return true;
		}

		@Implementation
		protected static void OnPointsEarned(int points) {
			record("OnPointsEarned", points);
		}

		@Implementation
		protected static void OnButtonBackPressed() {
			record("OnButtonBackPressed");
		}

		@Implementation
		protected static void OnBuildVersionUpdated(String version) {
			record("OnBuildVersionUpdated", version);
		}

		@Implementation
		protected static void VideoOnCompletion() {
			record("VideoOnCompletion");
		}
	}

	@Implements(MundoGaturro.class)
	public static class ShadowMundoGaturro {
		@Implementation
		protected static void redeemCoinsDidFinish(int coins) {
			record("redeemCoinsDidFinish", coins);
		}

		@Implementation
		protected static void redeemCoinsDidFail(int errorType) {
			record("redeemCoinsDidFail", errorType);
		}

		@Implementation
		protected static void getItemsDidFinish(String item) {
			record("getItemsDidFinish", item);
		}

		@Implementation
		protected static void getItemsDidFail(int errorType) {
			record("getItemsDidFail", errorType);
		}
	}

	@Implements(Picapon.class)
	public static class ShadowPicapon {
		@Implementation
		protected static void postTextDidFinish() {
			record("postTextDidFinish");
		}

		@Implementation
		protected static void postTextDidFail() {
			record("postTextDidFail");
		}
	}

	@Implements(AndroidStore.class)
	public static class ShadowAndroidStore {
		@Implementation
		protected static void transactionDidChangeState(int state, String itemId) {
			record("AndroidStore.transactionDidChangeState", state, itemId);
		}
	}

	@Implements(SamsungStore.class)
	public static class ShadowSamsungStore {
		@Implementation
		protected static void transactionDidChangeState(int state, String itemId) {
			record("SamsungStore.transactionDidChangeState", state, itemId);
		}
	}
}
