/*
 * Drives the app through Robolectric as a player would: each test launches a Driver, which starts
 * on the loading scene 4 and reaches the cover scene 0, then taps into the profile (6), the
 * upgrades (2) or a stage (1). The tests check Game's scene numbers, Param flags and values kept
 * by Save. toCover and toProfile fix the order of steps the tests share. Several tests launch
 * once, write with Save, then launch again so the second start-up reads what was written.
 */
package com.melverio.defender2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.OnlineData;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Driver;

/** Start-up, cover, profile, tutorial, back and pause, driven as a player would. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * A launch must begin on scene 4 and reach the cover within the 8000 ms that waitFor allows,
	 * or the test fails here.
	 */
	private static Driver toCover() {
		Driver d = Driver.launch();
		assertEquals(4, Game.CurrentScene);
		assertTrue(d.waitFor(0, 8000));
		return d;
	}

	/** To the profile; a player past the welcome pages unless welcome is set. */
	private static Driver toProfile(boolean welcome) {
		Driver d = toCover();
		if (!welcome) {
			// Saving help1 as 1 after the launch and before the tap that opens the profile marks
			// the first welcome page as seen, so the profile opens without the tutorial.
			Save.saveData("help1", 1);
		}
		// Cover's Start; the profile is scene 6.
		d.tap(720, 270);
		assertTrue(d.waitFor(6, 1000));
		return d;
	}

	/**
	 * Pass a null o for a static field; the field is made accessible first because the fields read
	 * this way are private.
	 */
	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Help keeps the current tutorial page in a private static field, so each step of the tutorial
	 * test is checked through it.
	 */
	private static int helpType() throws Exception {
		return (Integer) field(Help.class, null, "helpType");
	}

	@Test
	public void coverTogglesAreKeptAcrossLaunches() {
		// Turns music off; the flag is saved as 1 under musicFlag, and the next launch restores it
		// over the true set in memory while leaving sound effects on.
		toCover().tap(50, 230);
		assertFalse(Param.MUSIC_FLAG);
		assertEquals(1, Save.loadData("musicFlag", 3));
		Param.MUSIC_FLAG = true;
		toCover();
		assertFalse(Param.MUSIC_FLAG);
		assertTrue(Param.SOUND_EFFECT_FLAG);
	}

	@Test
	public void coverSharesAndLeadsToTheProfileAndHonorWall() {
		Driver d = toCover();
		Save.saveData("help1", 1);
		// Share opens a chooser whose wrapped ACTION_SEND intent carries the share_content string
		// as its text.
		d.tap(760, 70);
		Intent chooser = shadowOf(d.activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(d.activity.getString(R.string.share_content),
				send.getStringExtra(Intent.EXTRA_TEXT));
		d.tap(690, 170);
		assertTrue(d.waitFor(6, 1000));
	}

	@Test
	public void profileShowsTheSavedNameAndKeepsATypedOne() throws Exception {
		Driver.launch();
		// Saved between two launches so that the one inside toProfile shows it in the ID text.
		Save.saveName("Ann");
		Driver d = toProfile(false);
		Object id = field(OnlineData.class, null, "_IDTxt");
		assertEquals("Ann", field(id.getClass(), id, "_text").toString());
		// Tapping the name opens a text dialog; the Driver types into it and one frame applies the
		// answer to both Save and the shown text.
		d.tap(220, 400);
		d.dialog("Bob");
		d.frame();
		assertEquals("Bob", Save.loadName());
		assertEquals("Bob", field(id.getClass(), id, "_text").toString());
		d.tap(220, 400);
		// An empty answer is ignored: the saved name stays Bob.
		d.dialog("");
		d.frame();
		assertEquals("Bob", Save.loadName());
	}

	@Test
	public void singleGoesToUpgradesAndOnStageOneStraightToBattle() {
		Driver.launch();
		// From stage 2 on, Single leads to the upgrades with the research ad view shown; back at
		// stage 1 the view is hidden and Single goes straight into an offline battle.
		Save.saveData("stage", 2);
		Driver d = toProfile(false);
		d.tap(230, 130);
		assertTrue(d.waitFor(2, 1000));
		d.frame();
		View ad = d.activity.findViewById(R.id.ad_research);
		assertEquals(View.VISIBLE, ad.getVisibility());
		Save.saveData("stage", 1);
		d.back();
		assertTrue(d.waitFor(6, 1000));
		d.frame();
		assertEquals(View.GONE, ad.getVisibility());
		d.tap(230, 130);
		assertTrue(d.waitFor(1, 1000));
		assertFalse(Param.isOnlineMode);
	}

	@Test
	public void battleOpensFromLevelTwoOnly() {
		Driver d = toProfile(false);
		// At level 1 the Battle button leaves the profile in place; level 2, with help7 marked
		// seen, opens the upgrades in online mode.
		d.tap(560, 130);
		d.waitMs(500);
		assertEquals(6, Game.TargetScene);
		Save.saveData("level", 2);
		Save.saveData("help7", 1);
		d.back();
		assertTrue(d.waitFor(0, 1000));
		d.tap(720, 270);
		assertTrue(d.waitFor(6, 1000));
		d.tap(560, 130);
		assertTrue(d.waitFor(2, 1000));
		assertTrue(Param.isOnlineMode);
	}

	@Test
	public void tutorialPagesByTapNameAndBackKey() throws Exception {
		Driver d = toProfile(true);
		// frames of 8 ms, as on a 120 Hz display, type the page out too
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8));
			d.renderer.onDrawFrame(d.gl);
		}
		assertEquals(Help.WELCOME, helpType());
		// A tap once the welcome page has been shown for a while moves on to the name page, but a
		// second tap does not: only typing a name leaves it.
		d.tap(600, 240);
		d.waitMs(1500);
		assertEquals(Help.TAP_NAME, helpType());
		d.tap(600, 240);
		assertEquals(Help.TAP_NAME, helpType());
		d.tap(220, 400);
		d.dialog("Cy");
		d.frame();
		assertEquals(Help.SHOW_EXP, helpType());
		// From the experience page on, the back key turns each page.
		for (int page : new int[] { Help.SHOW_ACHV, Help.SHOW_BTL, Help.FIGHT }) {
			d.waitMs(1500);
			d.back();
			assertEquals(page, helpType());
		}
		// help1 is already saved while pages remain.
		assertEquals(1, Save.loadData("help1"));
		d.waitMs(1500);
		d.back();
		// The last back closes the tutorial and leaves the profile as the target scene.
		assertFalse(Help.isShow());
		assertEquals(6, Game.TargetScene);

		// battle mode's pages once level 2 is reached
		Save.saveData("level", 2);
		d.back();
		assertTrue(d.waitFor(0, 1000));
		d.tap(720, 270);
		assertTrue(d.waitFor(6, 1000));
		// Returning to the profile at level 2 opens the battle-mode pages at UNLOCK.
		assertEquals(Help.UNLOCK, helpType());
		assertTrue(Help.isShow());
	}

	@Test
	public void backPausesTheBattleAndLeavingTheAppSaves() {
		Driver d = toProfile(false);
		d.tap(230, 130);
		assertTrue(d.waitFor(1, 1000));
		// In a stage, back pauses and a second back resumes.
		d.back();
		assertTrue(Game.isPaused());
		d.back();
		assertFalse(Game.isPaused());

		Param.gold = 700;
		// Pausing the activity pauses the game and saves the gold in memory.
		d.controller.pause();
		assertTrue(Game.isPaused());
		assertEquals(700, Save.loadData("gold"));
		d.controller.resume();
		assertFalse(Game.isPaused());
	}

	@Test
	public void backOnTheCoverEndsTheGame() {
		Driver d = toCover();
		// Back on the cover finishes the activity.
		d.back();
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void aPauseBeforeTheProfileKeepsTheSavedFigures() {
		Driver.launch();
		Save.saveData("gold", 500);
		Save.saveData("killMonster", 40);
		Driver d = Driver.launch();
		// A pause before the profile has been opened writes nothing over the figures saved before
		// this launch.
		d.controller.pause();
		assertEquals(500, Save.loadData("gold"));
		assertEquals(40, Save.loadData("killMonster"));
	}

	@Test
	public void aNewPlayerStartsAtLevelStageAndBattleLevelOne() {
		Driver.launch();
		// A new player's save starts at level, stage and battle level 1 with no gold; the device
		// ID is created once and reads the same on a second call.
		assertEquals(1, Save.loadData("level"));
		assertEquals(1, Save.loadData("stage"));
		assertEquals(1, Save.loadData("battleLevel"));
		assertEquals(0, Save.loadData("gold"));
		assertEquals(0, Save.loadData("isShowAd", 3));
		String id = Save.loadDeviceID();
		assertFalse(id.isEmpty());
		assertEquals(id, Save.loadDeviceID());
	}

	@Test
	public void theClockStandsStillWhilePaused() {
		Driver d = toCover();
		long t = Game.getGameTime();
		d.waitMs(500);
		// While running, 500 ms waited gives at least 490 ms of game time.
		assertTrue(Game.getGameTime() >= t + 490);
		Game.pause();
		t = Game.getGameTime();
		d.waitMs(500);
		// While paused, both the clock and the last frame span stand at their values.
		assertEquals(t, Game.getGameTime());
		assertEquals(0f, Game.getLastSpanTime(), 0f);
		Game.resume();
		d.frame();
		assertNotEquals(0f, Game.getLastSpanTime(), 0f);
		// After resume, one frame gives a non-zero span and the clock moves less than 20 ms, so
		// the paused time is not counted.
		assertTrue(Game.getGameTime() - t < 20);
	}
}
