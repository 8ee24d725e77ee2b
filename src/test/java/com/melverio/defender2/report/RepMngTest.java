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
		_driver.tap(707, 441); // start: the server has no report
		assertNotSame(before, Report.getReadRep());
		waitLoaded();
		assertFalse(Report.isSuccess);
		_server.stop();
		_driver.tap(707, 441); // dismisses the failure and starts again: no server
		waitLoaded();
		assertFalse(Report.isSuccess);
		assertEquals(2, Game.CurrentScene);
	}

	@Test
	public void uploadedReportDownloadsWhole() throws Exception {
		Param.btLevel = 3;
		Param.time = 95500;
		Param.randomSeed1 = 11;
		Param.randomSeed2 = -22;
		Param.randomSeed3 = 1L << 40;
		ItemParam.loadLevel();
		ItemParam.setLevel(7, 5);
		ItemParam.setLevel(27, 2);
		SingleRep rec = Report.getRecRep();
		rec.wallRep.in(1230, 40);
		rec.wallRep.in(4560, 70000);
		rec.manaRep.in(2000);
		rec.magicRep.in(3000, Scene.getX(400), Scene.getY(100), 2);
		rec.arrowRep.in(500, Scene.getX(700), Scene.getY(240));
		rec.arrowRep.in(510, Scene.getX(10), Scene.getY(470));
		rec.monsterRep.in(7000, 2);
		Report.uploadReport();
		Report.downloadReport();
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
		assertEquals(2, got.wallRep.getLength());
		assertEquals(456, got.wallRep.getTimelist()[1]);
		assertEquals((short) 70000, got.wallRep.getDamagelist()[1]);
		assertEquals(200, got.manaRep.getTimeList()[0]);
		assertEquals(1, got.magicRep.getLength());
		assertArrayEquals(new short[] { 300, 2, rec.magicRep.getXList()[0], rec.magicRep.getYList()[0] },
				new short[] { got.magicRep.getTimeList()[0], got.magicRep.getTypeList()[0],
						got.magicRep.getXList()[0], got.magicRep.getYList()[0] });
		assertEquals(2, got.arrowRep.getLength());
		assertArrayEquals(Arrays.copyOf(rec.arrowRep.getXList(), 2), Arrays.copyOf(got.arrowRep.getXList(), 2));
		assertArrayEquals(Arrays.copyOf(rec.arrowRep.getYList(), 2), Arrays.copyOf(got.arrowRep.getYList(), 2));
		assertEquals(51, got.arrowRep.getTimeList()[1]);
		assertEquals(3, got.monsterRep.getLength());
		assertEquals(7000, got.monsterRep.dieTime(2));
	}
}
