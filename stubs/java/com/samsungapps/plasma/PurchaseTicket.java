// Stand-in for Samsung's Plasma in-app purchase library (a billing service, not rebuilt): a type the
// listener's callbacks name; the stand-in hands over no details.
package com.samsungapps.plasma;

public class PurchaseTicket {
}
