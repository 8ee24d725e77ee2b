/*
 * Robolectric tests of the recommendation prompts. A local RecommendServer serves one entry and
 * PromptService is pointed at it; setUp then launches the game, waits for scene 0 and fetches
 * through RecommendSaverTest.fetch. Time moves by idling the main looper, and the instrumented
 * PromptUtil clock follows it. The tests cover the dialog shown after a result, the highlighted
 * More button and the notification posted after an hour, and they read opened links back from the
 * activity's started intents.
 */
package com.melverio.api.promptclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melverio.api.promptclient.prompt.PromptService;
import com.melverio.api.promptclient.prompt.PromptUtil;
import com.melverio.api.promptclient.prompt.RecommendSaver;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.Driver;
import stubs.RecommendServer;

/** PromptUtil's package is instrumented so that its clock is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melverio.api.promptclient.prompt")
public class PromptTest {

	private RecommendServer _server = new RecommendServer();
	private Driver _driver;

	@Before
	public void setUp() throws Exception {
		_server.add("Tower", "Build towers", "http://127.0.0.1/app/tower");
		_server.start();
		PromptService.SERVER = _server.url();
		// PromptUtil's timers are static and the clock starts over in each test.
		ReflectionHelpers.setStaticField(PromptUtil.class, "lastShowDlgTime", 0L);
		ReflectionHelpers.setStaticField(PromptUtil.class, "lastShowEmbededTime", 0L);
		_driver = Driver.launch();
		assertTrue(_driver.waitFor(0, 10000));
		// The entry is fetched after launch and scene 0, so it is saved before any test acts.
		RecommendSaverTest.fetch();
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	private void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private String nextOpenedLink() {
		Intent intent = shadowOf(_driver.activity).getNextStartedActivity();
		// Null when no activity was started; otherwise the action and data are joined by a space,
		// so one string comparison checks both.
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	private Dialog resultPrompt() {
		// Sends message 0x01F4 to the game's handler and runs the looper without moving time. It
		// returns the latest dialog Robolectric has recorded, which may be null.
		Game.getHandler().sendEmptyMessage(0x01F4);
		idle(Duration.ZERO);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogAfterAResultOpensOrClosesAndCountsEachShow() {
		assertNull(resultPrompt()); // the first result only starts the minute's wait
		// 61 s gets past the minute's wait that the first call began.
		idle(Duration.ofSeconds(61));
		Dialog dlg = resultPrompt();
		assertTrue(dlg.isShowing());
		assertEquals("Tower", ((TextView) dlg.findViewById(R.id.r_dlg_title)).getText().toString());
		dlg.findViewById(R.id.r_dlg_download).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/app/tower", nextOpenedLink());
		Context ctx = _driver.activity;
		// Download closes the dialog, opens the entry's link with ACTION_VIEW and counts one show
		// for entry 0.
		assertEquals(1, RecommendSaver.retrieveEntry(ctx, 0, false).getShowCount());

		// 61 minutes later a second dialog shows. Cancel closes it without opening anything, but
		// the show still counts, so the count reaches two.
		idle(Duration.ofMinutes(61));
		dlg = resultPrompt();
		dlg.findViewById(R.id.r_dlg_cancel).performClick();
		assertFalse(dlg.isShowing());
		assertNull(nextOpenedLink());
		assertEquals(2, RecommendSaver.retrieveEntry(ctx, 0, false).getShowCount());
	}

	@Test
	public void moreBlinksAndOpensASavedEntrysLink() {
		// Pausing and resuming must set the More highlight; tapping More then opens the saved link
		// and clears the highlight.
		_driver.controller.pause().resume();
		assertTrue(Param.isMoreHighLight);
		_driver.tap(580, 45);
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/app/tower", nextOpenedLink());
		assertFalse(Param.isMoreHighLight);
	}

	@Test
	public void noticeAnHourLaterOpensADialogEntry() {
		NotificationManager nm = (NotificationManager) _driver.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// There is no notification at 59 minutes; one minute later, the first notification's
		// content intent carries the entry's link.
		idle(Duration.ofMinutes(59));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		idle(Duration.ofMinutes(1));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("http://127.0.0.1/app/tower", shadowOf(n.contentIntent).getSavedIntent().getDataString());
	}
}
