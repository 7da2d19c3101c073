/*
 * Sends in-app billing requests to the store's bound service and turns its answers into observer
 * callbacks. A request calls runRequest, which sends at once when a service is held, or else binds
 * and queues itself until onServiceConnected drains the queue. sendRequest builds the common
 * Bundle, lets the subclass add its keys and hands the reply to responseReceived. A successful
 * purchase chains a GetPurchaseInformation request, whose signed data purchaseStateChanged parses.
 * mService and mPendingRequests are the shared state, and unbind or a lost service clears
 * mService.
 */
package org.talbetia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talbetia.Consts.PurchaseState;
import org.talbetia.Consts.ResponseCode;

/**
 * Talks to the store's billing service: binds it at the first request, sends each request as a
 * Bundle and hands what the store answers to ResponseHandler.
 */
public class BillingService implements ServiceConnection {
  private static final String TAG = "BillingService";

  /**
   * Must be set before the first request or unbind, since binding, unbinding and the package name
   * all read it.
   */
  private Context mContext;
  private IMarketBillingService mService;
  /**
   * Requests made while the bind is under way, sent first-in first-out once the service connects.
   */
  private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

  public void setContext( Context context ) {
    mContext = context;
  }

  public void requestPurchase( String productId, String developerPayload ) {
    new RequestPurchase( productId, developerPayload ).runRequest();
  }

  public void unbind() {
    try {
      // Throws IllegalArgumentException when this connection is not bound, which is logged and
      // ignored so unbind can be called at any time.
      mContext.unbindService( this );
    } catch( IllegalArgumentException e ) {
      Log.i( TAG, "the billing service was not bound" );
    }
    // Cleared so that the next request binds again instead of using a released service.
    mService = null;
  }

  @Override
  public void onServiceConnected( ComponentName name, IBinder service ) {
    mService = IMarketBillingService.Stub.asInterface( service );
    while( !mPendingRequests.isEmpty() ) {
      mPendingRequests.removeFirst().sendRequest();
    }
  }

  @Override
  public void onServiceDisconnected( ComponentName name ) {
    mService = null;
  }

  abstract class BillingRequest {
    private final String mMethod;

    BillingRequest( String method ) {
      mMethod = method;
    }

    void runRequest() {
      // Three cases: a held service sends now; a successful bind queues the request for
      // onServiceConnected; a refused bind reports RESULT_SERVICE_UNAVAILABLE to the observer
      // without sending anything.
      if( mService != null ) {
        sendRequest();
      } else if( mContext.bindService( new Intent( "com.android.vending.billing.MarketBillingService.BIND" ).setPackage( "com.android.vending" ), BillingService.this, Context.BIND_AUTO_CREATE ) ) {
        mPendingRequests.add( this );
      } else {
        Log.w( TAG, "could not bind to the billing service" );
        responseCodeReceived( ResponseCode.RESULT_SERVICE_UNAVAILABLE );
      }
    }

    void sendRequest() {
      Bundle request = new Bundle();
      request.putString( "BILLING_REQUEST", mMethod );
      // Every request carries the method, API version 1 and the app's package; the subclass adds
      // only its own keys.
      request.putInt( "API_VERSION", 1 );
      request.putString( "PACKAGE_NAME", mContext.getPackageName() );
      addParams( request );
      try {
        Bundle response = mService.sendBillingRequest( request );
        // The reply's number indexes ResponseCode in declaration order, so 0 gives RESULT_OK and 1
        // gives RESULT_USER_CANCELED.
        responseReceived( ResponseCode.valueOf( response.getInt( "RESPONSE_CODE" ) ), response );
      } catch( RemoteException e ) {
        Log.w( TAG, "the billing service went away", e );
        // A dead binder is dropped, so the next runRequest binds afresh; the observer is told the
        // service is unavailable.
        mService = null;
        responseCodeReceived( ResponseCode.RESULT_SERVICE_UNAVAILABLE );
      }
    }

    abstract void addParams( Bundle request );

    abstract void responseReceived( ResponseCode responseCode, Bundle response );

    abstract void responseCodeReceived( ResponseCode responseCode );
  }

  public class RequestPurchase extends BillingRequest {
    public final String mProductId;
    public final String mDeveloperPayload;

    RequestPurchase( String productId, String developerPayload ) {
      super( "REQUEST_PURCHASE" );
      mProductId = productId;
      mDeveloperPayload = developerPayload;
    }

    @Override
    void addParams( Bundle request ) {
      request.putString( "ITEM_ID", mProductId );
      request.putString( "DEVELOPER_PAYLOAD", mDeveloperPayload );
    }

    @Override
    void responseReceived( ResponseCode responseCode, Bundle response ) {
      // Posted before the follow-up request exists, so on the observer's thread the purchase
      // response always comes before the state changes it leads to.
      responseCodeReceived( responseCode );
      // The purchase went through: its state is in the store's purchase information.
      if( responseCode == ResponseCode.RESULT_OK ) {
        new GetPurchaseInformation( new String[] { response.getString( "notification_id" ) } ).runRequest();
      }
    }

    @Override
    void responseCodeReceived( final ResponseCode responseCode ) {
      ResponseHandler.notifyObserver( observer -> observer.onRequestPurchaseResponse( this, responseCode ) );
    }
  }

  public class GetPurchaseInformation extends BillingRequest {
    private final String[] mNotifyIds;

    GetPurchaseInformation( String[] notifyIds ) {
      super( "GET_PURCHASE_INFORMATION" );
      mNotifyIds = notifyIds;
    }

    @Override
    void addParams( Bundle request ) {
      request.putStringArray( "NOTIFY_IDS", mNotifyIds );
    }

    @Override
    void responseReceived( ResponseCode responseCode, Bundle response ) {
      // State changes are posted before the response code, so each order's onPurchaseStateChange
      // runs before onGetPurchaseInformationResponse.
      if( responseCode == ResponseCode.RESULT_OK ) {
        purchaseStateChanged( response.getString( "inapp_signed_data" ) );
      }
      responseCodeReceived( responseCode );
    }

    @Override
    void responseCodeReceived( final ResponseCode responseCode ) {
      ResponseHandler.notifyObserver( observer -> observer.onGetPurchaseInformationResponse( this, responseCode ) );
    }
  }

  /** Nothing in the program restores transactions; the type names the observer's callback for them. */
  public class RestoreTransactions {
  }

  /**
   * Reads a JSON object whose orders array holds one entry per order and posts one
   * onPurchaseStateChange for each, always with quantity 1.
   */
  private void purchaseStateChanged( String signedData ) {
    try {
      JSONArray orders = new JSONObject( signedData ).getJSONArray( "orders" );
      for( int i = 0; i < orders.length(); i++ ) {
        final JSONObject order = orders.getJSONObject( i );
        // purchaseState indexes PurchaseState, so 0 gives PURCHASED and 2 gives REFUNDED.
        final PurchaseState state = PurchaseState.valueOf( order.getInt( "purchaseState" ) );
        final String productId = order.getString( "productId" );
        final long purchaseTime = order.getLong( "purchaseTime" );
        // An order without developerPayload yields null rather than an empty string.
        final String developerPayload = order.optString( "developerPayload", null );
        ResponseHandler.notifyObserver( observer -> observer.onPurchaseStateChange( state, productId, 1, purchaseTime, developerPayload ) );
      }
    } catch( JSONException e ) {
      // A parse error ends the loop: orders before the bad one have already been posted, and later
      // ones are not.
      Log.e( TAG, "unreadable purchase information: " + signedData, e );
    }
  }
}
