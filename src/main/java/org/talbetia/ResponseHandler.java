/*
 * Holds one static observer, set and cleared under the class lock.
 */
package org.talbetia;

import java.util.function.Consumer;

/**
 * Hands the store's answers to the one registered purchase observer, on its Handler's thread; while
 * none is registered they reach no one.
 */
public class ResponseHandler {
  private static AbstractPurchaseObserver sPurchaseObserver;

  public static synchronized void register( AbstractPurchaseObserver observer ) {
    // A new registration replaces the previous observer.
    sPurchaseObserver = observer;
  }

  public static synchronized void unregister( AbstractPurchaseObserver observer ) {
    // Clears only when the caller is the current observer, so a late unregister from a replaced
    // observer leaves the newer one in place.
    if( sPurchaseObserver == observer ) {
      sPurchaseObserver = null;
    }
  }

  static synchronized void notifyObserver( final Consumer<AbstractPurchaseObserver> callback ) {
    final AbstractPurchaseObserver observer = sPurchaseObserver;
    if( observer != null ) {
      // The observer is fixed when the answer is posted, so the callback still reaches it if it is
      // unregistered before the Handler runs it.
      observer.mHandler.post( () -> callback.accept( observer ) );
    }
  }
}
