/*
 * Static bridge between native code and in-app billing: init keeps the key and context and creates
 * the billing service, handler and observer. The other methods forward to those objects.
 * Transaction results come back to native code through transactionDidChangeState.
 */
package org.talbetia;

import android.content.Context;
import android.os.Handler;

public class AndroidStore {
  private static BillingService mBillingService;
  private static PurchaseObserver mPurchaseObserver;
  private static Handler mHandler;
  private static final String TAG = "AndroidStore";

  public static String base64EncodedPublicKey;

  private static Context mContext;

  // ENUMS
  static int TRANSACTION_STATE_UNDEFINED = 0;
  /**
   * These are the values passed as the state argument of transactionDidChangeState; the observer
   * never sends UNDEFINED.
   */
  static int TRANSACTION_STATE_PURCHASED = 1;
  static int TRANSACTION_STATE_REFUNDED = 2;
  static int TRANSACTION_STATE_FAILED = 3;
  static int TRANSACTION_STATE_CANCELED = 4;

  /**
   * Call this before any other method here. Until then the static fields are null and the
   * forwarding methods throw NullPointerException. The context must be an Activity, because
   * PurchaseObserver casts it.
   */
  public static void init( Context context, String key ) {
    base64EncodedPublicKey = key;
    mBillingService = new BillingService();
    mBillingService.setContext( context );
    mContext = context;
    mHandler = new Handler();
    mPurchaseObserver = new PurchaseObserver( mHandler, context );
  }

  public static void registerPurchaseObserver() {
    ResponseHandler.register( mPurchaseObserver );
  }

  public static void unregisterPurchaseObserver() {
    ResponseHandler.unregister( mPurchaseObserver );
  }

  public static void unbindBillingService() {
    System.out.println( "unbindBillingService" );
    mBillingService.unbind();
  }

  public static void requestPurchase( String productId,String developerPayload) {
	    System.out.println( "AndroidStore::requestPurchase(" + productId +", "+developerPayload + ")" );
	    mBillingService.requestPurchase( productId,developerPayload );
	  }

  /**
   * Implemented in native code. item_id is either a product id or, for purchase-information
   * errors, a response code name.
   */
  public static native void transactionDidChangeState( int state, String item_id );
}
