package com.melverio.defender2.game.maingame;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.report.MagicRep;
import com.melverio.defender2.report.ManaRep;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.GLCamera;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The mana and the three equipped magics (fire, ice, lightning), each cast at a point.
 */
public class Magic {

	/**
	 * Any other type (2) is lightning.
	 */
	static final int FIRE = 0, ICE = 1;
	static final int MAX_MANA = 100;
	/** Mana a crystal gives before the stone achievement's %. */
	static final int CRYSTAL = 60;
	/** Mana cost of tiers 1..3. */
	private static final int[] COST = { 25, 40, 60 };
	/** Reach of each magic around its point, design units. */
	private static final int[] RADIUS = { 90, 110, 70 };
	private static final int EFFECT_TIME = 500;

	private MainGame _game;
	private Monster _monster;
	private GLCamera _camera;
	private Bitmap[] _img = new Bitmap[3];

	private float _mana;
	private float _regen;
	/** x, y, type, age (ms) of the effects being shown. */
	private List<float[]> _effects = new ArrayList<float[]>();

	public Magic(GLTextures textures, Monster monster, GLCamera camera, MainGame game) {
		_game = game;
		_monster = monster;
		_camera = camera;
		for (int i = 0; i < 3; i++) {
			_img[i] = new Bitmap(textures, 830 + i);
		}
	}

	/**
	 * Full mana; it comes back by magic research's value a second.
	 */
	public void reset() {
		_mana = MAX_MANA;
		_regen = SkillData.getValue(14, Arrow.lv(_game, 14));
		_effects.clear();
	}

	float getMana() {
		return _mana;
	}

	/** The equipped tier of a magic type (items 25-27), 0 when none. */
	int tier(int type) {
		return Arrow.lv(_game, 25 + type);
	}

	int cost(int type) {
		// Tier 0 would index COST[-1] and throw, so callers test the tier first.
		return COST[tier(type) - 1];
	}

	/**
	 * Casts the equipped magic of a type at x,y (screen) when the mana is there.
	 */
	boolean cast(int type, float x, float y) {
		// The checks come before recording, so a report holds only casts that went through.
		if (tier(type) == 0 || _mana < cost(type)) {
			return false;
		}
		if (_game.needRec()) {
			Report.getRecRep().magicRep.in(Game.getGameTime(), x, y, type);
		}
		effect(type, x, y);
		return true;
	}

	/**
	 * A crystal's mana, raised by the stone achievement's %.
	 */
	void recover() {
		if (_game.needRec()) {
			Report.getRecRep().manaRep.in(Game.getGameTime());
		}
		fill();
	}

	/**
	 * With extraMana 20, a crystal gives 60 * 120 / 100 = 72 mana, capped at MAX_MANA.
	 */
	private void fill() {
		// the bonus is the player's own: a replay's report carries none of the opponent's
		rise(Math.min(MAX_MANA, _mana + CRYSTAL * (100 + (_game.isRep() ? 0 : Param.extraMana)) / 100f));
		Arrow.sound(_game, Sounds.MANA_RECOVER);
	}

	/**
	 * Raises the mana; an equipped magic whose cost it now reaches, out of reach before, plays the
	 * magic-ready sound.
	 */
	private void rise(float mana) {
		for (int type = 0; type < 3; type++) {
			// The sound plays once per crossing, because the old mana must still be below the
			// cost.
			if (tier(type) > 0 && _mana < cost(type) && mana >= cost(type)) {
				Arrow.sound(_game, Sounds.MAGIC_READY);
			}
		}
		// This is set only after the loop, because the test needs the old mana.
		_mana = mana;
	}

	private void effect(int type, float x, float y) {
		int tier = tier(type);
		// Replayed casts skip cast's mana check, so the mana is floored at 0 here.
		_mana = Math.max(0, _mana - cost(type));
		// Fire tier 2 gives item 16 (meteor), ice tier 1 gives 18, and lightning tier 3 gives 23.
		int item = 15 + type * 3 + tier - 1;
		int extra = type == FIRE ? Param.extraFire : type == ICE ? Param.extraIce : Param.extraLight;
		// A fireball at level 2 with extraFire 10: 60 * 110 / 100 = 66.
		int dmg = SkillData.getValue(item, Arrow.lv(_game, item)) * (100 + extra) / 100;
		float r = Scene.getX(RADIUS[type]);
		long now = Game.getGameTime();
		for (Monster.Mon m : _monster.getMonList()) {
			// The reach is measured to the monster's centre plus half its width, so wider monsters
			// are caught from further off.
			if (!m.dead && Math.hypot(m.x - x, m.y - y) < r + m.w / 2) {
				if (type == ICE) {
					// The slow lands in replays too, although hurt does nothing there.
					m.slow(50, now + 3000);
				}
				_monster.hurt(m, dmg);
			}
		}
		// Cast counts are the player's own and never grow from a replay.
		if (!_game.isRep()) {
			if (type == FIRE) {
				Param.castFire++;
			} else if (type == ICE) {
				Param.castIce++;
			} else {
				Param.castLight++;
			}
			Param.spellData[type]++;
		}
		if (type == FIRE) {
			_camera.shake(300, 6);
			Arrow.sound(_game, tier == 1 ? Sounds.FIRE_1 : Sounds.FIRE_2);
		} else if (type == ICE) {
			Arrow.sound(_game, tier == 1 ? Sounds.ICE_1 : Sounds.ICE_2);
		} else {
			Arrow.sound(_game, Sounds.LIGHTNING_1);
		}
		_effects.add(new float[] { x, y, type, 0 });
	}

	public void update() {
		// Mana comes back by the frame's share of a second. In a replay this runs with the
		// opponent's magic research level.
		rise(Math.min(MAX_MANA, _mana + _regen * Game.getLastSpanTime() / 1000f));
		if (_game.isRep()) {
			MagicRep magic = Report.getReadRep().magicRep;
			// Recorded casts go straight to effect, at their recorded point and type.
			while (magic.checkAction(Game.getGameTime())) {
				effect(magic.getType(), magic.getX(), magic.getY());
			}
			ManaRep mana = Report.getReadRep().manaRep;
			while (mana.checkAction(Game.getGameTime())) {
				fill();
			}
		}
		for (Iterator<float[]> it = _effects.iterator(); it.hasNext();) {
			float[] e = it.next();
			e[3] += Game.getLastSpanTime();
			// Each effect shows for 500 ms.
			if (e[3] > EFFECT_TIME) {
				it.remove();
			}
		}
	}

	public void draw(GL10 gl) {
		for (float[] e : _effects) {
			Bitmap img = _img[(int) e[2]];
			// Over the effect's life, alpha falls from 1 to 0 and the scale grows from 0.5 to 1.
			float a = 1 - e[3] / EFFECT_TIME;
			float s = 0.5f + e[3] / EFFECT_TIME / 2;
			gl.glPushMatrix();
			gl.glTranslatef(e[0], e[1], 0);
			gl.glScalef(s, s, 1);
			gl.glTranslatef(-img.getWidth() / 2f, -img.getHeight() / 2f, 0);
			gl.glColor4f(a, a, a, a);
			img.draw(gl);
			gl.glColor4f(1, 1, 1, 1);
			gl.glPopMatrix();
		}
	}
}
