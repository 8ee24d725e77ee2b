/*
 * The game's title scene draws a background, four menu buttons and music and sound-effect toggles,
 * and turns touches into scene changes or handler messages. reset() reads the stored music and
 * sound flags, sets the toggle buttons to match and starts the cover track, so it belongs before
 * the scene is shown. touch() pairs each ACTION_DOWN with its ACTION_UP through _pressedID. draw()
 * runs the menu buttons inside the camera pass and the toggles after it.
 */
package com.melverio.defender2.game;

import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.sprite.GLCamera;
import com.melverio.defender2.sprite.GlButton;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class Cover extends Scene {

	/**
	 * Indices into btList, so they must follow the array order built in the constructor.
	 */
	private static final int START = 0;
	private static final int ACHIEVE = 1;
	private static final int MORE = 2;
	private static final int SHARE = 3;

	/**
	 * Static, so every new Cover replaces the camera for all code that reads it.
	 */
	public static GLCamera camera;

	private Handler _handler;
	private GLTextures _textures;
	private Game _game;
	private Bitmap _bg;
	private GlButton _startButton;
	private GlButton _honorButton;
	private GlButton _moreButton;
	private GlButton _shareButton;
	private GlButton _soundButton;
	private GlButton _musicButton;
	private boolean _moreHighLight;
	private GlButton[] btList;

	/**
	 * -1 means no menu button is held; ACTION_DOWN sets it and ACTION_UP consumes and clears it.
	 */
	private int _pressedID = -1;

	public Cover(Game game, GLTextures textures, Handler handler) {
		_handler = handler;
		_game = game;
		_textures = textures;

		_bg = new Bitmap(textures, 131, ScaleType.FitScreen);

		_startButton = new GlButton(textures, 139,
				138, ScaleType.FitScreen, 654, 230);
		_honorButton = new GlButton(textures, 133,
				132, ScaleType.FitScreen, 607, 134);
		_moreButton = new GlButton(textures, 135,
				134, ScaleType.FitScreen, 560, 32);
		_shareButton = new GlButton(textures, 137,
				136, ScaleType.FitScreen, 724, 31);

		_soundButton = new GlButton(textures, 127,
				126,
				ScaleType.FitScreen, 66, 156);
		_musicButton = new GlButton(textures, 104,
				103,
				ScaleType.FitScreen, 25, 208);
		
		camera = new GLCamera();

		btList = new GlButton[] { _startButton, _honorButton, _moreButton,
				_shareButton };
	}

	public void reset() {
		Save.loadDeviceID();
		Game.resume();
		// The stored value is 0 when enabled and 1 when disabled, matching the saves in touch().
		Param.MUSIC_FLAG = Save
				.loadData("musicFlag", 3) == 0;
		Param.SOUND_EFFECT_FLAG = Save
				.loadData("soundFlag",
						3) == 0;
		
		// A pressed toggle shows the feature as off.
		if(Param.MUSIC_FLAG){
			_musicButton.release();
		}else{
			_musicButton.press();
		}
		if(Param.SOUND_EFFECT_FLAG){
			_soundButton.release();
		}else{
			_soundButton.press();
		}
		
		// The music restarts only when another track was playing, so coming back to the cover does
		// not cut the tune.
		if (Param.CURRENT_MUSIC != Sounds.COVER_BGM) {
			Game.sound.stopAll();
			Param.CURRENT_MUSIC = Sounds.COVER_BGM;
			Game.sound.playSound(Param.CURRENT_MUSIC);
		}
	}

	@Override
	public boolean touch(MotionEvent ev, float x, float y, float screenX, float screenY) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// the toggle buttons also react to touches slightly offset from them
			if (_musicButton.contains(x, y)
					|| _musicButton
							.contains(x - Scene.getX(20), y - Scene.getY(20))
					|| _musicButton.contains(x, y - Scene.getY(20))
					|| _musicButton.contains(x - Scene.getX(20), y)) {
				// Each toggle is written to storage at once, so reset() will restore it later.
				Param.MUSIC_FLAG = !Param.MUSIC_FLAG;

				Save.saveData("musicFlag",
						(Param.MUSIC_FLAG ? 0 : 1), 3);
				if (Param.MUSIC_FLAG) {
					Game.sound.playSound(Sounds.COVER_BGM);
					_musicButton.release();
				} else {
					Game.sound.stopAll();
					_musicButton.press();
				}
			}

			// This also accepts touches offset by 40 scaled units, with the vertical offset added
			// rather than subtracted as for music.
			if (_soundButton.contains(x, y)
					|| _soundButton
							.contains(x - Scene.getX(40), y + Scene.getY(40))
					|| _soundButton.contains(x, y + Scene.getY(40))
					|| _soundButton.contains(x - Scene.getX(40), y)) {
				Param.SOUND_EFFECT_FLAG = !Param.SOUND_EFFECT_FLAG;
				Save.saveData("soundFlag",
						(Param.SOUND_EFFECT_FLAG ? 0 : 1),
						3);
				if (Param.SOUND_EFFECT_FLAG) {
					_soundButton.release();
					Game.sound.playSound(Sounds.BUTTON_CLICK);
				} else {
					_soundButton.press();

				}
			}
			// A toggle hit does not stop this loop, so one touch can flip a toggle and press a
			// menu button. Only the first menu button hit is pressed.
			for (int i = 0; i < btList.length; ++i) {
				if (btList[i].contains(x, y)) {
					btList[i].press();
					_pressedID = i;
					Game.sound.playSound(Sounds.BUTTON_CLICK);
					return false;
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP && _pressedID != -1) {
			btList[_pressedID].release();
			// The action fires only if the finger lifts over the same button, so dragging off
			// cancels it.
			if (btList[_pressedID].contains(x, y)) {
				switch (_pressedID) {
				case START:
					Game.tranScene(6, 0);
					Game.resetGameTime();
					break;
				case ACHIEVE:
					Game.getHandler().sendMessage(
							Game.getHandler().obtainMessage(4));
					break;
				case MORE:
					Game.getHandler().sendMessage(
							Game.getHandler().obtainMessage(0));
					break;
				case SHARE:
					Game.getHandler().sendMessage(
							Game.getHandler().obtainMessage(1));
				}
			}
			_pressedID = -1;
			return false;

		}
		// Reached for moves and for ups with no menu button held.
		return true;

	}

	@Override
	public void draw(GL10 gl) {
		camera.draw(gl);
		_bg.draw(gl);
		// blinking alpha for the highlighted "more" button
		float blinkAlpha =  Math.abs(Game
				.getGameTime() % 800 - 400)/400f;
		for (int i = 0; i < btList.length; ++i) {
			if(i == MORE && Param.isMoreHighLight ){
				gl.glColor4f(1, 1, 1, blinkAlpha);			
			}
			btList[i].draw(gl);
			// Resets full opacity so the remaining buttons are not faded.
			gl.glColor4f(1, 1, 1, 1);			
		}
		camera.drawCancel(gl);
		
		// The toggles are drawn after camera.drawCancel, apart from the camera pass.
		_soundButton.draw(gl);
		_musicButton.draw(gl);

	}
	@Override
	public void update() {
		camera.update();
	}
}
