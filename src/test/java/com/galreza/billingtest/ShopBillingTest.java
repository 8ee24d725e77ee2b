/*
 * Robolectric tests of the shop's in-app purchase flow, run on the activity that Driver launches
 * after StoreStandIn is bound. Several tests reach the shop through openShop, tap a pack, and then
 * check Param values, the data in Save and whether an AlertDialog appeared. Others build a
 * BillingService and RequestPurchase directly and feed them response codes or broadcasts. tearDown
 * sets StoreStandIn back to unpaid answers so that a paid answer does not carry into the next
 * test.
 */
package com.galreza.billingtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;

import com.galreza.billingtest.impl.BillingService;
import com.galreza.billingtest.impl.Consts;
import com.galreza.billingtest.request.RequestPurchase;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.defender2.Save;

import stubs.Driver;
import stubs.StoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShopBillingTest {

	private Driver _driver;

	@Before
	public void setUp() {
		StoreStandIn.bind();
		_driver = Driver.launch();
	}

	/**
	 * Waits up to 10 s for scene 0, moves to scene 2 and waits for it, then taps the shop corner
	 * and expects scene 5 within 3 s. Each waitFor result is asserted, so a timeout fails the test
	 * at that step.
	 */
	private void openShop() {
		assertTrue(_driver.waitFor(0, 10000));
		Game.tranScene(2, 0);
		assertTrue(_driver.waitFor(2, 3000));
		_driver.tap(536, 442); // the upgrades screen's shop corner
		assertTrue(_driver.waitFor(5, 3000));
	}

	@After
	public void tearDown() {
		StoreStandIn.answerPaid(false);
	}

	private String latestDialogTitle() {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return d.getTitle().toString();
	}

	@Test
	public void cancelledPackCreditsNothingAndShowsNoDialog() {
		openShop();
		// With the default unpaid answer, tapping a pack must leave gold unchanged in memory and
		// in Save, keep ads on and show no dialog.
		int gold = Param.gold;
		_driver.tap(210, 355); // 8000 coins
		assertEquals(gold, Param.gold);
		assertEquals(gold, Save.loadData("gold"));
		assertTrue(Param.isShowAd);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unavailableStoreCreditsNothingAndTellsWhatFailed() {
		// Uses a fresh service with no shop open and feeds the request error codes directly; each
		// code's dialog title is checked before the next code replaces that dialog.
		BillingService service = new BillingService();
		service.setContext(_driver.activity);
		RequestPurchase request = new RequestPurchase(service, "defender4");
		int stone = Param.stone;
		request.responseCodeReceived(Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
		assertEquals(_driver.activity.getString(R.string.billing_not_supported_title), latestDialogTitle());
		request.responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		assertEquals(_driver.activity.getString(R.string.cannot_connect_title), latestDialogTitle());
		// Neither error code may add crystals.
		assertEquals(stone, Param.stone);
	}

	@Test
	public void paidPackCreditsAndSavesAndTurnsAdsOff() {
		openShop();
		// With a paid answer, 270 crystals must reach Param.stone and the magicStone entry in
		// Save. Ads must also be off in memory, isShowAd must load as 1, and no dialog may show.
		int stone = Param.stone;
		StoreStandIn.answerPaid(true);
		_driver.tap(590, 115); // 270 crystals
		assertEquals(stone + 270, Param.stone);
		assertEquals(stone + 270, Save.loadData("magicStone"));
		assertFalse(Param.isShowAd);
		assertEquals(1, Save.loadData("isShowAd", 3));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backLeavesTheShopForTheUpgrades() {
		openShop();
		// Back from scene 5 must return to scene 2 within 3 s.
		_driver.back();
		assertTrue(_driver.waitFor(2, 3000));
	}

	@Test
	public void requestWaitsUntilTheStoreConnects() {
		BillingService service = new BillingService();
		service.setContext(_driver.activity);
		StoreStandIn.answerPaid(true);
		int stone = Param.stone;
		// runRequest returns true at once, yet nothing is connected or credited until the next
		// frame; after it the service is connected and the 25 crystals have arrived.
		assertTrue(new RequestPurchase(service, "defender4").runRequest());
		assertFalse(service.isServiceConnected());
		assertEquals(stone, Param.stone);
		_driver.frame();
		assertTrue(service.isServiceConnected());
		assertEquals(stone + 25, Param.stone); // defender4: 25 crystals
	}

	@Test
	public void refusedRequestIsNotTrackedUnderTheInvalidId() {
		BillingService service = new BillingService();
		service.setContext(_driver.activity);
		StoreStandIn.answerPaid(true);
		int stone = Param.stone;
		int gold = Param.gold;
		// The store gives no buy page for a request without an item: the invalid request id.
		assertTrue(new RequestPurchase(service, null).runRequest());
		_driver.frame();
		// A RESULT_OK broadcast for the invalid request id must not add crystals or gold or show a
		// dialog.
		_driver.activity.sendBroadcast(new Intent(Consts.ACTION_RESPONSE_CODE)
				.putExtra(Consts.INAPP_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID)
				.putExtra(Consts.INAPP_RESPONSE_CODE, Consts.ResponseCode.RESULT_OK.ordinal()));
		_driver.frame();
		assertEquals(stone, Param.stone);
		assertEquals(gold, Param.gold);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
