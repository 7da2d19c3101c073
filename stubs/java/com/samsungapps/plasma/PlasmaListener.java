// Stand-in for Samsung's Plasma in-app purchase library (a billing service, not rebuilt): the
// callbacks the store answers through.
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<ItemInformation> itemInformationList);

	void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation);

	void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket);

	void onPurchasedItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList);
}
