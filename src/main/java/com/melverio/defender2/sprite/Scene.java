package com.melverio.defender2.sprite;

import android.view.MotionEvent;

import com.melverio.game.opengl.scale.CoordinateMapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * A game screen: subclasses draw it, update its state and take its touches.
 */
public abstract class Scene {

	public abstract void draw(GL10 gl);

	public abstract void update();

	/**
	 * x, y: the touch in GL pixels (y up); screenX, screenY: the same touch in screen pixels.
	 */
	public abstract boolean touch(MotionEvent event, float x, float y, float screenX, float screenY);

	/** Design units (800 wide) to screen pixels. */
	public static float getX(float x) {
		// Goes through the shared mapper on every call rather than keeping a factor.
		return CoordinateMapper.INSTANCE.genGameLengthX(x);
	}

	/** Design units (480 high) to screen pixels. */
	public static float getY(float y) {
		return CoordinateMapper.INSTANCE.genGameLengthY(y);
	}
}
