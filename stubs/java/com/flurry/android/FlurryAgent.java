// Stand-in for the Flurry analytics library (not rebuilt): it logs what it is handed.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Sends nothing, unlike Flurry, which reports sessions and events to its servers; the context is
 * never read.
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "logEvent " + eventName);
	}

	public static void logEvent(String eventName, boolean timed) {
		Log.i(TAG, "logEvent " + eventName + " timed " + timed);
	}

	public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, "logEvent " + eventName + " " + parameters + " timed " + timed);
	}

	public static void endTimedEvent(String eventName) {
		Log.i(TAG, "endTimedEvent " + eventName);
	}
}
