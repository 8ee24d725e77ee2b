package com.melverio.defender2.game.maingame;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.MonsterImgID;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.CriticalEffect;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapSeriesDiff;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.AlignType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The monsters on the field: they walk from the right to the wall and hit it until they die.
 */
public class Monster {

	/** Kinds 0-3 are the goblin, wolf, orc and boxing bird that waves send; then the bosses. */
	static final int BOSS_1 = 4, BOSS_2 = 5;

	/**
	 * Indexed by kind, in the same order as KIND's rows.
	 */
	private static final int[][] IMG = { MonsterImgID.GOBLIN, MonsterImgID.WOLF, MonsterImgID.ORC,
			MonsterImgID.BOXING_BIRD, MonsterImgID.BOSS_1, MonsterImgID.BOSS_2 };

	/** Per kind: life at level 0, speed (design units a second), damage to the wall, ms between hits. */
	private static final int[][] KIND = { { 18, 40, 5, 1000 }, { 15, 75, 4, 800 }, { 60, 25, 12, 1500 },
			{ 35, 55, 8, 700 }, { 1500, 18, 40, 2000 }, { 2500, 14, 60, 2000 } };

	/** Monsters stop with their left side here (design x), at the wall. */
	static final float WALL_X = 140;

	static class Mon {
		int id, kind, hp, maxHp;
		float x, y, w, h;
		float targetY;
		int slow;
		long slowUntil;
		float hitTime;
		boolean dead;
		float fade = 1;

		/** Slows by percent until the given game time; the stronger slow wins while both last. */
		void slow(int percent, long until) {
			// While the current slow lasts, a weaker one keeps the stronger percent and can only
			// extend slowUntil.
			if (percent >= slow || Game.getGameTime() >= slowUntil) {
				slow = percent;
			}
			slowUntil = Math.max(slowUntil, until);
		}
	}

	private MainGame _game;
	private Arrow _arrow;
	private CriticalEffect _criEffect;
	private Wall _wall;
	private BitmapSeriesDiff[] _img = new BitmapSeriesDiff[IMG.length];
	private Bitmap _hp;

	private List<Mon> _list = new ArrayList<Mon>();
	private int _nextId;
	private int _fatal;
	private int _pierce;

	public Monster(MainGame game, GLTextures textures, Arrow arrow, CriticalEffect criEffect, Wall wall) {
		_game = game;
		_arrow = arrow;
		_criEffect = criEffect;
		_wall = wall;
		for (int i = 0; i < IMG.length; i++) {
			_img[i] = new BitmapSeriesDiff(textures, IMG[i], ScaleType.KeepRatio, AlignType.CENTER, AlignType.CENTER);
		}
		_hp = new Bitmap(textures, 863);
	}

	public void reset() {
		_list.clear();
		_nextId = 0;
		_fatal = SkillData.getValue(10, Arrow.lv(_game, 10));
		_pierce = SkillData.getValue(13, Arrow.lv(_game, 13));
	}

	public List<Mon> getMonList() {
		return _list;
	}

	/**
	 * Bosses draw from their own generators, so their wandering leaves the FORM sequence of the
	 * waves unchanged.
	 */
	private Random random(int kind) {
		return _game.getRandom(kind == BOSS_1 ? MainGame.BOSS_1 : kind == BOSS_2 ? MainGame.BOSS_2 : MainGame.FORM);
	}

	/**
	 * Sends a monster in from the right edge; its life grows by a tenth a level.
	 */
	void add(int kind, int level) {
		Mon m = new Mon();
		// Ids follow spawn order. A replay's recorded deaths are looked up by id, so both games
		// must spawn in the same order.
		m.id = _nextId++;
		m.kind = kind;
		// An orc at level 10 has 60 * 20 / 10 = 120 life.
		m.hp = m.maxHp = KIND[kind][0] * (10 + level) / 10;
		m.w = _img[kind].getWidth();
		m.h = _img[kind].getHeight();
		// The monster starts just past the right edge, wholly off the field.
		m.x = Scene.getX(800) + m.w / 2;
		// The row is between 80 and 319 design units.
		m.y = m.targetY = Scene.getY(80 + random(kind).nextInt(240));
		_list.add(m);
	}

	/**
	 * Takes damage; a kill counts for the player and is recorded. A replay's monsters die only at
	 * their recorded times.
	 */
	void hurt(Mon m, int dmg) {
		// In a replay, life never drops, so replayed monsters show no life bar.
		if (m.dead || _game.isRep()) {
			return;
		}
		m.hp -= dmg;
		if (m.hp <= 0) {
			die(m);
			Param.kills++;
			Param.totalKills++;
			Param.gold += Param.extraGold;
			if (_game.needRec()) {
				Report.getRecRep().monsterRep.in(Game.getGameTime(), m.id);
			}
		}
	}

	private void die(Mon m) {
		m.dead = true;
		Arrow.sound(_game, Sounds.MONSTER_DEAD);
	}

	public void update() {
		long now = Game.getGameTime();
		float span = Game.getLastSpanTime();
		for (Iterator<Mon> it = _list.iterator(); it.hasNext();) {
			Mon m = it.next();
			if (!m.dead && _game.isRep()) {
				int t = Report.getReadRep().monsterRep.dieTime(m.id);
				// A time of 0 or less is not taken as a death.
				if (t > 0 && now >= t) {
					die(m);
				}
			}
			if (m.dead) {
				// A dead monster fades out over 400 ms, then leaves the list. Until then it takes
				// no arrows and does not walk.
				m.fade -= span / 400f;
				if (m.fade <= 0) {
					it.remove();
				}
				continue;
			}
			for (Arrow.Shot s : _arrow.getList()) {
				if (s.alive && s.hit != m && Math.abs(s.x - m.x) < m.w / 2 && Math.abs(s.y - m.y) < m.h / 2) {
					// piercing: its level's % chance that the arrow flies on
					s.hit = m;
					// In a replay the arrow is still used up, but hurt changes nothing.
					s.alive = Game.Random.nextInt(100) < _pierce;
					int dmg = s.dmg;
					// fatal blow: its level's % chance of triple damage
					if (Game.Random.nextInt(100) < _fatal) {
						dmg *= 3;
						_criEffect.show(s.x, s.y);
					}
					Arrow.sound(_game, Sounds.BEHIT);
					hurt(m, dmg);
					if (m.dead) {
						// The remaining arrows of this frame stay free for other monsters.
						break;
					}
				}
			}
			if (m.dead) {
				continue;
			}
			if (m.x - m.w / 2 > Scene.getX(WALL_X)) {
				// A 50% slow over a 16 ms frame gives a step of 0.016 * 50 / 100 = 0.008 s.
				float step = span / 1000f * (now < m.slowUntil ? 100 - m.slow : 100) / 100f;
				// The clamp stops the left side exactly at WALL_X.
				m.x = Math.max(Scene.getX(WALL_X) + m.w / 2, m.x - Scene.getX(KIND[m.kind][1]) * step);
				if (m.kind >= BOSS_1) {
					// a boss wanders up and down on its way
					if (Math.abs(m.targetY - m.y) < Scene.getY(2)) {
						m.targetY = Scene.getY(100 + random(m.kind).nextInt(200));
					}
					// Vertical speed is 20 design units a second, slowed like the walk.
					m.y += Math.signum(m.targetY - m.y) * Scene.getY(20) * step;
				}
			} else {
				// The first hit on the wall comes a full interval after arrival. Any time past the
				// interval is dropped on reset.
				m.hitTime += span;
				if (m.hitTime >= KIND[m.kind][3]) {
					m.hitTime = 0;
					_wall.hit(KIND[m.kind][2]);
				}
			}
		}
	}

	public void draw(GL10 gl) {
		long now = Game.getGameTime();
		for (Mon m : _list) {
			BitmapSeriesDiff img = _img[m.kind];
			// Frames change every 150 ms. The id offset keeps monsters from animating in step.
			img.setFrame((int) ((now / 150 + m.id) % IMG[m.kind].length));
			gl.glPushMatrix();
			gl.glTranslatef(m.x - m.w / 2, m.y - m.h / 2, 0);
			if (m.dead) {
				// All four channels are scaled by fade, so the dead monster darkens as it turns
				// transparent.
				gl.glColor4f(m.fade, m.fade, m.fade, m.fade);
			} else if (now < m.slowUntil) {
				gl.glColor4f(0.6f, 0.8f, 1, 1);
			}
			img.draw(gl);
			gl.glColor4f(1, 1, 1, 1);
			if (!m.dead && m.hp < m.maxHp) {
				gl.glTranslatef((m.w - _hp.getWidth()) / 2, m.h + Scene.getY(3), 0);
				// The bar shrinks toward its left end as life drops.
				gl.glScalef(m.hp / (float) m.maxHp, 1, 1);
				_hp.draw(gl);
			}
			gl.glPopMatrix();
		}
	}
}
