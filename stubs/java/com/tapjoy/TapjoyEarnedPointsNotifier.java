// Stand-in for the Tapjoy ad library (not rebuilt): what Tapjoy calls when points come in.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
