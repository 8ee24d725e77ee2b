/*
 * Keeps a pressed flag that only press and release change, and draws the down image while it is
 * set. Touches are tested against a rectangle the size of the up image. The caller decides when to
 * press and release: Panel presses on a down inside the button and releases on up.
 */
package com.melverio.defender2.sprite;

import com.melverio.defender2.GLTextures;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

/**
 * A two-image button whose bottom-left corner sits at x, y (design units); the up image gives
 * its touch area.
 */
public class GlButton {

	private Bitmap _up;
	private Bitmap _down;
	private float _x;
	private float _y;
	private boolean _isPressed;

	public GlButton(GLTextures textures, int upId, int downId, ScaleType scaleType, float x, float y) {
		_up = new Bitmap(textures, upId, scaleType);
		_down = new Bitmap(textures, downId, scaleType);
		// Converted once, so contains compares screen-pixel touches directly.
		_x = Scene.getX(x);
		_y = Scene.getY(y);
	}

	public void press() {
		_isPressed = true;
	}

	public void release() {
		_isPressed = false;
	}

	public boolean isPressed() {
		return _isPressed;
	}

	public boolean contains(float x, float y) {
		// Left and bottom edges count as inside; right and top do not.
		return x >= _x && x < _x + _up.getWidth() && y >= _y && y < _y + _up.getHeight();
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		(_isPressed ? _down : _up).draw(gl);
		gl.glPopMatrix();
	}
}
