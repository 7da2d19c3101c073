// Stand-in for the Facebook connector library and the Facebook sign-in service behind it, which are
// not rebuilt: login() signs in at once, and the feed post is a plain dialog holding its fields.
package com.cmd.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Keeps only the activity, for the publish dialog; the app id, context and permissions are never
 * read.
 */
public class FacebookConnector {
	private final Activity mActivity;
	private final Facebook mFacebook = new Facebook();

	public static class Facebook {
		private boolean mSessionValid;

		public boolean isSessionValid() {
			return mSessionValid;
		}
	}

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		mActivity = activity;
	}

	public Facebook getFacebook() {
		return mFacebook;
	}

	public void login() {
		mFacebook.mSessionValid = true;
		SessionEvents.onLoginSuccess();
	}

	public void showPublishDialog(String title, String caption, String description, String linkText,
			String url, String actionUrl, String imageUrl) {
		new AlertDialog.Builder(mActivity).setTitle(title)
				.setMessage(String.join("\n", caption, description, linkText, url, actionUrl, imageUrl))
				.setPositiveButton("Share", null).show();
	}
}
