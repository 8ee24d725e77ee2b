package com.melverio.defender2.game.maingame;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.report.ArrowRep;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

/**
 * The equipped bow on the wall; it turns to the aim and shoots at its rate.
 */
public class Bow {

	/** Where the arrows leave the bow, in design units. */
	static final float X = 120, Y = 220;

	private GLTextures _textures;
	private Arrow _arrow;
	private MainGame _game;
	private Bitmap _img;

	private int _interval;
	private int _multi;
	private long _last;
	private float _angle;

	public Bow(GLTextures textures, Arrow arrow, MainGame game) {
		_textures = textures;
		_arrow = arrow;
		_game = game;
	}

	/**
	 * Takes the equipped bow (item 24): its interval shortened by agility %, and multi arrow's
	 * extra arrows.
	 */
	public void init() {
		int type = Arrow.lv(_game, 24);
		_img = new Bitmap(_textures, BowData.getTexture(type), ScaleType.KeepRatio);
		// The starting bow (600 ms) with agility level 5 (20%): 600 * 100 / 120 = 500 ms.
		_interval = BowData.getInterval(type) * 100 / (100 + SkillData.getValue(8, Arrow.lv(_game, 8)));
		_multi = SkillData.getValue(11, Arrow.lv(_game, 11));
		// This lets the first shot go as early as game time 0.
		_last = -_interval;
		_angle = 0;
	}

	public void update() {
		if (_game.isRep()) {
			ArrowRep rep = Report.getReadRep().arrowRep;
			// Every recorded shot due by now is fired, several in one frame if the frame was long.
			while (rep.checkAction(Game.getGameTime())) {
				fire(rep.getX(), rep.getY());
			}
		}
	}

	/**
	 * Shoots at x,y (screen) when the bow is ready again.
	 */
	public void shotArrow(float x, float y) {
		long now = Game.getGameTime();
		// Only shots that pass the interval are recorded. A replay calls fire directly and never
		// checks the interval.
		if (_game._isGameOver || now - _last < _interval) {
			return;
		}
		_last = now;
		if (_game.needRec()) {
			Report.getRecRep().arrowRep.in(now, x, y);
		}
		fire(x, y);
	}

	private void fire(float x, float y) {
		float bx = Scene.getX(X), by = Scene.getY(Y);
		_angle = (float) Math.atan2(y - by, x - bx);
		_arrow.add(bx, by, _angle);
		// the extra arrows fan out to alternate sides
		for (int i = 1; i <= _multi; i++) {
			// Offsets for arrows 1 to 4 are -0.08, +0.08, -0.16 and +0.16 radians.
			_arrow.add(bx, by, _angle + 0.08f * ((i + 1) / 2) * (i % 2 == 0 ? 1 : -1));
		}
		Arrow.sound(_game, Sounds.ARROW_SHOT);
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(Scene.getX(X), Scene.getY(Y), 0);
		gl.glRotatef((float) Math.toDegrees(_angle), 0, 0, 1);
		gl.glTranslatef(-_img.getWidth() / 2f, -_img.getHeight() / 2f, 0);
		_img.draw(gl);
		gl.glPopMatrix();
	}
}
