/*
 * Turns billing callbacks into AndroidStore's integer states and reports them through the native
 * transactionDidChangeState. Purchase state changes map to purchased, canceled, refunded or
 * failed. Purchase request responses report canceled or failed, while RESULT_OK is only logged.
 * Purchase-information errors are reported as failed, with the response code name in place of an
 * item id. Restore and billing-supported callbacks only log.
 */
package org.talbetia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.talbetia.BillingService.GetPurchaseInformation;
import org.talbetia.BillingService.RequestPurchase;
import org.talbetia.BillingService.RestoreTransactions;
import org.talbetia.Consts.PurchaseState;
import org.talbetia.Consts.ResponseCode;

class PurchaseObserver extends AbstractPurchaseObserver {

  private static final String TAG = "PurchaseObserver";

  public PurchaseObserver( Handler handler, Context context ) {
    // The cast requires the context to be an Activity; any other Context throws ClassCastException
    // while the observer is being built.
    super( (Activity) context, handler );
  }

  /**
   * Only logged; native code is never told whether billing is supported.
   */
  @Override
  public void onBillingSupported( boolean supported ) {
    Log.i( TAG, "supported: " + supported );
  }

  @Override
  public void onPurchaseStateChange( PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload ) {
    Log.i( TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState );
    // Any PurchaseState other than the three named cases falls to default and is reported as
    // FAILED, so a new enum value would show up in native code as a failure.
    switch( purchaseState ) {
      case PURCHASED:
        AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_PURCHASED, itemId );
        break;
      case CANCELED:
        AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_CANCELED, itemId );
        break;
      case REFUNDED:
        AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_REFUNDED, itemId );
        break;
      default:
        AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_FAILED, itemId );
    }
  }

  @Override
  public void onGetPurchaseInformationResponse( GetPurchaseInformation request, ResponseCode responseCode ) {
    Log.d( TAG, "onGetPurchaseInformationResponse : " + responseCode );
    // Each listed error reports FAILED with the code's own name as item_id, so native code has to
    // tell these names apart from product ids. Any code not listed, RESULT_OK included, is only
    // logged.
    if( responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE ) {
      Log.i( TAG, "Handled RESULT_SERVICE_UNAVAILABLE" );
      AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_FAILED, "RESULT_SERVICE_UNAVAILABLE" );

    } else if( responseCode == ResponseCode.RESULT_BILLING_UNAVAILABLE ) {
      Log.i( TAG, "Handled RESULT_BILLING_UNAVAILABLE" );
      AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_FAILED, "RESULT_BILLING_UNAVAILABLE" );

    } else if( responseCode == ResponseCode.RESULT_ERROR ) {
      Log.i( TAG, "Handled RESULT_ERROR" );
      AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_FAILED, "RESULT_ERROR" );

    } else if( responseCode == ResponseCode.RESULT_DEVELOPER_ERROR ) {
      Log.i( TAG, "Handled RESULT_DEVELOPER_ERROR" );
      AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_FAILED, "RESULT_DEVELOPER_ERROR" );

    } else if( responseCode == ResponseCode.RESULT_ITEM_UNAVAILABLE ) {
      Log.i( TAG, "Handled RESULT_ITEM_UNAVAILABLE" );
      AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_FAILED, "RESULT_ITEM_UNAVAILABLE" );

    } else {
      Log.i( TAG, "onGetPurchaseInformationResponse response not handled " + responseCode );
    }
  }

  @Override
  public void onRequestPurchaseResponse( RequestPurchase request, ResponseCode responseCode ) {
    Log.d( TAG, request.mProductId + ": " + responseCode );
    // RESULT_OK only logs and sends no state; in this class PURCHASED comes only from
    // onPurchaseStateChange.
    if( responseCode == ResponseCode.RESULT_OK ) {
      Log.i( TAG, "purchase was successfully sent to server" );
      System.out.println( "sending purchase request: " + request.mProductId );
    } else if( responseCode == ResponseCode.RESULT_USER_CANCELED ) {
      Log.i( TAG, "user canceled purchase" );
      System.out.println( "purchase canceled: " + request.mProductId );
      AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_CANCELED, request.mProductId );
    } else {
      // Every code other than OK and USER_CANCELED, such as an unavailable-item or developer
      // error, is reported as FAILED against the requested product id.
      Log.i( TAG, "purchase failed " + responseCode );
      System.out.println( "request purchase returned: " + responseCode );
      AndroidStore.transactionDidChangeState( AndroidStore.TRANSACTION_STATE_FAILED, request.mProductId );
    }
  }

  @Override
  public void onRestoreTransactionsResponse( RestoreTransactions request, ResponseCode responseCode ) {
    // Restore results are only logged; nothing here calls into native code, so restored purchases
    // reach it only through onPurchaseStateChange.
    if( responseCode == ResponseCode.RESULT_OK ) {
      Log.d( TAG, "completed RestoreTransactions request" );
    } else {
      Log.d( TAG, "RestoreTransactions error: " + responseCode );
    }
  }

}
