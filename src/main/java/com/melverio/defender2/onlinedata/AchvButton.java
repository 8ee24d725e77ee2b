/*
 * Draws one achievement tile: a shared background with a level-specific logo centred on it. It
 * also keeps a pressed flag that the owning area toggles and that dims the tile. The hit rectangle
 * is fixed at construction from the background size and the scaled position.
 */
package com.melverio.defender2.onlinedata;

import android.graphics.RectF;

import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class AchvButton {

	private RectF _rect;
	private Bitmap _bg;
	private Bitmap _logo;
	private boolean _isPressed;
	private float _x;
	private float _y;
	private int _type;

	public AchvButton(int type, float x, float y) {
		_rect = new RectF();
		_bg = AchvData.getLogoBG();

		_logo = AchvData.getLogo(type, 0);

		_isPressed = false;
		_x = Scene.getX(x);
		_y = Scene.getY(y);
		_type = type;

		setRect();
	}

	public void resetLevel(int level) {
		_logo = AchvData.getLogo(_type, level);
	}

	public boolean contains(float x, float y) {
		return _rect.contains(x, y);
	}

	public boolean isPressed() {
		return _isPressed;
	}

	public void press() {
		_isPressed = true;
	}

	public void release() {
		_isPressed = false;
	}

	private void setRect() {
		_rect.left = _x;
		_rect.right = _x + _bg.getWidth();
		_rect.top = _y;
		_rect.bottom = _y + _bg.getHeight();
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);

		// A pressed tile draws at 70% alpha, and the color is reset to opaque white after the logo
		// so other sprites are unaffected.
		if (_isPressed) {
			gl.glColor4f(1f, 1f, 1f, 0.7f);
		}
		_bg.draw(gl);

		// Centres the logo on the background: a background 60 wide and a logo 40 wide give an x
		// offset of 10.
		gl.glTranslatef(_bg.getWidth() / 2f - _logo.getWidth() / 2f,
				_bg.getHeight() / 2f - _logo.getHeight() / 2f, 0);

		_logo.draw(gl);

		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glPopMatrix();
	}
}
