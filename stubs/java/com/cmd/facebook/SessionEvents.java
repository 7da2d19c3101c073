// Stand-in for the Facebook connector library's sign-in events. Each listener hears the next sign-in
// once, as the game adds a fresh one before each login.
package com.cmd.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners are cleared before they are called, so one added meanwhile waits for the next sign-in.
 */
public class SessionEvents {
	private static final List<AuthListener> sAuthListeners = new ArrayList<>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public static void addAuthListener(AuthListener listener) {
		sAuthListeners.add(listener);
	}

	static void onLoginSuccess() {
		List<AuthListener> listeners = new ArrayList<>(sAuthListeners);
		sAuthListeners.clear();
		for (AuthListener listener : listeners) {
			listener.onAuthSucceed();
		}
	}
}
