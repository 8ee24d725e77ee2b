package com.melverio.defender2.sprite;

import android.graphics.Color;

import com.melverio.defender2.Game;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A word that pops up where a critical hit lands, rises and fades out.
 */
public class CriticalEffect {

	private static final float LIFE = 600;

	private GLText _word;
	/** Each shown effect: x, y (GL pixels) and its age in ms. */
	private ArrayList<float[]> _shown = new ArrayList<float[]>();

	public CriticalEffect() {
		_word = new GLText(80, 30);
		_word.setFontSize(24).setFontColor(Color.YELLOW).setShadowLayer(2, 1, 1, Color.RED)
				.setAlign(AlignType.CENTER).addText("暴击");
	}

	public void reset() {
		_shown.clear();
	}

	public void show(float x, float y) {
		_shown.add(new float[] { x, y, 0 });
	}

	public void update() {
		// Walks backwards so that removing an entry does not skip the next one.
		for (int i = _shown.size() - 1; i >= 0; i--) {
			float[] e = _shown.get(i);
			e[2] += Game.getLastSpanTime();
			if (e[2] >= LIFE) {
				_shown.remove(i);
			}
		}
	}

	public void draw(GL10 gl) {
		for (float[] e : _shown) {
			// a falls from 1 to 0 over LIFE, and all four channels get it, so the word fades to
			// fully transparent.
			float a = 1 - e[2] / LIFE;
			// starts at 1.5 times its size and shrinks to normal in the first third
			float s = 1 + Math.max(0, 0.5f - e[2] / LIFE * 1.5f);
			gl.glPushMatrix();
			// Rises 30 design units over its life.
			gl.glTranslatef(e[0], e[1] + Scene.getY(30 * e[2] / LIFE), 0);
			gl.glScalef(s, s, 1);
			// Centres the 80 by 30 text on the point so that scaling grows around it.
			gl.glTranslatef(-Scene.getX(40), -Scene.getY(15), 0);
			gl.glColor4f(a, a, a, a);
			_word.draw(gl);
			gl.glPopMatrix();
		}
		gl.glColor4f(1, 1, 1, 1);
	}
}
