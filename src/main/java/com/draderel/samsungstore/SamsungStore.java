/*
 * Wraps the Plasma in-app purchase library as a singleton listener and forwards each purchase
 * result to native code. init creates the Plasma object once and registers this instance as its
 * listener. requestPurchase stores the item id and starts the purchase on the UI thread with an
 * increasing transaction id. onPurchaseItemFinished maps the status code to a TRANSACTION_STATE_
 * value and reports it with the last requested item id, so only one purchase can be tracked at a
 * time.
 */
package com.draderel.samsungstore;

import android.app.Activity;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

public class SamsungStore implements PlasmaListener{
	private static final String TAG = "SamsungStore";
	private static SamsungStore sharedInstance_ = null;
	private static String __ITEM_GROUP_ID;
	/**
	 * Post-incremented on each request, so the first purchase uses id 0.
	 */
	private static int __transactionId = 0;
	private static Plasma plasma_ = null;
	private static Activity mContext;
	/**
	 * The item reported when a purchase finishes; each request overwrites it.
	 */
	private static String tmpItemId;
	
	/**
	 * State codes passed to transactionDidChangeState.
	 */
	static int TRANSACTION_STATE_UNDEFINED = 0;
	static int TRANSACTION_STATE_PURCHASED = 1;
	static int TRANSACTION_STATE_REFUNDED = 2;
	static int TRANSACTION_STATE_FAILED = 3;
	static int TRANSACTION_STATE_CANCELED = 4;
	static int TRANSACTION_STATE_NETWORK_ERROR = 5;
	
	public static SamsungStore sharedManager(){
		if(sharedInstance_==null){
			sharedInstance_ = new SamsungStore();
		}
		return sharedInstance_;
	}
	/**
	 * Guarded by plasma_ == null, so later calls keep the first activity and item group id.
	 */
	public void init(Activity activity, String itemGroupId) {
		if(plasma_==null){
			System.out.println("SamsungStore Init " + itemGroupId);
			__ITEM_GROUP_ID = itemGroupId;
			mContext = activity;
			plasma_ = new Plasma(__ITEM_GROUP_ID, activity);
			plasma_.setPlasmaListener(this);
			plasma_.setDeveloperFlag(0);
		}
	}

	/**
	 * Needs init first, because it uses mContext and plasma_.
	 */
	public static void requestPurchase(String itemId){
		System.out.println("requestPurchaseItem ");
		tmpItemId = itemId;
		mContext.runOnUiThread(new Runnable() {
            public void run() {
            	System.out.println("REQUEST PURCHASE RUNNABLE ");
            	plasma_.requestPurchaseItem(__transactionId++, tmpItemId);
            }
        });
	}
	public void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList){

	}
	public void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchasedItemInformation){
		System.out.println("SAMSUNG STORE onPurchaseItemFinished ");
	     // 0 maps to PURCHASED, 100 to CANCELED, 200 to NETWORK_ERROR and anything else to FAILED.
	     // Status 200 logs the cancel text but reports NETWORK_ERROR.
	     switch (statusCode)
	     {
	             case 0:
	             {
	                     	System.out.println("PURCHASE SUCCES " + tmpItemId);
	             			transactionDidChangeState(TRANSACTION_STATE_PURCHASED, tmpItemId);
	             }break;
	             case 100:
	             {
	             		System.out.println("PURCHASE CANCEL " + tmpItemId);
	             		transactionDidChangeState(TRANSACTION_STATE_CANCELED, tmpItemId);
	             }break;
	            case 200:
	            {
	            	System.out.println("PURCHASE CANCEL " + tmpItemId);
	            	transactionDidChangeState(TRANSACTION_STATE_NETWORK_ERROR, tmpItemId);
	            }break;
	             default:
	             {
	                 	System.out.println("PURCHASE FAILED " + statusCode +  " " + tmpItemId);
	                 	transactionDidChangeState(TRANSACTION_STATE_FAILED, tmpItemId);
	             }break;
	     }
	}
	public void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket){
		System.out.println("PURCHASE onPurchaseItemInitialized " + statusCode);
	}
	public void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList){
		System.out.println("PURCHASE onPurchasedItemInformationListReceived " + statusCode);
	}
	/**
	 * Declared native; receives one of the state codes above with the item id.
	 */
	public static native void transactionDidChangeState(int state, String itemId);
}
