package com.melverio.defender2.sprite;

import com.melverio.defender2.Game;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Offsets what is drawn through it; a shake moves it to random points within a range for a while.
 */
public class GLCamera {

	/** Own generator, so a shake leaves the game's random sequences alone. */
	private Random _random = new Random();
	private float _shakeTime;
	private float _range;
	private float _dx;
	private float _dy;

	public void reset() {
		_shakeTime = 0;
		_dx = 0;
		_dy = 0;
	}

	/**
	 * timeMs: how long it lasts; range: the largest offset, in design units.
	 */
	public void shake(int timeMs, float range) {
		// A new shake replaces the one running; it does not add to it.
		_shakeTime = timeMs;
		_range = range;
	}

	public void update() {
		if (_shakeTime > 0) {
			_shakeTime -= Game.getLastSpanTime();
			if (_shakeTime > 0) {
				// A fresh offset within plus or minus range each update, converted to GL pixels.
				_dx = Scene.getX(_range * (_random.nextFloat() * 2 - 1));
				_dy = Scene.getY(_range * (_random.nextFloat() * 2 - 1));
			} else {
				// When the time runs out, the offsets return to 0.
				reset();
			}
		}
	}

	/** Moves the current matrix by the shake; the caller saves and restores it. */
	public void drawShake(GL10 gl) {
		gl.glTranslatef(_dx, _dy, 0);
	}

	/** Starts drawing through the camera; end with drawCancel. */
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		drawShake(gl);
	}

	public void drawCancel(GL10 gl) {
		gl.glPopMatrix();
	}
}
