package com.melverio.defender2.game.research;

import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.Research;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The equipped bow and the equipped fire, ice and lightning magic along the top. Tapping a magic
 * slot opens its panel: the equipped tier first, then the other learned tiers from the highest
 * down; tapping one equips it. Only one magic of a series is equipped (items 25-27 hold the tier).
 */
public class EquipZone {

	private static final float SIZE = 70;
	private static final float BOW_X = 128;
	private static final float SLOT_Y = 406;
	/** Fire, ice and lightning slots; the lightning slot is where Help's _magic1 area is. */
	private static final float[] SLOT_X = { 202, 272, 342 };
	/** Panel rows; the second is where Help's _magic2 area is, so a newly learned tier lands there. */
	private static final float[] ROW_Y = { 329, 252, 175 };

	private Bitmap _slot, _panel;
	private Bitmap[] _bows, _magic;

	/** The series whose panel is open, or -1. */
	private int _open = -1;
	/**
	 * Tiers shown in the open panel's rows; _rows[0] is always the equipped tier.
	 */
	private int[] _rows = new int[3];
	private int _rowCount;

	public EquipZone(GLTextures textures, Research research) {
		_slot = new Bitmap(textures, 704);
		_panel = new Bitmap(textures, 705);
		_bows = new Bitmap[BowData.COUNT];
		for (int i = 0; i < _bows.length; i++) {
			_bows[i] = new Bitmap(textures, BowData.getTexture(i));
		}
		_magic = new Bitmap[9];
		for (int i = 0; i < _magic.length; i++) {
			_magic[i] = new Bitmap(textures, 725 + i);
		}
	}

	public void reset() {
		_open = -1;
	}

	/**
	 * Called when the first level of magic type (15-23) is learned: the first magic of a series
	 * is equipped at once, a higher tier raises the help that leads to this zone's panel.
	 */
	void learnMagic(int type) {
		// Types 15-17 are series 0, 18-20 series 1 and 21-23 series 2. Example: type 19 is series
		// 1, tier (19 - 15) % 3 + 1 = 2.
		int series = (type - 15) / 3;
		if (ItemParam.getLevel(25 + series) == 0) {
			ItemParam.setLevel(25 + series, (type - 15) % 3 + 1);
		} else {
			// Help's areas are at the lightning slot; fixWidth moves them onto this series.
			Help.fixWidth = Scene.getX(SLOT_X[2]) - Scene.getX(SLOT_X[series]);
			Help.setHelp(Help.EQUIP_MAGIC_1);
		}
	}

	private void open(int series) {
		_open = series;
		int equipped = ItemParam.getLevel(25 + series);
		_rows[0] = equipped;
		_rowCount = 1;
		for (int tier = 3; tier > 0; tier--) {
			// The item for series s and tier t is 14 + s * 3 + t. Example: series 1, tier 2 is
			// item 19.
			if (tier != equipped && ItemParam.getLevel(14 + series * 3 + tier) > 0) {
				_rows[_rowCount++] = tier;
			}
		}
	}

	private static boolean inside(float left, float bottom, float x, float y) {
		// Half-open bounds in GL pixels over a SIZE square whose bottom-left corner is at left,
		// bottom.
		return x >= Scene.getX(left) && x < Scene.getX(left + SIZE) && y >= Scene.getY(bottom)
				&& y < Scene.getY(bottom + SIZE);
	}

	/**
	 * Acts on the press, as Help lets only the press through to the panel and the icon. Returns
	 * true when the event was used; while a panel is open every press is (it closes the panel).
	 */
	public boolean touch(MotionEvent event, float x, float y, float screenX, float screenY) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		if (_open >= 0) {
			for (int i = 0; i < _rowCount; i++) {
				if (inside(SLOT_X[_open], ROW_Y[i], x, y)) {
					// A press on a row equips that tier. A press anywhere closes the panel.
					ItemParam.setLevel(25 + _open, _rows[i]);
				}
			}
			_open = -1;
			return true;
		}
		if (inside(BOW_X, SLOT_Y, x, y)) {
			// The bow slot only raises the flag; Research acts on it.
			Research.bowFlashFlag = true;
			return true;
		}
		for (int s = 0; s < SLOT_X.length; s++) {
			// An empty slot (no tier equipped) does not open.
			if (inside(SLOT_X[s], SLOT_Y, x, y) && ItemParam.getLevel(25 + s) > 0) {
				open(s);
				return true;
			}
		}
		return false;
	}

	private void drawAt(GL10 gl, Bitmap bitmap, float x, float y) {
		gl.glPushMatrix();
		// Centres the bitmap in the SIZE square.
		gl.glTranslatef(Scene.getX(x) + (Scene.getX(SIZE) - bitmap.getWidth()) / 2,
				Scene.getY(y) + (Scene.getY(SIZE) - bitmap.getHeight()) / 2, 0);
		bitmap.draw(gl);
		gl.glPopMatrix();
	}

	private Bitmap magicIcon(int series, int tier) {
		// Example: series 2, tier 3 gives index 8, texture 733. The tier must be 1-3.
		return _magic[series * 3 + tier - 1];
	}

	public void draw(GL10 gl) {
		drawAt(gl, _slot, BOW_X, SLOT_Y);
		// Item 24's level holds the equipped bow's type.
		drawAt(gl, _bows[ItemParam.getLevel(24)], BOW_X, SLOT_Y);
		for (int s = 0; s < SLOT_X.length; s++) {
			drawAt(gl, _slot, SLOT_X[s], SLOT_Y);
			if (ItemParam.getLevel(25 + s) > 0) {
				drawAt(gl, magicIcon(s, ItemParam.getLevel(25 + s)), SLOT_X[s], SLOT_Y);
			}
		}
		if (_open >= 0) {
			gl.glPushMatrix();
			// The panel's bottom is 5 units below the lowest row, at design y 170.
			gl.glTranslatef(Scene.getX(SLOT_X[_open]), Scene.getY(ROW_Y[2] - 5), 0);
			_panel.draw(gl);
			gl.glPopMatrix();
			for (int i = 0; i < _rowCount; i++) {
				drawAt(gl, magicIcon(_open, _rows[i]), SLOT_X[_open], ROW_Y[i]);
			}
		}
	}
}
