/*
 * Plays stages of the main game through the Driver on an 800x480 landscape screen. MainGame's
 * private parts (monster list, arrows, magic, wall, mission) are read by reflection to check
 * kills, gold, damage, magic, waves and the replay of online reports. setUp resets the Param
 * figures, reloads item levels and closes any open help, because these statics outlive a test in
 * the same JVM. start enters scene 1 at a stage, fight holds a finger on the monster nearest the
 * wall, and lose lets the wall fall and taps through to the result scene 3.
 */
package com.melverio.defender2.game.maingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.report.SingleRep;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import stubs.Driver;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest {

	private Driver d;
	private MainGame game;

	@Before
	public void setUp() {
		Param.isOnlineMode = false;
		// Kill, gold, stone and spend counters start at zero, so each test's asserts count only
		// its own play.
		Param.kills = Param.gold = Param.stone = Param.costCoin = Param.costStone = Param.totalKills = 0;
		Param.castFire = Param.xp = 0;
		Param.level = Param.btLevel = 1;
		d = Driver.launch();
		ItemParam.loadLevel(); // levels an earlier test in this JVM set
		game = (MainGame) field(d.renderer, "_mainGame");
		// a help left open by an earlier test in this JVM
		try {
			Field f = Help.class.getDeclaredField("isShow");
			f.setAccessible(true);
			f.set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reflection failures become unchecked so setUp and the tests need not declare them.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Monster monster(MainGame g) {
		return (Monster) field(g, "_monster");
	}

	private void start(int stage) {
		// Param.stage is set before the switch to scene 1 that starts the stage.
		Param.stage = stage;
		Game.tranScene(1, 0);
		assertTrue(d.waitFor(1, 2000));
	}

	/** Holds the finger on the monster nearest the wall for ms, as a player would. */
	private void fight(long ms) {
		// Each frame the target is the living monster with the smallest x below 780; with monsters
		// at x 500 and 300, the one at 300 is held. The first contact is a down and later ones are
		// moves, so the finger follows the target, and it lifts at (400, 200) when no target is
		// left. The loop also stops once the scene leaves 1.
		long end = SystemClock.uptimeMillis() + ms;
		boolean down = false;
		while (SystemClock.uptimeMillis() < end && Game.TargetScene == 1) {
			Monster.Mon t = null;
			for (Monster.Mon m : monster(game).getMonList()) {
				if (!m.dead && m.x < 780 && (t == null || m.x < t.x)) {
					t = m;
				}
			}
			if (t != null) {
				if (down) {
					d.move(t.x, t.y);
				} else {
					d.down(t.x, t.y);
				}
				down = true;
			} else if (down) {
				d.up(400, 200);
				down = false;
			}
			d.frame();
		}
		if (down) {
			d.up(400, 200);
		}
	}

	/** A stage with no shot fired, until the wall falls. */
	private void lose(int stage) {
		start(stage);
		// Up to 90 s of frames with no touch, for a stage that overwhelms the wall on its own.
		long end = SystemClock.uptimeMillis() + 90000;
		while (!game._isGameOver && SystemClock.uptimeMillis() < end) {
			d.frame();
		}
		assertTrue(game._isGameOver);
		// A tap soon after the fall is ignored, so the wait passes 4 s before the tap that opens
		// the result.
		d.waitMs(4100);
		d.tap(400, 240);
		assertTrue(d.waitFor(3, 2000));
	}

	@Test
	public void offlineStageMonstersComeAndArrowsKillThem() {
		// With costCoin at 50000, every kill adds exactly one gold, so gold, kills and total kills
		// end equal from their zero start.
		Param.costCoin = 50000; // gold achievement: +1 gold a kill
		start(2);
		d.waitMs(3000);
		assertFalse(monster(game).getMonList().isEmpty());
		fight(15000);
		assertTrue(Param.kills > 2);
		assertEquals(Param.kills, Param.totalKills);
		assertEquals(Param.kills, Param.gold);
	}

	@Test
	public void winShowsResultAndRaisesStage() {
		// Item levels set so that fighting stage 2 for up to 70 s wins it.
		ItemParam.setLevel(24, 27);
		ItemParam.setLevel(11, 4);
		start(2);
		fight(70000);
		assertTrue(d.waitFor(3, 3000));
		assertTrue(Param.isWin);
		assertTrue(Param.kills > 20);
		assertEquals(3, Param.stage);
		assertEquals(3, Save.loadData("stage"));
		// The win's gold is checked as 50 + 7 × 2 plus the kill count; with 25 kills that is 89.
		// The stage and gold are also saved.
		assertEquals(50 + 7 * 2 + Param.kills, Param.gold);
		assertEquals(Param.gold, Save.loadData("gold"));
		assertEquals(Param.totalKills, Save.loadData("killMonster"));
	}

	@Test
	public void wallFallsAndOnlyALateTapLeadsToResult() {
		// Stage 41 breaks the wall without a shot being fired.
		start(41);
		while (!game._isGameOver) {
			d.frame();
		}
		assertEquals(0, Param.lifePercent);
		// A tap 1 s after the fall leaves the battle scene; one 4.1 s after it leads to the
		// result, a loss that keeps the stage.
		d.tap(400, 240);
		d.waitMs(1000);
		assertEquals(1, Game.TargetScene);
		d.waitMs(3100);
		d.tap(400, 240);
		assertTrue(d.waitFor(3, 2000));
		assertFalse(Param.isWin);
		assertEquals(41, Param.stage);
	}

	@Test
	public void resultTapLeadsToUpgradesOrToBattleHelp() {
		lose(41);
		// A tap during the count is ignored; after 6 s more a tap leads to the upgrades.
		d.tap(400, 240); // still counting
		assertEquals(3, Game.TargetScene);
		d.waitMs(6000);
		d.tap(400, 240);
		assertTrue(d.waitFor(2, 2000));

		// At level 2 the result tap leads to the profile instead, where the unseen battle help
		// waits.
		Param.level = 2; // battle mode open, its help not seen yet
		lose(41);
		d.waitMs(6000);
		d.tap(400, 240);
		assertTrue(d.waitFor(6, 2000));
	}

	@Test
	public void stageOneHintsHoldTheMonsters() {
		start(1);
		// On stage 1 a hint opens during play and holds the monsters: the first one's x stays the
		// same for 2 s.
		while (!Help.isShow()) {
			d.frame();
		}
		Monster.Mon m = monster(game).getMonList().get(0);
		float x = m.x;
		d.waitMs(2000);
		assertEquals(x, m.x, 0);
		// Up to 20 taps close the hints; the BATTLE_SHOT help is saved as seen and the monster
		// moves on towards the wall.
		for (int i = 0; i < 20 && Help.isShow(); i++) {
			d.tap(400, 240);
			d.waitMs(500);
		}
		assertFalse(Help.isShow());
		assertEquals(1, Save.loadData("help" + Help.BATTLE_SHOT));
		assertTrue(m.x < x);
	}

	@Test
	public void arrowDamageTakesStrengthAndKillBonusOfflineOnly() {
		ItemParam.setLevel(7, 10); // +50 %
		Param.totalKills = 30000; // kill achievement: +10 % offline
		start(2);
		Arrow arrow = (Arrow) field(game, "_arrow");
		// The first arrow is shot offline and takes both bonuses; the second is shot online and
		// takes strength only, so it deals one point less.
		arrow.add(0, 0, 0);
		Param.isOnlineMode = true;
		arrow.add(0, 0, 0);
		assertEquals(16, arrow.getList().get(0).dmg);
		assertEquals(15, arrow.getList().get(1).dmg);
	}

	@Test
	public void magicCostsManaAndACrystalRefillsItToReady() {
		start(2);
		Magic magic = (Magic) field(game, "_magic");
		ShadowSoundPool pool = d.pool();
		pool.clearPlayed();
		// Five fireball drags from the icon to (500, 200), but only four are cast, leaving mana
		// below 25 and no ready sound played.
		for (int i = 0; i < 5; i++) {
			d.down(332, 440); // fireball icon
			d.move(500, 200);
			d.up(500, 200);
			d.frame();
		}
		assertEquals(4, Param.castFire);
		assertEquals(4, Param.spellData[Magic.FIRE]);
		float mana = magic.getMana();
		assertTrue(mana < 25);
		assertFalse(pool.wasResourcePlayed(Sounds.MAGIC_READY.getResId()));

		// A crystal tap with no stones does nothing; with 2 stones one is used, counted, saved as
		// magicStone, and mana rises by Magic.CRYSTAL, give or take 1.
		d.tap(572, 440); // crystal, none left
		assertEquals(0, Param.costStone);
		Param.stone = 2;
		d.tap(572, 440);
		assertEquals(1, Param.stone);
		assertEquals(1, Param.costStone);
		assertEquals(1, Save.loadData("magicStone"));
		assertEquals(mana + Magic.CRYSTAL, magic.getMana(), 1);
		assertTrue(pool.wasResourcePlayed(Sounds.MAGIC_READY.getResId())); // the fireball is in reach again
	}

	@Test
	public void towerShootsAndLavaSlowsWithoutArrows() {
		ItemParam.setLevel(1, 1);
		ItemParam.setLevel(2, 5); // 25 % slower
		ItemParam.setLevel(4, 1);
		start(21);
		((Random) field(game, "_formR")).setSeed(21); // the same waves every run
		// After 5 s no monster has reached x 260 yet, but at least one is hurt, and no arrow has
		// been shot, so the tower did it.
		d.waitMs(5000);
		boolean hurt = false;
		for (Monster.Mon m : monster(game).getMonList()) {
			assertTrue(m.x > 260); // none at the river yet
			hurt |= m.hp < m.maxHp;
		}
		assertTrue(hurt); // by the tower
		boolean slowed = false;
		// Until 30 s of game time, looks for a monster past x 260 with the 25 % slow still
		// running.
		while (Game.getGameTime() < 30000) {
			d.frame();
			for (Monster.Mon m : monster(game).getMonList()) {
				slowed |= m.slow == 25 && m.slowUntil > Game.getGameTime() && m.x < 260;
			}
		}
		assertTrue(slowed);
	}

	@Test
	public void wavesEndAtStageTimeWithBossOnTenthStage() {
		start(10);
		// At 30 s stage 10 still sends waves; at 60.7 s it is finished, its last monster is
		// BOSS_1, and no more come during 3 s.
		Game.resetGameTime(30000);
		d.frame();
		assertFalse(game._isGameFinish);
		Game.resetGameTime(60700);
		d.frame();
		assertTrue(game._isGameFinish);
		int n = monster(game).getMonList().size();
		Monster.Mon boss = monster(game).getMonList().get(n - 1);
		assertEquals(Monster.BOSS_1, boss.kind);
		d.waitMs(3000);
		assertEquals(n, monster(game).getMonList().size());
	}

	/** A replay's frames fall at other times than the recorded game's: the same monsters come. */
	@Test
	public void onlineWavesDoNotDependOnFrameTimes() {
		Param.isOnlineMode = true;
		game.setOnlineMode(true);
		start(1);
		Mission mission = (Mission) field(game, "_mission");
		String[] sent = { "", "" };
		for (int run = 0; run < 2; run++) {
			game.randomInit();
			monster(game).reset();
			mission.reset();
			// The mission is updated every 10 ms in the first run and every 1000 ms in the second,
			// from the same seeds set by randomInit; the kind and y of each monster must match.
			for (long t = 0; t <= 130000; t += run == 0 ? 10 : 1000) {
				Game.resetGameTime(t);
				mission.update();
			}
			for (Monster.Mon m : monster(game).getMonList()) {
				sent[run] += m.kind + "@" + m.y + " ";
			}
		}
		assertEquals(sent[0], sent[1]);
	}

	private static void copy(short[] from, short[] to, int n) {
		// Copies the first n recorded entries into a report's own arrays.
		System.arraycopy(from, 0, to, 0, n);
	}

	@Test
	public void replayRepeatsRecordedDeathsAndWallDamage() {
		Param.isOnlineMode = true;
		game.setOnlineMode(true);
		SingleRep read = Report.getReadRep();
		read.randomSeed1 = 11;
		read.randomSeed2 = 22;
		read.randomSeed3 = 33;
		// A recorded online stage 1: fighting for 10 s, then 18 s more without touching.
		start(1);
		fight(10000);
		d.waitMs(18000);
		SingleRep rec = Report.getRecRep();
		int kills = Param.kills;
		Wall wall = (Wall) field(game, "_wall");
		int life = wall.getLife();
		// The recording must hold at least one kill and some wall damage for the replay to repeat.
		assertTrue(kills > 0 && life < wall.getMax());

		// the recorded report comes back as the opponent's
		read.time = 28;
		// A time of 28 matches the 28000 ms of the replay loop; item levels are copied so the
		// replay plays with the same levels.
		read.repLevel = 1;
		for (int i = 0; i < ItemParam.COUNT; i++) {
			read.itemLv[i] = ItemParam.getLevel(i);
		}
		int n = rec.wallRep.getLength();
		copy(rec.wallRep.getTimelist(), read.wallRep.getTimelist(), n);
		copy(rec.wallRep.getDamagelist(), read.wallRep.getDamagelist(), n);
		read.wallRep.setLength((short) n);
		n = rec.arrowRep.getLength();
		copy(rec.arrowRep.getTimeList(), read.arrowRep.getTimeList(), n);
		copy(rec.arrowRep.getXList(), read.arrowRep.getXList(), n);
		copy(rec.arrowRep.getYList(), read.arrowRep.getYList(), n);
		read.arrowRep.setLength((short) n);
		n = rec.monsterRep.getLength();
		copy(rec.monsterRep.getTimeList(), read.monsterRep.getTimeList(), n);
		read.monsterRep.setLength((short) n);

		Game.tranScene(5, 0);
		assertTrue(d.waitFor(5, 2000));
		start(1);
		// The game time at which each monster id is first seen dead in the replay game.
		Map<Integer, Long> died = new HashMap<Integer, Long>();
		while (Game.getGameTime() < 28000) {
			d.frame();
			for (Monster.Mon m : monster(Game._replayGame).getMonList()) {
				if (m.dead && !died.containsKey(m.id)) {
					died.put(m.id, Game.getGameTime());
				}
			}
		}
		// Each recorded kill dies again within 40 ms of its recorded time, the replay's wall ends
		// at the recorded life, and Param.kills ends at 0.
		assertEquals(kills, died.size());
		for (Map.Entry<Integer, Long> e : died.entrySet()) {
			assertEquals(read.monsterRep.dieTime(e.getKey()), e.getValue(), 40);
		}
		assertEquals(life, ((Wall) field(Game._replayGame, "_wall")).getLife());
		assertEquals(0, Param.kills);
	}
}
