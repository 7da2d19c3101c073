/*
 * Hosts the Cocos2d-x game as an Android activity and connects its native code to Android
 * features: ad offers, Facebook and Twitter sharing, in-app stores, analytics, dialogs and an
 * intro video. Static entry points all work through the single instance that onCreate stores in
 * activity_, so none may run before onCreate. Work that touches views is wrapped in Runnables and
 * posted with runOnUiThread. Results, lifecycle changes and button presses go back to the game
 * through the native methods declared below. Video playback replaces the GL content view with a
 * video layout and later rebuilds the game layout, with isVideoInitialized recording which layout
 * is active.
 */
package com.belnovik.hauntedparty;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.cmd.facebook.FacebookConnector;
import com.cmd.facebook.SessionEvents;
import com.draderel.samsungstore.SamsungStore;
import com.flurry.android.FlurryAgent;
import com.sugree.twitter.DialogError;
import com.sugree.twitter.TwDialog;
import com.sugree.twitter.Twitter;
import com.sugree.twitter.TwitterError;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.talbetia.AndroidStore;

public class hauntedparty extends Cocos2dxActivity implements
		TapjoyEarnedPointsNotifier {

	static {
		// Runs when the class is initialized, so the native library is loaded before any of the
		// native methods declared below can be called.
		System.loadLibrary("game");
	}

	/*
	 * Twitter API stuff
	 */
	public static final String TWITTER_OAUTH_REQUEST_TOKEN_ENDPOINT = "https://api.twitter.com/oauth/request_token";
	public static final String TWITTER_OAUTH_AUTHORIZE_ENDPOINT = "https://api.twitter.com/oauth/authorize";
	public static final String TWITTER_OAUTH_ACCESS_TOKEN_ENDPOINT = "https://api.twitter.com/oauth/access_token";
	/**
	 * Built again each time the user confirms the share dialog in TwitterShow, then handed to the
	 * TwDialog that runs the OAuth 1.0a flow.
	 */
	public CommonsHttpOAuthConsumer commonsHttpOAuthConsumer;
	public CommonsHttpOAuthProvider commonsHttpOAuthProvider;

	/**
	 * Shared with dialogListener, which dismisses it on every outcome but cancel and sets it to
	 * null only on the two error paths.
	 */
	public static TwDialog twitterDialog = null;

	/**
	 * The share-text dialog and its inflated view; both are reset before a new one is built, and
	 * the Ok handler reads the edited text back from the view.
	 */
	static AlertDialog mTweetEditDialog;
	public static View mTweetEditView;

	public MediaController ctlr;
	public VideoView video;
	/**
	 * Set to true only at the end of InitVideo and to false only at the end of DeinitVideo, so a
	 * second init or deinit call does nothing and the stop and touch handlers can ignore calls
	 * when no video layout is showing.
	 */
	public boolean isVideoInitialized;

	/**
	 * Starts as the text passed in by the game and is overwritten with the edited text when Ok is
	 * pressed; dialogListener.onComplete posts whatever it holds at that moment.
	 */
	public static String tweetMessage = null;

	/*
	 * facebook Stuff
	 */
	private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";// facebook
																	// appId
	public FacebookConnector facebookConnector;

	private static final String FACEBOOK_PERMISSION = "publish_actions";// facebook
																		// permisssion

	private final Handler mFacebookHandler = new Handler();
	/**
	 * Staged by FBPostMessage before m_PostMessage runs; postMessage reads these fields rather
	 * than its parameters, and the action and image URLs arrive only through them.
	 */
	public String fbTitle;
	public String fbCaption;
	public String fbDescription;
	public String fbLink;
	public String fbUrl;
	public String fbActionUrl;
	public String fbImageUrl;

	/**
	 * Holds the builder created by the latest showAlertYesNo call; either button clears it after
	 * notifying the game.
	 */
	public AlertDialog.Builder mAlertDialog;
	/**
	 * Implemented in the native library; the Java side calls these to report alert buttons,
	 * lifecycle changes, Facebook login, earned points, the back key, the build version and the
	 * end of the intro video.
	 */
	public static native void OnAlertButtonYesPressed();
	public static native void OnAlertButtonNoPressed();
	public static native void OnApplicationDidEnterBackground();
	public static native void OnApplicationDidBecomeActive();
	public static native boolean FBOnLoginSucces();
	public static native void OnPointsEarned(int points);
	public static native void OnButtonBackPressed();
	public static native void OnBuildVersionUpdated(String version);
	public static native void VideoOnCompletion();
	
	/**
	 * While true, onStop leaves the purchase observer registered; changed only through
	 * setStoreFlag.
	 */
	public boolean isUsingStore;

	/**
	 * Assigned in onCreate and dereferenced by every static entry point and Runnable.
	 */
	public static hauntedparty activity_;
	/**
	 * Replaced with a freshly inflated view each time DeinitVideo restores the game layout.
	 */
	public Cocos2dxGLSurfaceView mGLView;

	/*
	 * Runnables
	 */
	public final Runnable m_PostMessage = new Runnable() {
		// Used both by FBPostMessage and as the retry after a successful login in postMessage.
		public void run() {
			
			Log.d("activity", "RUNABLEEEEEEEE");
			activity_.postMessage(activity_.fbTitle, activity_.fbCaption,activity_.fbDescription, activity_.fbLink, activity_.fbUrl);
		}
	};

	public final Runnable m_Login = new Runnable() {
		public void run() {
			Log.d("activity", "Runable Login");
			// A new listener is added on each FBLogin call, before login starts, so a successful
			// login reaches the game through FBOnLoginSucces.
			SessionEvents.addAuthListener(new SessionEvents.AuthListener() {

				@Override
				public void onAuthSucceed() {
					FBOnLoginSucces();
				}

				@Override
				public void onAuthFail(String error) {
					Log.d("activity", "Facebook Error " + error);
				}
			});
			activity_.facebookConnector.login();
		}
	};
	
	public final Runnable m_PlayVideoIntro = new Runnable() {
		public void run() {
			Log.d("activity", "PLAY VIDEO");
			
			// InitVideo must run first: it inflates the video layout and sets the video field that
			// the next lines use.
			activity_.InitVideo();
			Log.d("MEDIAPLAYER", "android.resource://" + activity_.getPackageName() + "/" + R.raw.intro);
            Uri videoUri = Uri.parse("android.resource://" + activity_.getPackageName() + "/" + R.raw.intro);
            
            activity_.video.setVideoURI(videoUri);
            activity_.video.requestFocus();
            activity_.video.start();
		}
	};
	
	public final Runnable m_VideoStop = new Runnable() {
		public void run() {
			Log.d("activity", "STOP VIDEO");
			// Does nothing when no video layout is active, so a stop request that arrives before
			// playback or after the video has ended changes nothing.
			if(!isVideoInitialized)
			{
				return;
			}
			
			if(activity_.video == null)
			{
				Log.d("activity", "VIDEO IS NULL");
				return;
			}
			
			Log.d("activity", "STOP VIDEO 0");
			if(activity_.video.isPlaying())
			{
				Log.d("activity", "VIDEO IS PLAYING");
				// Playback is stopped only while it is running; the layout is restored either way.
				activity_.video.stopPlayback();
			}
			activity_.video.clearFocus();
			Log.d("activity", "VIDEO 2");
			// This path restores the game layout but does not call VideoOnCompletion, while the
			// completion and touch paths do.
			activity_.DeinitVideo();
			Log.d("activity", "VIDEO STOPPED");
		}
	};
	
	/**
	 * Receives the result of the TwDialog OAuth flow and, on success, posts tweetMessage.
	 */
	Twitter.DialogListener dialogListener = new Twitter.DialogListener() {

		public void onComplete(Bundle values) {
			String secretToken = values.getString("secret_token");
			String accessToken = values.getString("access_token");
			System.out.println("TWITTER CONNECTED POST MESSAGE");

			// Tweeter signs requests with the app's consumer key and secret plus the user's token
			// and secret returned by the OAuth flow.
			Tweeter twitter = new Tweeter(accessToken, secretToken);
			try {
				// tweet throws IllegalArgumentException for a null message or one longer than 140
				// characters, and returns false for any other failure; both cases end in an alert.
				if (!twitter.tweet(tweetMessage)) {
					showAlert("Twitter error", "The message was not posted");
				}
			} catch (IllegalArgumentException e) {
				showAlert("Twitter error", e.getMessage());
			}
			// On success the dialog is dismissed but twitterDialog keeps its reference until the
			// next share replaces it.
			twitterDialog.dismiss();
		}

		public void onTwitterError(TwitterError e) {
			System.out.println("onTwitterError called for TwitterDialog "
					+ e.getMessage());

			// The dialog's loading spinner may still be up when the error arrives, so it is closed
			// before the dialog.
			if (twitterDialog.mSpinner.isShowing()) {
				twitterDialog.mSpinner.dismiss();
			}

			twitterDialog.dismiss();
			twitterDialog = null;

			showAlert("Twitter error", e.getMessage());
		}

		public void onError(DialogError e) {
			System.out.println("onError called for TwitterDialog "
					+ e.getMessage());

			if (twitterDialog.mSpinner.isShowing()) {
				twitterDialog.mSpinner.dismiss();
			}

			twitterDialog.dismiss();
			twitterDialog = null;

			showAlert("Twitter error", e.getMessage());
		}

		public void onCancel() {
			// does nothing
		}
	};
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity's base class is set up first, then the package name is passed to it before
		// the layout and GL view are configured.
		super.onCreate(savedInstanceState);

		String packageName = this.getApplication().getPackageName();
		super.setPackageName(packageName);

		this.setContentView(R.layout.game_demo);

		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
		// Links the hidden text field from the layout to the GL view so the game can receive text
		// input.
		mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));

		// Requests an OpenGL ES 2.0 context; DeinitVideo repeats these same steps when it rebuilds
		// the layout.
		mGLView.setEGLContextClientVersion(2);
		mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLView.setZOrderMediaOverlay(false);

		Log.d("STORE ANDROID", "INIT STORE ANDROID");
		
		AndroidStore.init(this, "YOUR_STORE_PUBLIC_KEY");
		// The second store is initialized only when AppConstants.TARGET_VERSION selects that build
		// variant.
		if (AppConstants.TARGET_VERSION == AppConstants.VERSION_SAMSUNG) {
			SamsungStore.sharedManager().init(this, "YOUR_SAMSUNG_ITEM_GROUP_ID");
		}

		
		Picapon.init(this);
		MundoGaturro.init(this);
		
		isUsingStore = false;
		
		// Must be set before FBInit, which reads activity_ to build the Facebook connector.
		activity_ = this;

		FBInit(FACEBOOK_APPID);
		
		// No video layout exists at start, so the stop and touch paths do nothing until InitVideo
		// runs.
		video = null;
		isVideoInitialized = false;
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registers the purchase observer on every start; onStop undoes this unless isUsingStore
		// is true.
		AndroidStore.registerPurchaseObserver();
		
		OnApplicationDidBecomeActive();
	}

	@Override
	protected void onStop() {
		if(isUsingStore == false)
		{
			AndroidStore.unregisterPurchaseObserver();
		}
		super.onStop();
		
		// onPause and onStop both report backgrounding, and onStart and onResume both report
		// becoming active, so a normal pause and stop sends the game the same event twice.
		OnApplicationDidEnterBackground();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The GL view's render thread is paused and resumed along with the activity.
		mGLView.onPause();
		
		OnApplicationDidEnterBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mGLView.onResume();
		
		OnApplicationDidBecomeActive();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling never finishes the activity; the game
		// decides what the key does.
		OnButtonBackPressed();
	}

	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0; a 3.0
		// device reports 0x30000 and passes.
		return (info.reqGlEsVersion >= 0x20000);
	}

	/*
	 * TapJoy stuff
	 */
	public static void RequestTapjoyConnect(String public_, String secret_) {
		// Set custom variables
		Hashtable<String, String> c = new Hashtable<String, String>();
		c.put("enable_logging", "true");

		Log.d("TAPJOY", "TAJOY public " + public_);
		// Connect to the Tapjoy server
		TapjoyConnect.requestTapjoyConnect(activity_, public_, secret_, c);
		// Registers this activity as the points notifier, so Tapjoy calls earnedTapPoints with the
		// amount earned.
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(
				activity_);

	}

	public static void ShowOffers() {

		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}

	@Override
	public void earnedTapPoints(int amount) {

		Log.d("TAPJOY", "EARNED POINTS");

		OnPointsEarned(amount);
	}

	/*
	 * Facebook stuff
	 */

	public static void FBInit(String appID) {
		Log.d("activity", "FB_INIT");
		// Creates the connector with the app id and the publish permission; activity_ must already
		// be set.
		activity_.facebookConnector = new FacebookConnector(appID, activity_,
				activity_.getApplicationContext(),
				new String[] { FACEBOOK_PERMISSION });
	}

	public static void FBLogin() {
		Log.d("activity", "FB_LOGIN");
		// Login is posted to the UI thread because it may show a login dialog.
		activity_.runOnUiThread(activity_.m_Login);
	}

	public static boolean FBisSessionValid() {

		Log.d("activity", "FB_IsSessionValid");
		
		// Unlike login and posting, this check runs on the calling thread and returns the result
		// directly.
		return activity_.facebookConnector.getFacebook().isSessionValid();
	}

	public static void FBPostMessage(String title, String caption, String desc,
			String linkText, String url, String actionUrl, String imageUrl) {
		Log.d("activity", "FB-PostMessage");

		// All seven values are stored before the Runnable is posted, because m_PostMessage and
		// postMessage read them from these fields.
		activity_.fbTitle = title;
		activity_.fbCaption = caption;
		activity_.fbDescription = desc;
		activity_.fbLink = linkText;
		activity_.fbUrl = url;
		activity_.fbActionUrl = actionUrl;
		activity_.fbImageUrl = imageUrl;

		activity_.runOnUiThread(activity_.m_PostMessage);
	}

	public void postMessage(String title, String caption, String desc,
			String linkText, String url) {
		// With a valid session the publish dialog opens at once; otherwise a listener is
		// registered that re-posts m_PostMessage after login, and that second run finds a valid
		// session.
		if (facebookConnector.getFacebook().isSessionValid()) {

			Log.d("activity", "Session valid post in thread");
			facebookConnector.showPublishDialog(activity_.fbTitle,
					activity_.fbCaption, activity_.fbDescription,
					activity_.fbLink, activity_.fbUrl, activity_.fbActionUrl,
					activity_.fbImageUrl);

		} else {

			Log.d("activity", "Session Invalid  ,login");
			
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {

				@Override
				public void onAuthSucceed() {
					
					activity_.runOnUiThread(activity_.m_PostMessage);
				}

				@Override
				public void onAuthFail(String error) {
					Log.d("activity", "Facebook Error " + error);
				}
			};
			SessionEvents.addAuthListener(listener);
			facebookConnector.login();
		}
	}

	/*
	 * VIDEO STUFF
	 */
	
	public void InitVideo()
	{
		if(isVideoInitialized)
		{
			return;
		}
		
		// setContentView replaces the whole view tree, so the GL view is detached until
		// DeinitVideo inflates the game layout again.
		this.setContentView(R.layout.videoview);

		video = (VideoView)activity_.findViewById(R.id.video);
		// Fills the parent and pins the video to all four edges so it covers the screen.
		RelativeLayout.LayoutParams params =
		        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        		ViewGroup.LayoutParams.MATCH_PARENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		ctlr = new MediaController(activity_);
		// When the clip ends, the game layout is restored first and the game is told afterwards,
		// so it resumes on a working GL view.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer vmp) {
				Log.d("activity", "VIdeo Complete");
				
				// stop
				activity_.DeinitVideo();
				
				VideoOnCompletion();
			}
		});
		video.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {		
				
				// Touches that arrive after the video layout is gone are not consumed.
				if(isVideoInitialized == false)
				{
					return false;
				}
				
				if(activity_.video.isPlaying())
                {
                    activity_.video.stopPlayback();
                }
				
				activity_.DeinitVideo();
				VideoOnCompletion();
				
				// Returning true consumes the touch, so any touch skips the intro the same way
				// that reaching the end does.
				return true;
			}
		});
		video.setLayoutParams(params);
		
		isVideoInitialized = true;
		
		Log.d("activity", "VIDEO INITILALIZED  ");
	}
	
	public void DeinitVideo()
	{
		if(isVideoInitialized == false)
		{
			return;
		}
		
		// Inflating the game layout creates a new GL view, so the text field, ES 2.0 context and a
		// new renderer must be set up again as in onCreate.
		this.setContentView(R.layout.game_demo);

		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
		mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));

		mGLView.setEGLContextClientVersion(2);
		mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLView.setZOrderMediaOverlay(false);
		
		ctlr = null;
		video = null;
		
		// Gives focus back to the GL view so key and touch input reach the game again.
		mGLView.requestFocus();
		System.gc();
		
		isVideoInitialized = false;
		
		Log.d("activity", "VIDEO DEINITILALIZED  ");
	}
	
	public static void VideoStop()
	{
		Log.d("activity", "Stop VIDEO  ");
		// Static entry points post their work to the UI thread, since layout changes must happen
		// there.
		activity_.runOnUiThread(activity_.m_VideoStop);
	}
	
	public static void VideoPlayIntro()
	{
		Log.d("activity", "PLAY VIDEO INTRO ");
		activity_.runOnUiThread(activity_.m_PlayVideoIntro);
	}
	
	/*
	 * TWITTER STUFF
	 */
	public static void TwitterShow(final String tweetMsg) {
		// Drops references to any earlier share dialog before a new one is built.
		mTweetEditDialog = null;
		mTweetEditView = null;

		System.gc();

		// Stored before the Runnable is posted, because the Runnable fills the edit field from
		// this static.
		tweetMessage = tweetMsg;

		activity_.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTweetEditView = LayoutInflater.from(activity_).inflate(
						R.layout.alert_dialog_tweet_edit, null);
				final EditText editText = ((EditText) mTweetEditView
						.findViewById(R.id.edit_tweet));
				editText.setText(tweetMessage);

				mTweetEditDialog = new AlertDialog.Builder(activity_)
						.setTitle("Share text").setView(mTweetEditView)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										System.out
												.println("TWITTER Dialog: Ok pressed");

										// The edited text replaces tweetMessage so that
										// dialogListener posts what the user confirmed.
										tweetMessage = ((EditText) mTweetEditView
												.findViewById(R.id.edit_tweet))
												.getText().toString();

										activity_.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// Provider and consumer are created fresh for each
												// share, with the three endpoints and the consumer
												// key and secret from string resources.
												activity_.commonsHttpOAuthProvider = new CommonsHttpOAuthProvider(
														TWITTER_OAUTH_REQUEST_TOKEN_ENDPOINT,
														TWITTER_OAUTH_ACCESS_TOKEN_ENDPOINT,
														TWITTER_OAUTH_AUTHORIZE_ENDPOINT);
												activity_.commonsHttpOAuthConsumer = new CommonsHttpOAuthConsumer(
														activity_.getString(R.string.twitter_oauth_consumer_key),
														activity_.getString(R.string.twitter_oauth_consumer_secret));
												// Enables OAuth 1.0a, where the verifier returned
												// after authorization is sent with the access-token
												// request.
												activity_.commonsHttpOAuthProvider.setOAuth10a(true);

												twitterDialog = new TwDialog(
														activity_,
														activity_.commonsHttpOAuthProvider,
														activity_.commonsHttpOAuthConsumer,
														activity_.dialogListener,
														R.drawable.android);

												mTweetEditDialog = null;
												twitterDialog.show();
											}
										});

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										System.out
												.println("TWITTER Dialog: Cancel pressed");

										mTweetEditDialog = null;
									}
								}).create();

				mTweetEditDialog.show();
			}
		});
	}

	public static String convertStreamToString(java.io.InputStream is) {
		String s;
		try {
			// The \A delimiter matches only at the start of input, so the whole stream comes back
			// as one token; an empty stream throws NoSuchElementException and yields "".
			s = new java.util.Scanner(is).useDelimiter("\\A").next();
		} catch (java.util.NoSuchElementException e) {
			s = "";
		}
		return s;
	}

	/**
	 * matches() needs the whole string to match, and the lazy prefix picks the first id_str; for
	 * {"id_str":"123","user":{"screen_name":"bob"}} group 1 is 123. The dot does not match line
	 * breaks, so a body with a newline before the field gives no match.
	 */
	public static final Pattern ID_PATTERN = Pattern
			.compile(".*?\"id_str\":\"(\\d*)\".*");

	/**
	 * Captures up to the next quote, so the example above gives bob.
	 */
	public static final Pattern SCREEN_NAME_PATTERN = Pattern
			.compile(".*?\"screen_name\":\"([^\"]*).*");

	/**
	 * Returns capture group 1 of a full-string match, or null when the pattern does not match.
	 */
	public static String getFirstMatch(Pattern pattern, String matching) {
		Matcher matcher = pattern.matcher(matching);
		if (matcher.matches()) {
			return matcher.group(1);
		} else {
			return null;
		}
	}

	public class Tweeter {

		protected CommonsHttpOAuthConsumer oAuthConsumer;

		public Tweeter(String OAuthToken, String OAuthSecret) {
			// Each Tweeter holds its own consumer signed with the app key and secret and the
			// user's token pair.
			oAuthConsumer = new CommonsHttpOAuthConsumer(
					hauntedparty.this
							.getString(R.string.twitter_oauth_consumer_key),
					hauntedparty.this
							.getString(R.string.twitter_oauth_consumer_secret));
			oAuthConsumer.setTokenWithSecret(OAuthToken, OAuthSecret);
		}

		/**
		 * Does an https request
		 * 
		 * @param message
		 *            tweet
		 * @return if the request was a success
		 */
		public boolean tweet(String message) {
			// A null message or one longer than 140 characters throws; exactly 140 is accepted and
			// 141 is not.
			if (message == null || message.length() > 140) {
				throw new IllegalArgumentException(
						"message cannot be null and must be less than 140 chars");
			}

			boolean success = false;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				Uri.Builder uriBuilder = new Uri.Builder();
				// On an empty builder appendPath adds a leading slash, giving
				// /statuses/update.json?status=<percent-encoded text>, which is appended to the
				// API base URL.
				uriBuilder.appendPath("statuses").appendPath("update.json")
						.appendQueryParameter("status", message);
				Uri uri = uriBuilder.build();

				HttpPost post = new HttpPost("https://api.twitter.com/1"
						+ uri.toString());
				// Adds the OAuth signature header to the request before it is sent.
				oAuthConsumer.sign(post);
				HttpResponse resp = httpClient.execute(post);

				String jsonResponseStr = convertStreamToString(resp.getEntity()
						.getContent());

				// need to convert tweet id to something that can be linked to
				// to show in tweet list
				String id = getFirstMatch(ID_PATTERN, jsonResponseStr);
				String screenName = getFirstMatch(SCREEN_NAME_PATTERN,
						jsonResponseStr);

				MessageFormat
						.format("https://twitter.com/#!/{0}/status/{1}",
								screenName, id);

				// Only status 200 counts as success; any exception along the way is caught and
				// leaves success false.
				int response = resp.getStatusLine().getStatusCode();
				System.out.println("TWITTER response " + response + "  "
						+ resp.getStatusLine().getReasonPhrase());

				/*
				 * response code 200 = success
				 */
				success = response == 200;

			} catch (Exception e) {
				// do nothing as it returns false
			}

			return success;
		}
	}

	public static void showAlert(String title, String message) {
		Cocos2dxActivity.showMessageBox(title, message);
	}

	public static void showAlertYesNo(String title, String message) {

		// The builder is stored on the activity; each button first notifies the game, then clears
		// that reference.
		final AlertDialog.Builder alertDialog = activity_.mAlertDialog = new AlertDialog.Builder(activity_)
				.setTitle(title).setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						OnAlertButtonYesPressed();

						activity_.mAlertDialog = null;

					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								OnAlertButtonNoPressed();

								activity_.mAlertDialog = null;
							}
						});

		// The builder is prepared on the calling thread, and the dialog is shown on the UI thread.
		activity_.runOnUiThread(new Runnable() {
			public void run() {
				alertDialog.create();
				alertDialog.show();
			}
		});
		
	}

	public static void setStoreFlag(boolean value)
	{
		Log.d("Activity", "STORE FLAGGGG");
		// Read by onStop to decide whether the purchase observer is unregistered.
		activity_.isUsingStore = value;
	}
	public static void GetBuildVersion() {

		PackageInfo pInfo = null;
		try {
			// Looks up this package's versionName and passes it to the game.
			pInfo = activity_.getPackageManager().getPackageInfo(
					activity_.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.d("JAVA", "BUILD VERSION IS " + pInfo.versionName);
		OnBuildVersionUpdated(pInfo.versionName);
	}

	public static void picaponPostText(final String tweetMsg) {
		
		
		// Same dialog flow as TwitterShow, except that Ok hands the edited text to
		// Picapon.postText instead of starting OAuth.
		mTweetEditDialog = null;
		mTweetEditView = null;

		System.gc();

		tweetMessage = tweetMsg;

		activity_.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTweetEditView = LayoutInflater.from(activity_).inflate(
						R.layout.alert_dialog_tweet_edit, null);
				final EditText editText = ((EditText) mTweetEditView
						.findViewById(R.id.edit_tweet));
				editText.setText(tweetMessage);

				mTweetEditDialog = new AlertDialog.Builder(activity_)
						.setTitle("Share text").setView(mTweetEditView)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										System.out
												.println("TWITTER Dialog: Ok pressed");

										tweetMessage = ((EditText) mTweetEditView
												.findViewById(R.id.edit_tweet))
												.getText().toString();

										mTweetEditDialog = null;
										
										Picapon.postText(tweetMessage);
										
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										System.out
												.println("TWITTER Dialog: Cancel pressed");

										mTweetEditDialog = null;
									}
								}).create();

				
				// Although this code already runs on the UI thread, showing the dialog is queued
				// again, so it appears on a later pass of the message loop.
				activity_.runOnUiThread(new Runnable(){
					@Override
					public void run(){
						mTweetEditDialog.show();
					}
				});
			}
		});
	}
	
	
	public static void flurryStartSession(String apiKey)
	{
		Log.d("FLURRY", "FLURRY START SESSION " + apiKey);
		// Analytics sessions are tied to this activity; start and end calls are made by the game.
		FlurryAgent.onStartSession(activity_, apiKey);
	}
	
	public static void flurryEndSession()
	{
		Log.d("FLURRY", "FLURRY END SESSION ");
		FlurryAgent.onEndSession(activity_);
	}
	
	public static void flurryLogEvent(String eventName, boolean isTimed)
	{
		Log.d("FLURRY", "FLURRY LOG EVENT   " + eventName + " isTimed " +  isTimed );
		// A timed event keeps running until flurryEndTimedEvent is called with the same name.
		FlurryAgent.logEvent(eventName,isTimed);
	}
	
	public static void flurryLogEvent(String eventName)
	{
		Log.d("FLURRY", "FLURRY LOG EVENT   " + eventName);
		FlurryAgent.logEvent(eventName);
	}
	
	
	public static void flurryLogEventWithParams(String eventName, String Params, boolean isTimed)
	{
		Log.d("FLURRY", "FLURRY LOG EVENT WITH PARAMS " + eventName + "["+ Params + "]");
		// Params is a flat string that dictFromFlurryString turns into a key/value map.
		FlurryAgent.logEvent(eventName, dictFromFlurryString(Params), isTimed);
	}
	
	public static void flurryEndTimedEvent(String eventName)
	{
		FlurryAgent.endTimedEvent(eventName);
	}
	
	public static Map<String,String> dictFromFlurryString(String flurryParams)
	{
		Map<String,String> map = new HashMap<String,String>();
		
		// Pairs are separated by ||| and key from value by ||, so level||3|||mode||hard gives
		// {level=3, mode=hard}. A piece that does not split into exactly two parts is dropped, as
		// with level or k|| (split drops the trailing empty string), and a repeated key keeps its
		// last value.
		String[] parts = flurryParams.split("\\|\\|\\|");
		
		for(int i = 0; i < parts.length;i++)
		{	
			Log.d("FLURRY", "FLURRY KV " + parts[i]);
			String [] kv = parts[i].split("\\|\\|");
			
			if(kv.length == 2)
			{
				map.put(kv[0],kv[1]);
			}
		}
		
		Log.d("FLURRY", "RESULT MAP  " + map.size());
		return map;
	}
}
