// Stand-in for the Twitter sign-in library (not to be had here): only the listener that TwDialog calls.
package com.sugree.twitter;

import android.os.Bundle;

public class Twitter {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onTwitterError(TwitterError e);

		void onError(DialogError e);

		void onCancel();
	}
}
