/*
 * Posts a text message for a logged-in user through the same dialog pattern as the coin and item
 * requests. init must be called first with an Activity. postText stores the message and shows the
 * dialog, and Ok stores the credentials and starts MakePicaponRequestTask. The task POSTs JSON
 * with the uppercased username, a SHA-1 of the credentials and the message, and every outcome ends
 * in postTextDidFinish or postTextDidFail, except Cancel, which reports nothing.
 */
package com.belnovik.hauntedparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Picapon {

	private static AlertDialog mLoginDialog;
	static View textEntryView;
	private static Context mContext;
	private static String mUserName;
	private static String mPassword;
	/**
	 * Set by postText and read later on the background thread by makePicaponRequest.
	 */
	private static String mMessage;

	static AlertDialog getLoginDialog() {
		return mLoginDialog;
	}

	static void init(Context context) {
		mContext = context;
		textEntryView = LayoutInflater.from(mContext).inflate(
				R.layout.alert_dialog_login, null);
		mLoginDialog = new AlertDialog.Builder(mContext)
				.setTitle("Login to Picapon")
				.setView(textEntryView)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.out.println("Login Dialog: Ok pressed");
								EditText etUserName = (EditText) textEntryView
										.findViewById(R.id.username_edit);
								EditText etPwd = (EditText) textEntryView
										.findViewById(R.id.password_edit);
								// Stored exactly as typed; makePicaponRequest uppercases them when
								// it builds the request.
								mUserName = etUserName.getText().toString();
								mPassword = etPwd.getText().toString();
								new MakePicaponRequestTask().execute();

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// No native callback here, so a cancelled post never reports a
								// result.
								System.out.println("Login Dialog: Cancel pressed");
							}
						}).create();
	}

	static void postText(String text) {
		mMessage = text;
		showLoginDialog();
	}

	/**
	 * Clears the old password and shows the dialog on the UI thread, whatever thread calls it.
	 */
	static void showLoginDialog() {

		((EditText) textEntryView.findViewById(R.id.password_edit))
				.setText("");
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				getLoginDialog().show();
			}
		});
	}

	/**
	 * Turns each byte into two lowercase hex digits, high nibble first; the byte 0xA5 gives "a5".
	 */
	private static String convToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			int halfbyte = (data[i] >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else
					buf.append((char) ('a' + (halfbyte - 10)));
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * SHA-1 over the ISO-8859-1 bytes of the text, returned as 40 hex digits.
	 */
	static public String SHA1(String text) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convToHex(sha1hash);
	}

	/**
	 * Connects, writes the JSON body, then treats the reply as a success only when its "code"
	 * field is the string "200".
	 */
	static void makePicaponRequest() throws IOException {

		URL url = new URL("http://api.social-share.example/mobile/shareMessage");

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("Accept", "application/json");
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.connect();

		String credentials = "";
		try {
			// Hashes "USER|PASS" in uppercase; if SHA-1 is unavailable, credentials stays empty
			// and the post still goes out.
			credentials = SHA1(mUserName.toUpperCase() + "|" + mPassword.toUpperCase());
		} catch (NoSuchAlgorithmException e) {
			System.out.println("SHA1 generator failed");
		}

		// credentials is added without quote() because it holds only hex digits; the username and
		// message are escaped by JSONObject.quote.
		String json = "{ \"username\": " + JSONObject.quote(mUserName.toUpperCase()) + ", \"credentials\": \""
				+ credentials + "\", \"message\": " + JSONObject.quote(mMessage)
				+ ", \"device_brand\": \"Android\" }";
		
		System.out.println("JSON: username " + mUserName.toUpperCase() + " message " + mMessage);
		
		byte[] outputBytes = json.getBytes("UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(outputBytes);

		os.close();

		BufferedReader rd = null;
		StringBuilder sb = null;
		// If getInputStream throws, for example on an error status, the failure is reported and
		// the method returns, so the task's catch does not report it a second time.
		try {
			rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			sb = new StringBuilder();
		} catch (IOException e) {
			System.out.println("POST connection failed");
			postTextDidFail();
			return; // response was an error, reading input stream won't work
		}

		String line;
		while ((line = rd.readLine()) != null) {
			sb.append(line + '\n');
		} 

		String response = null;
		// A missing "code" field or a malformed body leaves response null, which leads to
		// postTextDidFail.
		try {
			JSONObject jObject = new JSONObject(sb.toString());
			response = jObject.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ("200".equals(response)) {
			System.out.println("POST was successful");
			postTextDidFinish();
		}  else {
			System.out.println("POST failed");
			postTextDidFail();
		}  
	}

	public static native void postTextDidFinish();
	public static native void postTextDidFail();

	/**
	 * Runs makePicaponRequest off the UI thread; an IOException from connecting, writing or
	 * reading becomes postTextDidFail.
	 */
	public static class MakePicaponRequestTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				makePicaponRequest();
			} catch (IOException e) {
				postTextDidFail();
				e.printStackTrace();
			}
			return null;
		}

	}
}
