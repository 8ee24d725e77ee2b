package com.melverio.defender2.game.maingame;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The wall's defences once learned: the lava river before it (items 1-3) and the magic tower on
 * it (items 4-6).
 */
public class WallDefender {

	/** The river's sides, design x. */
	private static final float RIVER_LEFT = 150, RIVER_RIGHT = 210;
	/** Where the tower's bolts start, design units. */
	private static final float TOWER_X = 70, TOWER_Y = 330;
	/** Ms between the tower's shots before its speed upgrade. */
	private static final int TOWER_INTERVAL = 2000;

	private MainGame _game;
	private Monster _monster;
	private Bitmap _river, _tower, _bolt;

	/**
	 * _lava is damage per burn, _slow a percent, _shot damage per bolt and _interval ms between
	 * shots. _burn and _cool gather elapsed ms.
	 */
	private int _lava, _slow, _shot, _interval;
	private float _burn, _cool;
	/** x, y, age (ms) of the bolts being shown at their targets. */
	private List<float[]> _bolts = new ArrayList<float[]>();

	public WallDefender(GLTextures textures, Monster monster, MainGame game) {
		_game = game;
		_monster = monster;
		_river = new Bitmap(textures, 850);
		_tower = new Bitmap(textures, 851);
		_bolt = new Bitmap(textures, 852);
	}

	/**
	 * Lava: item 1's damage a second plus item 3's, slowing by item 2's %. Tower: item 4's damage
	 * a shot plus item 6's, item 5 shooting that % faster.
	 */
	public void reset() {
		_lava = lv(1) > 0 ? value(1) + value(3) : 0;
		// Set even without lava, but it is used only while _lava is above 0.
		_slow = value(2);
		_shot = lv(4) > 0 ? value(4) + value(6) : 0;
		// Integer ms. Example: value(5) of 25 gives 2000 * 100 / 125 = 1600.
		_interval = TOWER_INTERVAL * 100 / (100 + value(5));
		_burn = 0;
		_cool = 0;
		_bolts.clear();
	}

	private int lv(int i) {
		return Arrow.lv(_game, i);
	}

	private int value(int i) {
		return SkillData.getValue(i, lv(i));
	}

	public void update() {
		float span = Game.getLastSpanTime();
		long now = Game.getGameTime();
		if (_lava > 0) {
			// the lava burns once a second
			_burn += span;
			// At most one burn per update. Subtracting 1000 instead of zeroing keeps the
			// remainder, so the rate stays near once a second.
			boolean burn = _burn >= 1000;
			if (burn) {
				_burn -= 1000;
			}
			for (Monster.Mon m : _monster.getMonList()) {
				if (!m.dead && m.x > Scene.getX(RIVER_LEFT) && m.x - m.w / 2 < Scene.getX(RIVER_RIGHT)) {
					// Renewed every update for 200 ms, so the slow lapses soon after the monster
					// leaves the river.
					m.slow(_slow, now + 200);
					if (burn) {
						_monster.hurt(m, _lava);
					}
				}
			}
		}
		if (_shot > 0) {
			_cool += span;
			if (_cool >= _interval) {
				// the tower shoots the monster nearest the wall
				Monster.Mon target = null;
				for (Monster.Mon m : _monster.getMonList()) {
					// Only monsters left of design x 800 can be targeted.
					if (!m.dead && m.x < Scene.getX(800) && (target == null || m.x < target.x)) {
						target = m;
					}
				}
				if (target != null) {
					// _cool resets only on a shot. With no target the tower stays charged and
					// fires at the first monster in range.
					_cool = 0;
					_bolts.add(new float[] { target.x, target.y, 0 });
					_monster.hurt(target, _shot);
				}
			}
		}
		for (Iterator<float[]> it = _bolts.iterator(); it.hasNext();) {
			float[] b = it.next();
			b[2] += span;
			// A bolt lives 300 ms, matching draw's flight time t = age / 300.
			if (b[2] > 300) {
				it.remove();
			}
		}
	}

	public void riverDraw(GL10 gl) {
		if (_lava > 0) {
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(RIVER_LEFT), Scene.getY(20), 0);
			_river.draw(gl);
			gl.glPopMatrix();
		}
	}

	/**
	 * The tower, and each bolt flying from it to its target.
	 */
	public void draw(GL10 gl) {
		if (_shot > 0) {
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(TOWER_X) - _tower.getWidth() / 2f, Scene.getY(TOWER_Y) - _tower.getHeight() / 2f, 0);
			_tower.draw(gl);
			gl.glPopMatrix();
			for (float[] b : _bolts) {
				// t runs from 0 at the tower to 1 at the target. The damage was dealt when the
				// shot was made.
				float t = b[2] / 300;
				gl.glPushMatrix();
				gl.glTranslatef(Scene.getX(TOWER_X) + (b[0] - Scene.getX(TOWER_X)) * t - _bolt.getWidth() / 2f,
						Scene.getY(TOWER_Y) + (b[1] - Scene.getY(TOWER_Y)) * t - _bolt.getHeight() / 2f, 0);
				_bolt.draw(gl);
				gl.glPopMatrix();
			}
		}
	}
}
