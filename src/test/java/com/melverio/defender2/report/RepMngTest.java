/*
 * Runs report upload and download against a local stubs.BattleServer, setting RepMng.SERVER to its
 * port before each launch and clearing it after. One test walks from the cover to the battle
 * upgrades and taps start, which fetches an opponent report. With no report and then no server,
 * the fetch fails and the screen stays on 2. The other test fills a recorded report, uploads and
 * downloads it, and checks every field comes back, including event times past a signed short of 10
 * ms ticks.
 */
package com.melverio.defender2.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.sprite.Scene;

import stubs.BattleServer;
import stubs.Driver;

@RunWith(RobolectricTestRunner.class)
public class RepMngTest {

	private final BattleServer _server = new BattleServer();
	private Driver _driver;

	@Before
	public void setUp() throws Exception {
		// The address must be set before the launch.
		RepMng.SERVER = "http://127.0.0.1:" + _server.start();
		_driver = Driver.launch();
	}

	@After
	public void tearDown() {
		_server.stop();
		RepMng.SERVER = null;
	}

	/** Runs frames while RepMng's worker is busy, at most 10 s of real time. */
	private void waitLoaded() throws InterruptedException {
		// RepMng's worker runs on its own thread, so this sleeps in real time while polling
		// Report.isLoading. The 30 frames after it let the screen react to the result.
		long end = System.currentTimeMillis() + 10000;
		while (Report.isLoading && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			_driver.frame();
		}
		assertFalse(Report.isLoading);
		_driver.frames(30);
	}

	@Test
	public void battleWithoutReportOrServerStaysOnResearch() throws Exception {
		assertTrue(_driver.waitFor(0, 10000));
		Save.saveData("level", 2);
		Save.saveData("help1", 1); // the profile's helps were seen
		Save.saveData("help7", 1);
		_driver.tap(700, 260); // Cover's Start
		assertTrue(_driver.waitFor(6, 3000));
		_driver.tap(566, 130); // the profile's Battle
		assertTrue(_driver.waitFor(2, 3000));
		SingleRep before = Report.getReadRep();
		// Start replaces the read report with a new object before the download begins.
		_driver.tap(707, 441); // start: the server has no report
		assertNotSame(before, Report.getReadRep());
		waitLoaded();
		assertFalse(Report.isSuccess);
		// With the server stopped, the second attempt fails too.
		_server.stop();
		_driver.tap(707, 441); // dismisses the failure and starts again: no server
		waitLoaded();
		assertFalse(Report.isSuccess);
		assertEquals(2, Game.CurrentScene);
	}

	@Test
	public void uploadedReportDownloadsWhole() throws Exception {
		Param.btLevel = 3;
		// 95500 ms comes back as a time of 95.
		Param.time = 95500;
		Param.randomSeed1 = 11;
		Param.randomSeed2 = -22;
		Param.randomSeed3 = 1L << 40;
		ItemParam.loadLevel();
		ItemParam.setLevel(7, 5);
		ItemParam.setLevel(27, 2);
		SingleRep rec = Report.getRecRep();
		// Times are stored in 10 ms ticks: 4560 ms comes back as 456, 2000 as 200, 3000 as 300 and
		// 510 as 51; the damage of 70000 comes back cast to a short.
		rec.wallRep.in(1230, 40);
		rec.wallRep.in(4560, 70000);
		rec.manaRep.in(2000);
		rec.magicRep.in(3000, Scene.getX(400), Scene.getY(100), 2);
		rec.arrowRep.in(500, Scene.getX(700), Scene.getY(240));
		rec.arrowRep.in(510, Scene.getX(10), Scene.getY(470));
		rec.monsterRep.in(7000, 2);
		// events past 327.67 s, where 10 ms ticks pass a signed short
		rec.wallRep.in(329000, 1);
		rec.manaRep.in(329000);
		rec.magicRep.in(329000, 0, 0, 1);
		rec.arrowRep.in(329000, 0, 0);
		rec.monsterRep.in(329000, 3);
		Report.uploadReport();
		synchronized (_server) { // the server waits: an upload is queued while the download runs
			Report.downloadReport();
			Report.uploadReport();
		}
		waitLoaded();
		assertTrue(Report.isSuccess);

		SingleRep got = Report.getReadRep();
		assertEquals(250, got.version);
		assertEquals(3, got.repLevel);
		assertEquals(95, got.time);
		assertEquals(Save.loadDeviceID(), got.deviceID);
		assertEquals(Save.loadName(), got.name);
		assertEquals(11, got.randomSeed1);
		assertEquals(-22, got.randomSeed2);
		assertEquals(1L << 40, got.randomSeed3);
		assertArrayEquals(rec.itemLv, got.itemLv);
		assertEquals(5, got.itemLv[7]);
		assertEquals(3, got.wallRep.getLength());
		assertEquals(456, got.wallRep.getTimelist()[1]);
		assertEquals((short) 70000, got.wallRep.getDamagelist()[1]);
		assertEquals(200, got.manaRep.getTimeList()[0]);
		assertEquals(2, got.magicRep.getLength());
		assertArrayEquals(new short[] { 300, 2, rec.magicRep.getXList()[0], rec.magicRep.getYList()[0] },
				new short[] { got.magicRep.getTimeList()[0], got.magicRep.getTypeList()[0],
						got.magicRep.getXList()[0], got.magicRep.getYList()[0] });
		assertEquals(3, got.arrowRep.getLength());
		assertArrayEquals(Arrays.copyOf(rec.arrowRep.getXList(), 2), Arrays.copyOf(got.arrowRep.getXList(), 2));
		assertArrayEquals(Arrays.copyOf(rec.arrowRep.getYList(), 2), Arrays.copyOf(got.arrowRep.getYList(), 2));
		assertEquals(51, got.arrowRep.getTimeList()[1]);
		// The monster report holds 4 entries, and both die times come back in ms, the late one
		// too.
		assertEquals(4, got.monsterRep.getLength());
		assertEquals(7000, got.monsterRep.dieTime(2));
		assertEquals(329000, got.monsterRep.dieTime(3));
		// the replay reaches the late events at their time, not before
		while (got.wallRep.checkAction(328990) | got.manaRep.checkAction(328990)
				| got.magicRep.checkAction(328990) | got.arrowRep.checkAction(328990)) {
		}
		// At 329000 every list has an event due.
		assertTrue(got.wallRep.checkAction(329000) & got.manaRep.checkAction(329000)
				& got.magicRep.checkAction(329000) & got.arrowRep.checkAction(329000));
	}
}
