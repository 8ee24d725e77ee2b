package stubs;

import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import com.melverio.api.promptclient.prompt.PromptService;
import com.melverio.defender2.report.RepMng;
import com.melverio.game.sound.SoundType;

/**
 * The start: stands in for a player on a device. Starts the battle-server and recommendation-server
 * stand-ins on 127.0.0.1 and points the game at them, binds the store stand-in, launches the game
 * through Driver and plays the script given by -Dplay=FILE (lines: tap X Y, down X Y, move X Y,
 * up X Y, wait MS, back, dialog TEXT, referrer TEXT (the store's install broadcast), stop-battle-server; # comments;
 * design coordinates, y from the bottom). Prints each scene change, each dialog and started
 * activity, each change of the background music, and, once the player leaves, the tracked events,
 * how often the effects played and the saved figures.
 * Run: mvn -q test -Dtest=Play -Dplay=stubs/first-run.txt
 */
@RunWith(RobolectricTestRunner.class)
// PromptUtil times its dialog by the wall clock: instrumented, it reads the device clock the Driver moves
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = "com.melverio.api.promptclient.prompt")
public class Play {

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play", "");
		if (script.isEmpty()) {
			throw new IllegalArgumentException("give the script: -Dplay=FILE");
		}
		BattleServer battle = new BattleServer();
		RecommendServer recommend = new RecommendServer();
		RepMng.SERVER = "http://127.0.0.1:" + battle.start();
		// an online game that the game itself recorded and uploaded, so a first battle has an opponent
		battle.keep(Files.readAllBytes(Paths.get("stubs/battle-report.gz")));
		String recommendUrl = "http://127.0.0.1:" + recommend.start();
		recommend.add("守城英雄", "一款守城小游戏", recommendUrl + "/app/1");
		recommend.add("弓箭大师", "练习射箭", recommendUrl + "/app/2");
		PromptService.SERVER = recommendUrl;
		StoreStandIn.bind();
		try {
			Driver d = Driver.launch();
			for (String line : Files.readAllLines(Paths.get(script))) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				String[] a = line.split("\\s+", 2);
				String[] xy = a.length > 1 ? a[1].split("\\s+") : new String[0];
				switch (a[0]) {
				case "tap": d.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
				case "down": d.down(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
				case "move": d.move(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
				case "up": d.up(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
				case "wait": d.waitMs(Long.parseLong(xy[0])); break;
				case "back": d.back(); break;
				case "dialog": d.dialog(a.length > 1 ? a[1] : ""); break;
				case "stop-battle-server": battle.stop(); break;
				case "referrer":
					RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
							.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", a[1]));
					d.frame();
					break;
				default: throw new IllegalArgumentException("unknown script line: " + line);
				}
				showOutcome();
			}
			d.controller.pause();
			for (String event : GoogleAnalyticsTracker.events) {
				System.out.println("tracked: " + event);
			}
			System.out.println("tracked: referrer " + AnalyticsReceiver.referrer);
			System.out.println("tracked: dispatched " + GoogleAnalyticsTracker.dispatchCount + " times");
			for (Map.Entry<SoundType, String> e : d.sounds.entrySet()) {
				int played = d.pool().getResourcePlaybacks(e.getKey().getResId()).size();
				if (e.getKey().isEffect() && played > 0) {
					System.out.println("sound: " + e.getValue() + " played " + played + " times");
				}
			}
			// Save's two files: the progress (save0) and the settings (save3)
			for (String file : new String[] { "save0", "save3" }) {
				for (Map.Entry<String, ?> e : new TreeMap<String, Object>(d.activity
						.getSharedPreferences(file, Context.MODE_PRIVATE).getAll()).entrySet()) {
					System.out.println("saved: " + e.getKey() + "=" + e.getValue());
				}
			}
		} finally {
			battle.stop();
			recommend.stop();
		}
	}

	private Dialog _shown;

	/** Prints a dialog that has come up and the activities the game started. */
	private void showOutcome() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != _shown && dialog.isShowing()) {
			_shown = dialog;
			System.out.println("dialog:" + texts(dialog.getWindow().getDecorView()));
		}
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("started: " + i.getAction() + " " + (inner != null
					? inner.getAction() + " " + inner.getStringExtra(Intent.EXTRA_TEXT) : i.getDataString()));
		}
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return " " + ((TextView) v).getText();
		}
		String all = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all += texts(((ViewGroup) v).getChildAt(i));
		}
		return all;
	}
}
