package com.melverio.defender2.game.maingame;

import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.sprite.GlButton;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapTiles;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

/**
 * The battle's top panel: life and mana bars, the magic icons (dragged onto the field to cast),
 * the crystal button, kills and time. Touches arrive on the UI thread, so a cast or a crystal
 * waits for the next update.
 */
public class Panel {

	/** Icons' left sides and the row's bottom, design units; the field ends below FIELD_TOP. */
	private static final float ICON_X = 300, ICON_STEP = 80, ROW_Y = 408, FIELD_TOP = 400;

	private Magic _magic;
	private MainGame _game;
	private Wall _wall;

	private Bitmap _barBg, _lifeBar, _manaBar, _killIcon, _timeIcon;
	private Bitmap[] _icons = new Bitmap[3];
	private GlButton _crystal;
	private BitmapTiles _kills, _time, _stones;

	/**
	 * Index of the magic icon being dragged, or -1. _cast is the icon queued for the next update,
	 * or -1, because touches arrive on the UI thread.
	 */
	private int _drag = -1;
	private float _dragX, _dragY;
	private int _cast = -1;
	private float _castX, _castY;
	/**
	 * Set when a crystal press is released on the button; update consumes it.
	 */
	private boolean _recover;

	public Panel(GLTextures textures, Magic magic, MainGame game, Wall wall, Handler handler) {
		_magic = magic;
		_game = game;
		_wall = wall;
		_barBg = new Bitmap(textures, 860);
		_lifeBar = new Bitmap(textures, 861);
		_manaBar = new Bitmap(textures, 862);
		_killIcon = new Bitmap(textures, 875);
		_timeIcon = new Bitmap(textures, 876);
		for (int i = 0; i < 3; i++) {
			_icons[i] = new Bitmap(textures, 870 + i);
		}
		_crystal = new GlButton(textures, 873, 874, ScaleType.KeepRatio, ICON_X + 3 * ICON_STEP, ROW_Y);
		_kills = new BitmapTiles(textures, 594, 10);
		_time = new BitmapTiles(textures, 594, 10);
		_stones = new BitmapTiles(textures, 594, 10);
	}

	/**
	 * Clears any drag, queued cast or crystal request so nothing carries into the next battle.
	 */
	public void buttonInit() {
		_crystal.release();
		_drag = -1;
		_cast = -1;
		_recover = false;
	}

	/**
	 * Inclusive bounds in GL pixels; the icon's left side is ICON_X + i * ICON_STEP in design
	 * units.
	 */
	private boolean onIcon(int i, float x, float y) {
		float left = Scene.getX(ICON_X + i * ICON_STEP);
		float bottom = Scene.getY(ROW_Y);
		return x >= left && x <= left + _icons[i].getWidth() && y >= bottom && y <= bottom + _icons[i].getHeight();
	}

	/**
	 * Returns true when the touch is not on a panel control, so MainGame aims the bow with it.
	 */
	public boolean touch(MotionEvent event, float x, float y, float screenX, float screenY) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < 3; i++) {
				// Only a learned magic (tier above 0) can be dragged. Mana is not checked here.
				if (_magic.tier(i) > 0 && onIcon(i, x, y)) {
					_drag = i;
					_dragX = x;
					_dragY = y;
					return false;
				}
			}
			if (_crystal.contains(x, y)) {
				_crystal.press();
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (_drag >= 0) {
				_dragX = x;
				_dragY = y;
				return false;
			}
			if (_crystal.isPressed()) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (_drag >= 0) {
				// dropped on the field: cast there
				if (y < Scene.getY(FIELD_TOP)) {
					_castX = x;
					_castY = y;
					_cast = _drag;
				}
				_drag = -1;
				return false;
			}
			if (_crystal.isPressed()) {
				_crystal.release();
				// The crystal counts only if the finger is still on it when lifted; sliding off
				// cancels it.
				_recover = _crystal.contains(x, y);
				return false;
			}
			break;
		}
		// True means the event was not used by the panel.
		return true;
	}

	/**
	 * Runs the cast or the crystal that a touch asked for. A crystal costs one stone, counts for
	 * the stone achievement and is saved at once; it is kept while the mana is full.
	 */
	public void update() {
		if (_cast >= 0) {
			_magic.cast(_cast, _castX, _castY);
			_cast = -1;
		}
		if (_recover) {
			_recover = false;
			// A request made while mana is full or no stone is left is dropped, not kept for
			// later.
			if (Param.stone > 0 && _magic.getMana() < Magic.MAX_MANA) {
				Param.stone--;
				Param.costStone++;
				Save.saveData("magicStone", Param.stone);
				Save.saveData("costStone", Param.costStone);
				_magic.recover();
			}
		}
	}

	/**
	 * part is the fill from 0 to 1, scaled along x from the fill's left side, 2 units inside the
	 * background. Example: life 30 of 120 gives part 0.25.
	 */
	private void bar(GL10 gl, Bitmap fill, float y, float part) {
		gl.glPushMatrix();
		gl.glTranslatef(Scene.getX(20), Scene.getY(y), 0);
		_barBg.draw(gl);
		gl.glTranslatef(Scene.getX(2), Scene.getY(2), 0);
		gl.glScalef(part, 1, 1);
		fill.draw(gl);
		gl.glPopMatrix();
	}

	private void number(GL10 gl, Bitmap icon, BitmapTiles num, float x, float y, int n) {
		gl.glPushMatrix();
		gl.glTranslatef(Scene.getX(x), Scene.getY(y), 0);
		if (icon != null) {
			icon.draw(gl);
			gl.glTranslatef(icon.getWidth() + Scene.getX(6), 0, 0);
		}
		num.setNumber(n);
		num.draw(gl);
		gl.glPopMatrix();
	}

	public void draw(GL10 gl) {
		bar(gl, _lifeBar, 450, _wall.getLife() / (float) _wall.getMax());
		bar(gl, _manaBar, 426, _magic.getMana() / Magic.MAX_MANA);

		for (int i = 0; i < 3; i++) {
			if (_magic.tier(i) == 0) {
				continue;
			}
			// dim while the mana is short
			float c = _magic.getMana() < _magic.cost(i) ? 0.4f : 1;
			gl.glColor4f(c, c, c, 1);
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(ICON_X + i * ICON_STEP), Scene.getY(ROW_Y), 0);
			_icons[i].draw(gl);
			gl.glPopMatrix();
			// Restores white so later draws are not tinted.
			gl.glColor4f(1, 1, 1, 1);
		}
		_crystal.draw(gl);
		// the player's own counters, not shown in the opponent's replay
		if (!_game.isRep()) {
			// The stone count sits right of the crystal, at design x 300 + 240 + 68 = 608.
			number(gl, null, _stones, ICON_X + 3 * ICON_STEP + 68, ROW_Y, Param.stone);
			number(gl, _killIcon, _kills, 640, 450, Param.kills);
		}
		// Whole seconds, truncated: 59999 ms shows 59.
		number(gl, _timeIcon, _time, 640, 422, (int) (Game.getGameTime() / 1000));

		if (_drag >= 0) {
			gl.glPushMatrix();
			// Centres the dragged icon on the finger. _dragX and _dragY are raw GL coordinates, so
			// no Scene conversion is applied.
			gl.glTranslatef(_dragX - _icons[_drag].getWidth() / 2f, _dragY - _icons[_drag].getHeight() / 2f, 0);
			gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
			_icons[_drag].draw(gl);
			gl.glColor4f(1, 1, 1, 1);
			gl.glPopMatrix();
		}

		Help.draw(gl);
	}
}
