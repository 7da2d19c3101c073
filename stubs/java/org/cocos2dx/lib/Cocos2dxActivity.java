// Stand-in for the cocos2d-x engine's activity (the engine is not here): the members the game calls,
// with the engine's message box as a plain dialog.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
	}

	/**
	 * Empty here, unlike cocos2d-x's own, which passes the APK's path to the native engine.
	 */
	protected void setPackageName(String packageName) {
	}

	public static void showMessageBox(final String title, final String message) {
		sActivity.runOnUiThread(() -> new AlertDialog.Builder(sActivity).setTitle(title)
				.setMessage(message).setPositiveButton("Ok", null).show());
	}
}
