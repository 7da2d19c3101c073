// Stand-in for the Twitter sign-in library's dialog. Shown, it runs the OAuth 1.0a exchange with the
// provider and consumer it was handed, off the UI thread, and hands the tokens to the listener. The
// service's own authorize page is skipped: the stand-in service hands its verifier out with the
// request token.
package com.sugree.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthException;

public class TwDialog extends Dialog {
	public final ProgressDialog mSpinner;
	private final OAuthProvider mProvider;
	private final OAuthConsumer mConsumer;
	private final Twitter.DialogListener mListener;

	public TwDialog(Context context, OAuthProvider provider, OAuthConsumer consumer,
			Twitter.DialogListener listener, int icon) {
		super(context);
		setTitle("Twitter");
		mSpinner = new ProgressDialog(context);
		mSpinner.setMessage("Loading...");
		mProvider = provider;
		mConsumer = consumer;
		mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		mSpinner.show();
		// The listener is called on this worker thread, whereas the library's own dialog calls it
		// from its web view on the UI thread.
		new Thread(() -> {
			try {
				mProvider.retrieveRequestToken(mConsumer, "oob");
				mProvider.retrieveAccessToken(mConsumer,
						mProvider.getResponseParameters().getFirst("oauth_verifier"));
				mSpinner.dismiss();
				Bundle values = new Bundle();
				values.putString("access_token", mConsumer.getToken());
				values.putString("secret_token", mConsumer.getTokenSecret());
				mListener.onComplete(values);
			} catch (OAuthCommunicationException e) {
				mListener.onError(new DialogError(e.getMessage()));
			} catch (OAuthException e) {
				mListener.onTwitterError(new TwitterError(e.getMessage()));
			}
		}).start();
	}
}
