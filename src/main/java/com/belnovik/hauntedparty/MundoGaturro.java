/*
 * Runs a login-dialog flow that ends in one of two HTTP requests, a coin redemption or a gift-item
 * fetch, and reports the result to native code. init must be called first with an Activity,
 * because showLoginDialog casts the stored context to one. redeemCoins and getGiftItem put their
 * argument in a static field, set mTask and show the dialog. The Ok handler stores the uppercased
 * credentials and starts the background task that mTask selects, and that task calls the matching
 * native finish or fail callback. All state is static and shared, so a second call before the
 * first finishes overwrites the pending values.
 */
package com.belnovik.hauntedparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MundoGaturro {
	
	/**
	 * Error codes passed to the native fail callbacks: login 0, connection 1, canceled 2.
	 */
	private static int MundoGaturroErrorTypeLogin=0;
	private static int MundoGaturroErrorTypeConnection=1;
	private static int MundoGaturroErrorTypeCanceled=2;
	/**
	 * Set by redeemCoins or getGiftItem before the dialog is shown; the Ok handler reads it to
	 * choose which task to start.
	 */
	private static int mTask;
	
	final static int TASK_REDEEM_COINS=0;
	final static int TASK_GET_ITEM=1;
	/**
	 * Read by makeRequest to pick the coin-award endpoint; only REGION_LATAM and REGION_BRAZIL
	 * give a URL.
	 */
	private static int mRegion;
	final static int REGION_LATAM=0;
	final static int REGION_BRAZIL=1;
	private static String mUserName;
	private static String mPassword;
	private static String mItem;
	private static int mCoins;
	/**
	 * Must be an Activity, because showLoginDialog casts it to call runOnUiThread.
	 */
	private static Context mContext;
	public static AlertDialog mLoginDialog;
	/**
	 * Inflated once in init and reused by every dialog, so the username field keeps its last text;
	 * only the password is cleared each time.
	 */
	static View textEntryView;
	
	static AlertDialog getLoginDialog(){
		return mLoginDialog;
	}
	
	/**
	 * Builds the single dialog used by both requests; redeemCoins and getGiftItem depend on
	 * textEntryView and mContext set here.
	 */
	static void init(Context context){
		mContext = context;
		textEntryView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_login, null);
		mLoginDialog = new AlertDialog.Builder(mContext)
		.setTitle("Login to Mundo Gaturro")
		.setView(textEntryView)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	System.out.println("Login Dialog: Ok pressed");
            	EditText etUserName = (EditText)textEntryView.findViewById(R.id.username_edit);
            	EditText etPwd = (EditText)textEntryView.findViewById(R.id.password_edit);
            	// Both values are uppercased, so the JSON body and the SHA-1 input in
            	// makeItemRequest always see uppercase text.
            	mUserName = etUserName.getText().toString().toUpperCase();
            	mPassword = etPwd.getText().toString().toUpperCase();
        		if(mTask==TASK_REDEEM_COINS){
        			new MakeRequestTask().execute();
        		}
        		else{
        			new MakeItemRequestTask().execute();
        		}
            }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	System.out.println("Login Dialog: Cancel pressed");
            	// Only the item request reports a cancel; cancelling a coin redemption sends no
            	// native callback.
            	if(mTask==TASK_GET_ITEM){
            		getItemsDidFail(MundoGaturroErrorTypeCanceled);
            	}
            }
        })
        .create();
	}

	public static void setRegion(int region){
		mRegion = region;
	}
	
	/**
	 * Runs makeRequest off the UI thread; an IOException from connecting, writing or reading
	 * becomes a connection error. Callbacks therefore run on the background thread.
	 */
	private static class MakeRequestTask extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected Void doInBackground(Void... params) {
	        try {
				makeRequest();
			} catch (IOException e) {
				MundoGaturro.redeemCoinsDidFail(MundoGaturroErrorTypeConnection);
				e.printStackTrace();	
			}
	        return null;
	    }
	    
	}
	
	private static class MakeItemRequestTask extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected Void doInBackground(Void... params) {
	        try {
				makeItemRequest();
			} catch (IOException e) {
				MundoGaturro.getItemsDidFail(MundoGaturroErrorTypeConnection);
				e.printStackTrace();	
			}
	        return null;
	    }
	    
	}

	/**
	 * Posts the credentials and coin count as JSON, reads the whole reply and maps its "response"
	 * field: COINS_ADDED to redeemCoinsDidFinish, LOGIN_FAILED to a login error, and anything
	 * else, including an unparseable body, to a connection error.
	 */
	static void makeRequest() throws IOException{
		URL url = null;
		switch(mRegion){
		case REGION_LATAM:
			url = new URL("http://ws.game-portal.example:8186/award-api/services/awardCoins");
			break;
		case REGION_BRAZIL:
			url = new URL("http://ws.game-portal-br.example:8186/award-api/services/awardCoins");
			break;
		}
        
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.connect();

		// JSONObject.quote escapes and wraps the strings, and coins is written as a bare number;
		// user "AB", password "X", coins 5 gives { "username": "AB", "password": "X", "coins": 5
		// }.
		String json = "{ \"username\": " + JSONObject.quote(mUserName) + ", \"password\": " + JSONObject.quote(mPassword) + ", \"coins\": " + mCoins + " }";

        byte[] outputBytes = json.getBytes("UTF-8");
        OutputStream os = conn.getOutputStream();
        os.write(outputBytes);

        os.close();
        
        // HttpURLConnection throws IOException here for error statuses, which MakeRequestTask
        // turns into a connection-error callback.
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String line;
     
        while ((line = rd.readLine()) != null) {
        	sb.append(line + '\n');
        }
        
        //server response: {"response":"COINS_ADDED"}
        String response = null;
	    // A malformed body leaves response null, so it falls through to the connection-error
	    // branch.
	    try {
	        JSONObject jObject = new JSONObject(sb.toString());
	        response = jObject.getString("response");
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }

	    if("COINS_ADDED".equals(response)){
        	System.out.println("Redeem coins was successful");
        	redeemCoinsDidFinish(mCoins);
        }
        else if("LOGIN_FAILED".equals(response)){
        	System.out.println("Redeem coins login failed");
        	redeemCoinsDidFail(MundoGaturroErrorTypeLogin);
        }
        else{
        	System.out.println("Redeem coins failed");
        	redeemCoinsDidFail(MundoGaturroErrorTypeConnection);
        }
    }

	/**
	 * Sends the credentials in the query string and handles a reply that is URL-encoded and
	 * prefixed before the JSON.
	 */
	static void makeItemRequest() throws IOException{
        String gatturoURL = "http://www.game-portal.example/inicio/_WSMG/mgauthsvc.php?";
		
        //Request format: {USERNAME}|{SHA1HASH}|{ITEMCODE}
		String credentials = "";
		try {
			System.out.println("MundoGaturro user " + mUserName);
			// Hashes "USER|PASS"; if SHA-1 is unavailable, credentials stays empty and the request
			// is still sent.
			credentials = SHA1(mUserName + "|" + mPassword);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
			
			
			// Only the username is URL-encoded; the hex hash and the item go in as they are. User
			// "AB" with item "7" gives ...?AB|<40 hex digits>|7.
			String strURL = gatturoURL + URLEncoder.encode(mUserName, "UTF-8") + "|" + credentials + "|" + mItem;
			System.out.println("MundoGaturro getItem user " + mUserName + " item " + mItem);
	        
			URL url = new URL(strURL);
	        
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        conn.setReadTimeout(10000 /* milliseconds */);
	        conn.setConnectTimeout(15000 /* milliseconds */);
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.connect();
	
	        
	        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        StringBuilder sb = new StringBuilder();
	        String line;
	     
	        while ((line = rd.readLine()) != null) {
	        	sb.append(line + '\n');
	        }
	
	        //Parse JSON response
	        String jsonStr = sb.toString();
	        // define the encoding to UTF-8
	        String decodedResponse = URLDecoder.decode(jsonStr, "UTF-8");
	        
	        //The JSON body is prefixed with "OK>"
	        String result = decodedResponse.replaceFirst("OK>", ""); 
	        
	        // If authenticated is true, the "code" string goes to getItemsDidFinish; if false, a
	        // login error is reported; a missing field or bad JSON is reported as a connection
	        // error.
	        try {
				JSONObject jsonObject = new JSONObject(result);
				boolean isAuthenticated = jsonObject.getBoolean("authenticated");
				if(isAuthenticated){
					String code = jsonObject.getString("code");
					getItemsDidFinish(code);
				}
				else{
					System.out.println("MundoGaturroErrorTypeLogin");
					getItemsDidFail(MundoGaturroErrorTypeLogin);
				}
					
			} catch (JSONException e) {
				System.out.println("MundoGaturroErrorTypeConnection");
				getItemsDidFail(MundoGaturroErrorTypeConnection);
				e.printStackTrace();
			}

	}
	
	/**
	 * Only stores the amount and opens the dialog; the request starts when the user presses Ok.
	 */
	static void redeemCoins(int coins){
		mCoins = coins;
		mTask = TASK_REDEEM_COINS;
		showLoginDialog();
	}
	
	static void getGiftItem(String item){
		System.out.println("static void getGiftItem()");
		Log.d("GATURRO", "SENDING ITEM" + item );
		mItem = item;
		mTask = TASK_GET_ITEM;
		showLoginDialog();
	}
	
	
	/**
	 * Clears the password field and posts show() to the UI thread through runOnUiThread, so
	 * callers on any thread can use it.
	 */
	static void showLoginDialog(){
		
		((EditText)textEntryView.findViewById(R.id.password_edit)).setText("");
		((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
            	getLoginDialog().show();
            }
        });
	}

	
	/**
	 * Returns the SHA-1 of the text's ISO-8859-1 bytes as 40 lowercase hex digits.
	 */
	static public String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  { 
        MessageDigest md = MessageDigest.getInstance("SHA-1"); 
        md.update(text.getBytes("iso-8859-1"), 0, text.length()); 
        byte[] sha1hash = md.digest(); 
        return convToHex(sha1hash); 
	} 
	
	/**
	 * Writes each byte as two hex digits, high nibble first; the do-while runs twice per byte. The
	 * byte 0x3F gives '3' and then 15 gives 'a'+5 = 'f', so "3f". The byte -1 sign-extends, but
	 * the mask leaves 15 for each nibble, so "ff".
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
	        } while(two_halfs++ < 1);
	    }
	    return buf.toString();
	}
	
	/**
	 * Declared native, so these results go to native code.
	 */
	public static native void redeemCoinsDidFinish(int coins);
	public static native void redeemCoinsDidFail(int errorType);
	public static native void getItemsDidFinish(String item);
	public static native void getItemsDidFail(int errorType);
}
