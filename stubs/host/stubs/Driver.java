package stubs;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melverio.defender2.Game;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.R;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.report.Report;
import com.melverio.game.sound.SoundType;

/**
 * Stands in for the device around the game: builds GameActivity under Robolectric, runs its
 * renderer as the GL thread would (800x480 surface, about 60 frames a second of Robolectric's
 * clock, the main looper idled between frames), and sends touches, the back key and dialog input.
 * Prints "scene: NAME" at each scene change and "music: NAME" (the tracks that play, by their names
 * in Sounds) at each change of the background music. Used by Play and the tests.
 */
public class Driver {

	public static final String[] SCENES = { "Cover", "MainGame", "Research", "Stats", "Loading",
			"Shop", "OnlineData" };

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GLSurfaceView view;
	public final GLSurfaceView.Renderer renderer;
	public final GL10 gl = GLStub.create();
	/** The game's sounds by their names in Sounds. */
	public final Map<SoundType, String> sounds = new LinkedHashMap<SoundType, String>();
	private int _scene = -1;
	private String _music;
	private long _frames;
	private long _downTime;

	private Driver() throws ReflectiveOperationException {
		// the raw clips open as long tracks (Robolectric knows no clip lengths; short ones end and
		// loop over and over)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86400000, 0));
		for (Field f : Sounds.class.getFields()) {
			if (f.getType() == SoundType.class) {
				sounds.put((SoundType) f.get(null), f.getName());
			}
		}
		// a device gives the window focus once the activity is up
		controller = Robolectric.buildActivity(GameActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		view = activity.findViewById(R.id.game_view);
		Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		renderer = (GLSurfaceView.Renderer) f.get(view);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 800, 480);
		showSceneAndMusic();
	}

	public static Driver launch() {
		try {
			return new Driver();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One frame: the clock moves 1/60 s (16 or 17 ms), the looper runs, the renderer draws. */
	public void frame() {
		_frames++;
		idle(_frames * 50 / 3 - (_frames - 1) * 50 / 3);
		if (Report.isLoading) {
			// the battle server answers in real time: while a report downloads, frames keep to it
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		renderer.onDrawFrame(gl);
		showSceneAndMusic();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	public void waitMs(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end) {
			frame();
		}
	}

	/** Runs frames until the scene is current; false when maxMs pass first. */
	public boolean waitFor(int scene, long maxMs) {
		long end = SystemClock.uptimeMillis() + maxMs;
		while (Game.CurrentScene != scene || Game.TargetScene != scene) {
			if (SystemClock.uptimeMillis() >= end) {
				return false;
			}
			frame();
		}
		return true;
	}

	/** Design coordinates, y from the bottom. */
	public void tap(float x, float y) {
		down(x, y);
		frames(3);
		up(x, y);
		frame();
	}

	public void down(float x, float y) {
		_downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(_downTime, SystemClock.uptimeMillis(), action, x, 480 - y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle(0);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	/**
	 * Types text into the newest dialog's text field and presses its positive button; on the
	 * recommendation dialog (a plain Dialog) it presses download.
	 */
	public void dialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		EditText et = findEditText(d.getWindow().getDecorView());
		if (et != null) {
			et.setText(text);
		}
		if (d instanceof AlertDialog) {
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			d.findViewById(R.id.r_dlg_download).performClick();
		}
		idle(0);
	}

	private static EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText et = findEditText(((ViewGroup) v).getChildAt(i));
				if (et != null) {
					return et;
				}
			}
		}
		return null;
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void showSceneAndMusic() {
		if (Game.CurrentScene != _scene) {
			_scene = Game.CurrentScene;
			System.out.println("scene: " + SCENES[_scene]);
		}
		String music = "";
		for (Map.Entry<SoundType, String> e : sounds.entrySet()) {
			MediaPlayer player = e.getKey().isEffect() ? null : player(e.getKey());
			if (player != null && player.isPlaying()) {
				music += " " + e.getValue();
			}
		}
		if (!music.equals(_music)) {
			_music = music;
			System.out.println("music:" + (music.isEmpty() ? " none" : music));
		}
	}

	/** The looping player of a background track. */
	public MediaPlayer player(SoundType type) {
		MediaPlayer[] players = ReflectionHelpers.getField(Game.sound, "players");
		return players[type.getSoundId()];
	}

	/** Robolectric's record of the effects that the game's sound pool played. */
	public ShadowSoundPool pool() {
		Object javaPool = ReflectionHelpers.getField(ReflectionHelpers.getField(Game.sound, "_soundPool"),
				"_javaSoundPool");
		return shadowOf((SoundPool) ReflectionHelpers.getField(javaPool, "_soundPool"));
	}
}
