/*
 * Robolectric tests of event tracking. setUp clears the tracker's recorded events, binds
 * StoreStandIn and launches the game to scene 0. The tests check the stage-result and level-up
 * events, the dispatch on pause and the account being cleared on finish. They also check how an
 * install-referrer broadcast is saved and placed in front of purchase event names.
 */
package com.melverio.api.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.data.XpData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Driver;
import stubs.StoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

	/**
	 * Prefix that app-level events carry in the recorded strings.
	 */
	private static final String APP = "com.melverio.defender2|";

	private Driver _driver;

	@Before
	public void setUp() {
		GoogleAnalyticsTracker.events.clear();
		StoreStandIn.bind();
		_driver = Driver.launch();
		assertTrue(_driver.waitFor(0, 10000));
	}

	/**
	 * Sends the store's install-referrer broadcast and idles the main looper so that receivers
	 * handle it before the test continues.
	 */
	private void referrer(String referrer) {
		_driver.activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sessionResultAndLevelUpAreTrackedAndDispatchedOnPause() {
		assertEquals("UA-00000000-0", GoogleAnalyticsTracker.account);
		Param.isOnlineMode = false;
		Param.isWin = true;
		Param.stage = 4;
		// XP is set one below the level's maximum, so winning stage 4 must raise the player by one
		// level.
		Param.xp = XpData.getMaxXp(Param.level) - 1;
		int level = Param.level;
		Game.tranScene(3, 0);
		assertTrue(_driver.waitFor(3, 3000));
		// The result event carries the stage number and the current gold; the level-up event names
		// the new level.
		assertTrue(GoogleAnalyticsTracker.events.contains("level_pass|4|pass|" + Param.gold));
		assertTrue(GoogleAnalyticsTracker.events.contains(APP + "Player_Level|Lv_" + (level + 1) + "|0"));
		int dispatched = GoogleAnalyticsTracker.dispatchCount;
		// Pausing must dispatch exactly once, and finishing must clear the account.
		_driver.controller.pause();
		assertEquals(dispatched + 1, GoogleAnalyticsTracker.dispatchCount);
		_driver.activity.finish();
		assertNull(GoogleAnalyticsTracker.account);
	}

	@Test
	public void referrerHeadsThePurchaseEvent() {
		// Source and medium, joined by '/', must head the charge event for the 8000-coin pack,
		// which is recorded as defender1.
		referrer("utm_source=forum&utm_medium=post&utm_campaign=spring");
		Game.tranScene(2, 0);
		assertTrue(_driver.waitFor(2, 3000));
		_driver.tap(536, 442); // the upgrades screen's shop corner
		assertTrue(_driver.waitFor(5, 3000));
		StoreStandIn.answerPaid(true);
		// finally resets the paid answer even if the tap throws, so later tests see unpaid
		// answers.
		try {
			_driver.tap(210, 355); // 8000 coins
		} finally {
			StoreStandIn.answerPaid(false);
		}
		assertTrue(GoogleAnalyticsTracker.events.contains(APP + "forum/post_Charge|defender1|0"));
	}

	@Test
	public void referrerWithoutATrailingPartIsKeptWhole() {
		// Without a campaign part, the saved referrer is the whole string.
		referrer("utm_source=forum&utm_medium=post");
		assertEquals("utm_source=forum&utm_medium=post",
				EventTrackerPrefs.getReferrerString(_driver.activity));
		// extras without a referrer still reach the analytics receiver, and the saved one stays
		_driver.activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("campaign", "spring"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AnalyticsReceiver.referrer);
		assertEquals("utm_source=forum&utm_medium=post",
				EventTrackerPrefs.getReferrerString(_driver.activity));
	}
}
