package com.melverio.defender2.game.research;

import android.graphics.RectF;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import javax.microedition.khronos.opengles.GL10;

/**
 * One bow on the upgrades screen. A bought bow is saved as "bow" + type; the starting bow 0 is
 * always owned.
 */
public class BowIcon {

	private int _type;
	private Bitmap _icon;
	private float _x, _y;
	private RectF _area;
	private boolean _owned;

	public BowIcon(GLTextures textures, int type, float x, float y) {
		_type = type;
		_icon = new Bitmap(textures, BowData.getTexture(type));
		_x = Scene.getX(x);
		_y = Scene.getY(y);
		_area = new RectF(_x, _y, _x + _icon.getWidth(), _y + _icon.getHeight());
	}

	void load() {
		// Bow 0 counts as owned without a save entry.
		_owned = _type == 0 || Save.loadData("bow" + _type) == 1;
	}

	void buy() {
		_owned = true;
		Save.saveData("bow" + _type, 1);
	}

	/**
	 * The level rule of UpdateArea's text: the first bow of each nine needs level 2, the others
	 * five levels per place in their nine (the starting bow needs none).
	 */
	public boolean isLock() {
		// Examples: types 1 and 10 need level 2, type 5 needs 20 and type 9 needs 40. Type 0 gives
		// (-1 % 9) * 5 = -5 in Java, so it is never locked.
		int level = _type % 9 == 1 ? 2 : ((_type - 1) % 9) * 5;
		return Param.level < level;
	}

	public boolean isOwned() {
		return _owned;
	}

	boolean contains(float x, float y) {
		return _area.contains(x, y);
	}

	/**
	 * A locked bow is dark, one not yet bought dimmed; the selected one sits on a frame and the
	 * equipped one carries a mark in its top right corner.
	 */
	void draw(GL10 gl, Bitmap frame, boolean selected, Bitmap mark, boolean equipped) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		if (selected) {
			ItemIcon.drawFrame(gl, frame, _icon);
		}
		// Locked takes precedence over not owned.
		if (isLock()) {
			gl.glColor4f(0.25f, 0.25f, 0.25f, 1);
		} else if (!_owned) {
			gl.glColor4f(0.6f, 0.6f, 0.6f, 1);
		}
		_icon.draw(gl);
		gl.glColor4f(1, 1, 1, 1);
		if (equipped) {
			// Puts the mark's top right corner on the icon's top right corner.
			gl.glTranslatef(_icon.getWidth() - mark.getWidth(), _icon.getHeight() - mark.getHeight(), 0);
			mark.draw(gl);
		}
		gl.glPopMatrix();
	}
}
