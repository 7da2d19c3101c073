// Stand-in for the Tapjoy ad library (not rebuilt): it keeps what it is handed, logs it, and shows the
// offer wall as a plain dialog. earnedPointsNotifier is who hears of points that come in.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	private static TapjoyConnect sInstance;
	private final Context mContext;
	public TapjoyEarnedPointsNotifier earnedPointsNotifier;

	private TapjoyConnect(Context context) {
		mContext = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, String> flags) {
		Log.i(TAG, "connect " + appId + " " + flags);
		sInstance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}

	public void showOffers() {
		Log.i(TAG, "showOffers");
		new AlertDialog.Builder(mContext).setTitle("Offers").setPositiveButton("Close", null).show();
	}
}
