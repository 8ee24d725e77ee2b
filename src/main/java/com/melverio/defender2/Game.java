package com.melverio.defender2;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melverio.api.tracker.EventTracker;
import com.melverio.api.tracker.EventTrackerGenerator;
import com.melverio.defender2.game.Cover;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.Loading;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.game.OnlineData;
import com.melverio.defender2.game.Research;
import com.melverio.defender2.game.Shop;
import com.melverio.defender2.game.Stats;
import com.melverio.defender2.onlinedata.AchvData;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.scale.BmpScaler;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.sound.SoundFactory;
import com.melverio.game.sound.SoundManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer: owns the scenes, the game clock and the fade between scenes. Scenes 0 Cover,
 * 1 MainGame, 2 Research, 3 Stats, 4 Loading (the first), 5 Shop, 6 OnlineData.
 */
public class Game implements GLSurfaceView.Renderer {

	/** Length in ms of each half of a scene change: fading out, then fading in. */
	private static final float FADE_TIME = 200f;

	public static Random Random = new Random();
	public static SoundManager sound;
	/**
	 * Differs from CurrentScene only while fading out to the target.
	 */
	public static int TargetScene;
	public static int CurrentScene;
	public static MainGame _replayGame;
	public static Research _research;

	private static Handler _handler;
	private static boolean _paused;
	private static long _gameTime;
	private static float _lastSpanTime;
	/** Uptime of the last frame; resume() moves it to now so time away is not counted. */
	private static long _lastUptime;
	/** Darkness of the fade, 0 clear to 1 black. */
	private static float _fade;

	private GameActivity _activity;
	private GLTextures _textures;
	private Scene[] _scenes;
	private Cover _cover;
	private MainGame _mainGame;
	private Stats _stats;
	private Shop _shop;
	private OnlineData _onlineData;
	private FloatBuffer _fadeQuad;

	public Game(GameActivity activity, Handler handler) {
		_activity = activity;
		_handler = handler;
		// Starts on Loading with no fade.
		TargetScene = 4;
		CurrentScene = 4;
		_fade = 0;
		_gameTime = 0;
		_lastSpanTime = 0;
		_paused = false;
		// Keeps the first frame's span short.
		_lastUptime = SystemClock.uptimeMillis();
		sound = SoundFactory.getInstance(activity, Sounds.ALL);
	}

	public static long getGameTime() {
		return _gameTime;
	}

	public static float getLastSpanTime() {
		return _lastSpanTime;
	}

	public static void resetGameTime() {
		_gameTime = 0;
	}

	public static void resetGameTime(long t) {
		_gameTime = t;
	}

	public static boolean isPaused() {
		return _paused;
	}

	public static void pause() {
		_paused = true;
	}

	public static void resume() {
		_paused = false;
		// The time spent paused is not counted as a frame span.
		_lastUptime = SystemClock.uptimeMillis();
	}

	public static Handler getHandler() {
		return _handler;
	}

	/** The target is set at once; the scene changes, and its entry runs, after the fade out. */
	public static void tranScene(int scene, int type) {
		TargetScene = scene;
	}

	public static void replayUpdate() {
		_replayGame.update();
	}

	/** The opponent's replay, a quarter of its size, at the right under the panel. */
	public static void drawSmallWin(GL10 gl) {
		// Push and pop keep the move and scale off what is drawn after.
		gl.glPushMatrix();
		gl.glTranslatef(Scene.getX(580), Scene.getY(270), 0);
		gl.glScalef(0.25f, 0.25f, 1);
		_replayGame.draw(gl);
		gl.glPopMatrix();
	}

	/** Reports a single stage's result; on a win Stats has already moved on to the next stage. */
	public static void stagePassDataSend() {
		if (Param.isOnlineMode) {
			return;
		}
		// EventUtil.init made the tracker at start, so the id is not needed here.
		EventTracker tracker = EventTrackerGenerator.get(GameActivity.getContext(), null);
		if (Param.isWin) {
			tracker.logLevelPass(Param.stage - 1, Param.gold);
		} else {
			tracker.logLevelFailed(Param.stage, Param.gold);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Colours are premultiplied: the scenes fade with glColor4f(a, a, a, a).
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(0, 0, 0, 1);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Origin at the bottom left, one unit per pixel. Touches flip y to match.
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		Screen.CURRENT_SCREEN = new Screen(width, height);
		// Scenes are laid out at 800x480 and mapped to the surface size.
		CoordinateMapper.INSTANCE.setDesigned(800, 480);
		BmpScaler.INSTANCE.setBitmapOriginal(800, 480);
		// 4 vertices of 2 floats of 4 bytes make 32 bytes. GL reads a direct buffer in native
		// order.
		_fadeQuad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		_fadeQuad.put(new float[] { 0, 0, width, 0, 0, height, width, height }).position(0);
		// A later surface change only redoes the viewport and fade quad. Scenes and textures are
		// made once.
		if (_scenes != null) {
			return;
		}

		// Made before the scenes, which take texture sizes from it.
		_textures = new GLTextures(_activity);
		Help.init(_textures, _handler);
		AchvData.initLogo(_textures);
		Report.init();

		Loading loading = new Loading(_textures);
		_cover = new Cover(this, _textures, _handler);
		_mainGame = new MainGame(this, _activity, _textures, _handler);
		// A second MainGame in replay mode draws the opponent's game.
		_replayGame = new MainGame(this, _activity, _textures, _handler);
		_replayGame.setReplayMode(true);
		_research = new Research(_textures);
		_stats = new Stats(_textures);
		_shop = new Shop(_activity, _textures);
		_onlineData = new OnlineData(_activity, _textures, _mainGame);
		// The array index is the scene number used by TargetScene and CurrentScene.
		_scenes = new Scene[] { _cover, _mainGame, _research, _stats, loading, _shop,
				_onlineData };
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Up to five textures go to GL each frame, before drawing.
		_textures.loadBatch(gl);

		long now = SystemClock.uptimeMillis();
		// The span uses real time even when paused, so a fade still moves while game time stands
		// still.
		float span = now - _lastUptime;
		_lastUptime = now;
		_lastSpanTime = _paused ? 0 : span;
		_gameTime += _lastSpanTime;

		if (TargetScene != CurrentScene) {
			// At 16 ms frames this adds 0.08, so black comes after about 200 ms; fading back takes
			// as long.
			_fade += span / FADE_TIME;
			if (_fade >= 1) {
				_fade = 1;
				CurrentScene = TargetScene;
				// Entry runs once, at full black, so the reset is not seen.
				enterScene(CurrentScene);
			}
		} else if (_fade > 0) {
			_fade = Math.max(0, _fade - span / FADE_TIME);
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glColor4f(1, 1, 1, 1);
		// During the fade out, the old scene keeps updating and drawing.
		Scene scene = _scenes[CurrentScene];
		scene.update();
		scene.draw(gl);

		if (_fade > 0) {
			// Texturing is off so the quad is flat colour, then turned back on for the next frame.
			gl.glDisable(GL10.GL_TEXTURE_2D);
			// With premultiplied blending, black at alpha _fade leaves the picture times (1 -
			// _fade).
			gl.glColor4f(0, 0, 0, _fade);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fadeQuad);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glColor4f(1, 1, 1, 1);
		}
	}

	private void enterScene(int scene) {
		switch (scene) {
		case 0:
			_cover.reset();
			// This is the GL thread. checkMore changes activity state, so it goes to the UI
			// thread.
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					_activity.checkMore();
				}
			});
			break;
		case 1:
			if (Param.isOnlineMode) {
				_replayGame.setOnlineMode(true);
				_replayGame.reset();
			}
			_mainGame.reset();
			break;
		case 2:
			_research.init();
			break;
		case 3:
			_stats.reset();
			break;
		case 5:
			_shop.init();
			break;
		case 6:
			_onlineData.reset();
			break;
		}
		// The ad banner shows on the upgrades screen only.
		_handler.sendMessage(_handler.obtainMessage(2, scene == 2 ? 1 : 0, 0));
	}

	/** UI thread. Touches during a scene change are dropped. */
	public void onTouch(MotionEvent e) {
		// _scenes is null until the first surface is made.
		if (_scenes == null || TargetScene != CurrentScene) {
			return;
		}
		// y is flipped to GL's bottom-up origin; raw view coordinates are passed as well.
		_scenes[CurrentScene].touch(e, e.getX(), Screen.CURRENT_SCREEN.getHeight() - e.getY(),
				e.getX(), e.getY());
	}

	/**
	 * Pages an open help, else leaves or pauses the scene. False lets the activity finish (Cover
	 * and Loading).
	 */
	public boolean backKeyDown() {
		// Back during a fade is taken and does nothing.
		if (_scenes == null || TargetScene != CurrentScene) {
			return true;
		}
		if (Help.isShow()) {
			Help.backKeyDown();
			return true;
		}
		switch (CurrentScene) {
		case 1:
			// Once the game is over, back does nothing here.
			if (!_mainGame._isGameOver) {
				if (_paused) {
					resume();
				} else {
					pause();
				}
			}
			return true;
		case 2:
			tranScene(6, 0);
			return true;
		case 5:
			tranScene(2, 0);
			return true;
		case 6:
			tranScene(0, 0);
			return true;
		case 3:
			// The result screen is left by a tap once its count is done.
			return true;
		default:
			// Cover (0) and Loading (4).
			return false;
		}
	}
}
