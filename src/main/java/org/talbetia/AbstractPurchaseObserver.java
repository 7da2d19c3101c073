/*
 * Base for whatever receives the store's results: a subclass fills in the five callbacks and is
 * registered with ResponseHandler. BillingService never calls these methods directly; it goes
 * through ResponseHandler, which posts each call to mHandler.
 */
package org.talbetia;

import android.app.Activity;
import android.os.Handler;

import org.talbetia.BillingService.GetPurchaseInformation;
import org.talbetia.BillingService.RequestPurchase;
import org.talbetia.BillingService.RestoreTransactions;
import org.talbetia.Consts.PurchaseState;
import org.talbetia.Consts.ResponseCode;

/**
 * What the store's answers reach once registered with ResponseHandler; each callback runs on the
 * thread of the Handler given here.
 */
public abstract class AbstractPurchaseObserver {
  protected final Activity mActivity;
  /**
   * Package-private so ResponseHandler can post each callback to it; every answer while this
   * observer is registered goes through this handler.
   */
  final Handler mHandler;

  public AbstractPurchaseObserver( Activity activity, Handler handler ) {
    mActivity = activity;
    mHandler = handler;
  }

  public abstract void onBillingSupported( boolean supported );

  public abstract void onPurchaseStateChange( PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload );

  public abstract void onRequestPurchaseResponse( RequestPurchase request, ResponseCode responseCode );

  public abstract void onRestoreTransactionsResponse( RestoreTransactions request, ResponseCode responseCode );

  public abstract void onGetPurchaseInformationResponse( GetPurchaseInformation request, ResponseCode responseCode );
}
