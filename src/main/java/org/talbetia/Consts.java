/*
 * Maps the store's integer answers to enums by position, so each constant's place in its list is
 * its number.
 */
package org.talbetia;

/**
 * The numbers the store's billing service answers with, in the store's order.
 */
public class Consts {

  public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static ResponseCode valueOf( int index ) {
      // There is no range check: a number outside 0 to 6 throws ArrayIndexOutOfBoundsException.
      return values()[index];
    }
  }

  public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseState valueOf( int index ) {
      return values()[index];
    }
  }
}
