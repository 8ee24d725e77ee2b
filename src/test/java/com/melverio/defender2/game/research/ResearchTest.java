/*
 * Exercises the upgrades screen (scene 2) by tapping tabs, items and the action button at fixed
 * design points. Each test then checks item levels, bows, gold, crystals and the coin and stone
 * spend counters in Param and in Save. setUp waits for the cover and resets mode, level and spend
 * counters; enter writes the save keys before the scene switch, so the screen starts from them.
 * Param.level is raised before enter where a test needs bows or locked items.
 */
package com.melverio.defender2.game.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.game.Help;

import stubs.Driver;

/** The upgrades screen driven by taps (design coordinates, y from the bottom). */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

	/**
	 * Left-hand tab buttons, one every 75 units going down.
	 */
	private static final float[] TAB_DEFENDER = { 50, 350 }, TAB_MAGIC = { 50, 275 },
			TAB_WALL = { 50, 200 }, TAB_BOW = { 50, 125 };
	private static final float[] ACTION = { 690, 40 }; // upgrade, buy and equip
	/**
	 * Item icons on the tab pages.
	 */
	private static final float[] WALL = { 162, 342 }, POWER_SHOT = { 162, 242 },
			MULTI_ARROW = { 392, 342 }, PIERCE = { 507, 342 }, METEOR = { 277, 242 };
	/**
	 * Bow grid: columns 54 units apart, later rows lower on screen and so at smaller y.
	 */
	private static final float[] BOW_1 = { 146, 276 }, BOW_2 = { 200, 276 }, BOW_19 = { 146, 136 };

	private Driver _driver;

	@Before
	public void setUp() {
		_driver = Driver.launch();
		// Up to 10 s for the first launch to reach the cover.
		assertTrue(_driver.waitFor(0, 10000));
		Param.isOnlineMode = false;
		Param.level = 1;
		Param.costCoin = 0;
		Param.costStone = 0;
	}

	/** Saves the given key/value pairs, then opens the upgrades screen, which loads them. */
	private void enter(Object... saved) {
		// Arguments go in key, value pairs; an odd count fails on the last key, and each value
		// must be an Integer.
		for (int i = 0; i < saved.length; i += 2) {
			Save.saveData((String) saved[i], (Integer) saved[i + 1]);
		}
		Game.tranScene(2, 0);
		assertTrue(_driver.waitFor(2, 3000));
	}

	private void tap(float[] p) {
		_driver.tap(p[0], p[1]);
	}

	@Test
	public void upgradeTakesGoldCountsItAndSavesTheLevel() {
		enter("gold", 1000);
		tap(TAB_WALL);
		// The first wall upgrade costs 100 gold; the level, the gold left and the coin counter are
		// all saved.
		tap(WALL);
		tap(ACTION);
		assertEquals(1, ItemParam.getLevel(0));
		assertEquals(1, Save.loadData("item0"));
		assertEquals(900, Param.gold);
		assertEquals(900, Save.loadData("gold"));
		assertEquals(100, Param.costCoin);
		assertEquals(100, Save.loadData("costCoin"));
	}

	@Test
	public void bowIsBoughtOnceThenEquipped() {
		Param.level = 2;
		enter("gold", 600);
		tap(TAB_BOW);
		// Bow 1 costs 500 gold: the first action buys it, and the second equips it as item 24
		// without taking more gold.
		tap(BOW_1);
		tap(ACTION);
		assertEquals(100, Save.loadData("gold"));
		assertEquals(1, Save.loadData("bow1"));
		tap(ACTION);
		assertEquals(100, Param.gold);
		assertEquals(1, ItemParam.getLevel(24));
		assertEquals(1, Save.loadData("item24"));
	}

	@Test
	public void higherMagicTierIsEquippedThroughTheHelpAndThePanel() throws Exception {
		// Buying the meteor saves item16 and sets item25 to 1; the help that opens must fade fully
		// in before its areas take taps.
		enter("gold", 5000, "item14", 4, "item15", 3, "item25", 1);
		tap(TAB_MAGIC);
		tap(METEOR);
		tap(ACTION);
		assertEquals(1, Save.loadData("item16"));
		assertEquals(1, ItemParam.getLevel(25));
		assertTrue(Help.isShow());
		_driver.frames(20); // it fades in
		Field alpha = Help.class.getDeclaredField("showAlpha");
		alpha.setAccessible(true);
		assertEquals(1, alpha.getFloat(null), 0);
		// The two taps equip the meteor in the fire slot, which raises item25 to 2, saves help14
		// and closes the help.
		tap(new float[] { 237, 441 }); // the fire slot, under Help's first area
		tap(new float[] { 237, 287 }); // the meteor, second in the opened panel
		assertEquals(2, Save.loadData("item25"));
		assertEquals(1, Save.loadData("help14"));
		assertFalse(Help.isShow());
	}

	@Test
	public void firstMagicOfASeriesIsEquippedAtOnce() {
		enter("gold", 5000, "item14", 2);
		tap(TAB_MAGIC);
		// A series' first magic is equipped straight away as item26, with no help.
		tap(new float[] { 392, 342 }); // ice cone
		tap(ACTION);
		assertEquals(1, Save.loadData("item26"));
		assertFalse(Help.isShow());
	}

	@Test
	public void shopAreaOpensTheShop() {
		enter();
		// The shop area leads to scene 5.
		_driver.tap(536, 442);
		assertTrue(_driver.waitFor(5, 3000));
	}

	@Test
	public void startGoesIntoTheStageOffline() {
		enter();
		// Start leads to the stage, scene 1.
		_driver.tap(700, 440);
		assertTrue(_driver.waitFor(1, 3000));
	}

	@Test
	public void withoutEnoughMoneyNothingIsTaken() {
		Param.level = 2;
		// With 50 gold and 5 crystals, neither the 100-gold wall upgrade nor bow 19 can be bought,
		// and no counter moves.
		enter("gold", 50, "magicStone", 5);
		tap(TAB_WALL);
		tap(WALL);
		tap(ACTION);
		tap(TAB_BOW);
		tap(BOW_19);
		tap(ACTION);
		assertEquals(0, Save.loadData("item0"));
		assertEquals(0, Save.loadData("bow19"));
		assertEquals(50, Save.loadData("gold"));
		assertEquals(5, Save.loadData("magicStone"));
		assertEquals(0, Param.costCoin);
	}

	@Test
	public void stonePricedThingsTakeCrystalsOnly() {
		Param.level = 2;
		enter("gold", 1000, "magicStone", 30, "item7", 10, "item8", 10);
		tap(TAB_DEFENDER);
		// Piercing costs 5 crystals and bow 19 costs 10, so 30 crystals fall to 15 while the gold
		// stays at 1000.
		tap(PIERCE);
		tap(ACTION);
		assertEquals(1, Save.loadData("item13"));
		assertEquals(25, Save.loadData("magicStone"));
		tap(TAB_BOW);
		tap(BOW_19);
		tap(ACTION);
		assertEquals(1, Save.loadData("bow19"));
		assertEquals(15, Param.stone);
		assertEquals(1000, Save.loadData("gold"));
		// The stone achievement counts only crystals spent on mana.
		assertEquals(0, Param.costStone);
		assertEquals(0, Param.costCoin);
	}

	@Test
	public void lockedAndMaxedThingsCannotBeBought() {
		Param.level = 4;
		enter("gold", 100000, "item7", 5, "item9", 3, "item10", 2, "item0", 20);
		tap(TAB_DEFENDER);
		// Multi-arrow stays locked; power shot goes from 3 to 4 for 750 gold; the wall is at its
		// max of 20; bow 2 stays locked.
		tap(MULTI_ARROW); // needs power shot 3 and fatal blow 3
		tap(ACTION);
		tap(POWER_SHOT); // needs strength 5: open
		tap(ACTION);
		tap(TAB_WALL);
		tap(WALL); // at its max level
		tap(ACTION);
		tap(TAB_BOW);
		tap(BOW_2); // needs level 5
		tap(ACTION);
		assertEquals(0, Save.loadData("item11"));
		assertEquals(4, Save.loadData("item9"));
		assertEquals(20, Save.loadData("item0"));
		assertEquals(0, Save.loadData("bow2"));
		assertEquals(100000 - 750, Save.loadData("gold"));
	}
}
