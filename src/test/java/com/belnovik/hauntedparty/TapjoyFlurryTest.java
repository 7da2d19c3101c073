/*
 * Checks that the game's Tapjoy and Flurry calls reach those libraries as built for tests, which
 * log what they are handed, and that earned points come back to the game. The Flurry checks
 * compare the library's log messages in order.
 */
package com.belnovik.hauntedparty;

import static nativegame.NativeGame.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tapjoy.TapjoyConnect;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TapjoyFlurryTest extends GameTest {
	private static List<String> flurryLog() {
		// Messages logged under the FlurryAgent tag, oldest first.
		return ShadowLog.getLogsForTag("FlurryAgent").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void tapjoyConnectsShowsOffersAndHandsOnPoints() {
		hauntedparty.RequestTapjoyConnect("pub", "secret");
		assertEquals("connect pub {enable_logging=true}", ShadowLog.getLogsForTag("TapjoyConnect").get(0).msg);
		// Fires the earned-points callback by hand, as Tapjoy would, and expects the game to hear
		// the amount.
		TapjoyConnect.getTapjoyConnectInstance().earnedPointsNotifier.earnedTapPoints(7);
		assertTrue(calls.contains("OnPointsEarned(7)"));
		hauntedparty.ShowOffers();
		assertEquals("Offers", shadowOf(latestDialog()).getTitle());
	}

	@Test
	public void flurrySessionAndEventsArriveInOrder() {
		hauntedparty.flurryStartSession("KEY");
		hauntedparty.flurryLogEvent("scare");
		hauntedparty.flurryLogEvent("level", true);
		hauntedparty.flurryEndTimedEvent("level");
		hauntedparty.flurryEndSession();
		assertEquals(Arrays.asList("onStartSession KEY", "logEvent scare", "logEvent level timed true",
				"endTimedEvent level", "onEndSession"), flurryLog());
	}

	@Test
	public void flurryEventParamsAreReadFromTheGamesString() {
		Map<String, String> params = new HashMap<>();
		params.put("level", "3");
		params.put("mode", "hard");
		hauntedparty.flurryLogEventWithParams("level_up", "level||3|||mode||hard", false);
		// Pairs are split on ||| and each key from its value on ||, so "level||3|||mode||hard"
		// gives level=3 and mode=hard.
		assertEquals(Collections.singletonList("logEvent level_up " + params + " timed false"), flurryLog());

		// Worked example: of b||1, a||b||c, b||2 and a||, only b survives, with the later value 2;
		// entries without exactly one key and one value are dropped.
		assertEquals(Collections.singletonMap("b", "2"), hauntedparty.dictFromFlurryString("b||1|||a||b||c|||b||2|||a||"));
		// An empty string gives an empty map.
		assertEquals(Collections.emptyMap(), hauntedparty.dictFromFlurryString(""));
	}
}
