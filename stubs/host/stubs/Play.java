package stubs;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melverio.api.promptclient.prompt.PromptService;
import com.melverio.defender2.Save;
import com.melverio.defender2.report.RepMng;

/**
 * The start: stands in for a player on a device. Starts the battle-server and recommendation-server
 * stand-ins on 127.0.0.1 and points the game at them, binds the store stand-in, launches the game
 * through Driver and plays the script given by -Dplay=FILE (lines: tap X Y, down X Y, move X Y,
 * up X Y, wait MS, back, dialog TEXT; # comments; design coordinates, y from the bottom). Prints
 * each scene change and, once the player leaves, the saved figures.
 * Run: mvn -q test -Dtest=Play -Dplay=stubs/first-run.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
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
		String self = "http://127.0.0.1:" + recommend.start();
		recommend.add("守城英雄", "一款守城小游戏", self + "/app/1", false);
		recommend.add("弓箭大师", "练习射箭", self + "/app/2", true);
		PromptService.SERVER = self;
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
				default: throw new IllegalArgumentException("unknown script line: " + line);
				}
			}
			d.controller.pause();
			System.out.println("saved: name=" + Save.loadName());
			for (String key : new String[] { "level", "exp", "stage", "gold", "magicStone", "winGame",
					"loseGame", "battleLevel" }) {
				System.out.println("saved: " + key + "=" + Save.loadData(key));
			}
		} finally {
			battle.stop();
			recommend.stop();
		}
	}
}
