package com.melverio.defender2.game.research;

import android.graphics.RectF;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapTiles;

import javax.microedition.khronos.opengles.GL10;

/**
 * One item on the upgrades screen: its icon and level at x, y (design units) and its lock rule.
 */
public class ItemIcon {

	/** The levels each item needs, as pairs of item and level; the rules UpdateArea's texts give. */
	private static final int[][] NEED = { {}, { 0, 3 }, { 1, 1 }, { 1, 1 }, { 0, 3 }, { 4, 1 }, { 4, 1 },
			{}, {}, { 7, 5 }, { 8, 5 }, { 9, 3, 10, 3 }, { 11, 2 }, { 7, 10, 8, 10 },
			{}, {}, { 14, 4, 15, 3 }, { 14, 6, 16, 3 },
			{ 14, 2 }, { 14, 4, 18, 3 }, { 14, 6, 19, 3 },
			{ 14, 2 }, { 14, 4, 21, 3 }, { 14, 6, 22, 3 } };

	private int _type;
	private Bitmap _icon;
	private float _x, _y;
	private RectF _area;

	public ItemIcon(GLTextures textures, int type, float x, float y) {
		_type = type;
		_icon = new Bitmap(textures, 710 + type);
		_x = Scene.getX(x);
		_y = Scene.getY(y);
		_area = new RectF(_x, _y, _x + _icon.getWidth(), _y + _icon.getHeight());
	}

	public boolean isMaxLevel() {
		// A level at or above the maximum counts as maxed.
		return ItemParam.getLevel(_type) >= SkillData.getMaxLevel(_type);
	}

	public boolean isLocked() {
		// Every item/level pair must be met. An empty entry never locks.
		for (int i = 0; i < NEED[_type].length; i += 2) {
			if (ItemParam.getLevel(NEED[_type][i]) < NEED[_type][i + 1]) {
				return true;
			}
		}
		return false;
	}

	boolean contains(float x, float y) {
		return _area.contains(x, y);
	}

	/**
	 * The selection frame, centred on the icon at the current origin (bows use it too).
	 */
	static void drawFrame(GL10 gl, Bitmap frame, Bitmap icon) {
		gl.glPushMatrix();
		// A negative offset centres a larger frame. Example: a frame of 90 around an icon of 70
		// moves by -10.
		gl.glTranslatef(-(frame.getWidth() - icon.getWidth()) / 2, -(frame.getHeight() - icon.getHeight()) / 2, 0);
		frame.draw(gl);
		gl.glPopMatrix();
	}

	/**
	 * A locked item is dimmed; the level is drawn under the icon.
	 */
	void draw(GL10 gl, Bitmap frame, boolean selected, BitmapTiles num) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		if (selected) {
			drawFrame(gl, frame, _icon);
		}
		if (isLocked()) {
			gl.glColor4f(0.35f, 0.35f, 0.35f, 1);
		}
		_icon.draw(gl);
		gl.glColor4f(1, 1, 1, 1);
		num.setNumber(ItemParam.getLevel(_type));
		// Centres the number, drawn at 0.4 scale, under the icon, 16 design units below its
		// bottom.
		gl.glTranslatef((_icon.getWidth() - num.getWidth() * 0.4f) / 2, Scene.getY(-16), 0);
		gl.glScalef(0.4f, 0.4f, 1);
		num.draw(gl);
		gl.glPopMatrix();
	}
}
