package com.melverio.defender2.game.maingame;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.report.WallRep;
import com.melverio.defender2.sprite.GLCamera;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

/**
 * The wall on the left and the battlefield behind it. Its life comes from the wall item; when it
 * falls the game is over.
 */
public class Wall {

	/** The wall's left side (design x); its right side is Monster.WALL_X. */
	private static final float WALL_LEFT = 50;

	private MainGame _game;
	private GLCamera _camera;
	private Bitmap _bg;
	private Bitmap _img;

	private int _life;
	private int _max;
	private float _flash;

	public Wall(GLTextures textures, GLCamera camera, MainGame game) {
		_game = game;
		_camera = camera;
		_bg = new Bitmap(textures, 840, ScaleType.FitScreen);
		_img = new Bitmap(textures, 841);
	}

	public void reset() {
		// Life and max both come from the wall item's level. Only the player's own game resets the
		// shared life percent.
		_max = _life = SkillData.getValue(0, Arrow.lv(_game, 0));
		_flash = 0;
		if (!_game.isRep()) {
			Param.lifePercent = 100;
		}
	}

	int getLife() {
		return _life;
	}

	int getMax() {
		return _max;
	}

	/**
	 * A monster's hit. A replay's wall ignores its monsters and takes the recorded hits instead.
	 */
	void hit(int damage) {
		// Once the wall has fallen, no further hits are recorded or applied.
		if (_game.isRep() || _life == 0) {
			return;
		}
		if (_game.needRec()) {
			// The hit is recorded at the current game time so a replay applies it at the same
			// moment.
			Report.getRecRep().wallRep.in(Game.getGameTime(), damage);
		}
		damage(damage);
		// Integer percent, truncated: 37 of 120 gives 30.
		Param.lifePercent = _life * 100 / _max;
	}

	private void damage(int damage) {
		if (_life == 0) {
			return;
		}
		// Clamped at 0, so the fall, the game over and its sound happen once.
		_life = Math.max(0, _life - damage);
		_flash = 1;
		_camera.shake(200, 4);
		Arrow.sound(_game, Sounds.WALL_BEHIT);
		if (_life == 0) {
			_game._isGameOver = true;
			Arrow.sound(_game, Sounds.WALL_BROKEN);
		}
	}

	public void update() {
		if (_game.isRep()) {
			WallRep rep = Report.getReadRep().wallRep;
			// Applies every recorded hit that is due, so there can be several in one long frame.
			while (rep.checkAction(Game.getGameTime())) {
				damage(rep.getDamage());
			}
		}
		if (_flash > 0) {
			// Fades over 300 ms and may go below 0; draw clamps it.
			_flash -= Game.getLastSpanTime() / 300f;
		}
	}

	public void bgDraw(GL10 gl) {
		_bg.draw(gl);
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(Scene.getX(WALL_LEFT), Scene.getY(20), 0);
		// red flash on a hit
		float c = 1 - Math.max(0, _flash) / 2;
		gl.glColor4f(1, c, c, 1);
		_img.draw(gl);
		gl.glColor4f(1, 1, 1, 1);
		gl.glPopMatrix();
	}
}
