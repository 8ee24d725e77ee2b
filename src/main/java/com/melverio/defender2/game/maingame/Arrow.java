package com.melverio.defender2.game.maingame;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.sound.SoundType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The arrows in flight. Monster tests them against its monsters and marks the ones that hit.
 */
public class Arrow {

	/**
	 * alive turns false when the arrow hits and does not pierce. update removes it next.
	 */
	static class Shot {
		float x, y, vx, vy, angle;
		int dmg;
		boolean power;
		boolean alive = true;
		/** The monster it last hit, so a piercing arrow hurts each monster once. */
		Monster.Mon hit;
	}

	private MainGame _game;
	private Bitmap _img;
	private List<Shot> _list = new ArrayList<Shot>();

	public Arrow(MainGame game, GLTextures textures) {
		_game = game;
		_img = new Bitmap(textures, 820);
	}

	/**
	 * The level of item i in this game: a replay plays with the opponent's levels.
	 */
	static int lv(MainGame game, int i) {
		// itemLv uses ItemParam's numbering: 24 is the bow type and 25-27 the magic tiers.
		return game.isRep() ? Report.getReadRep().itemLv[i] : ItemParam.getLevel(i);
	}

	/**
	 * The replay in the small window stays silent.
	 */
	static void sound(MainGame game, SoundType s) {
		if (!game.isRep()) {
			Game.sound.playSound(s);
		}
	}

	public void reset() {
		_list.clear();
	}

	List<Shot> getList() {
		return _list;
	}

	/**
	 * Shoots one arrow from x,y at angle (radians). Damage is the bow's, raised by strength % and,
	 * offline, by the kill achievement's %; a power shot (its level's % chance) doubles it.
	 */
	void add(float x, float y, float angle) {
		Shot s = new Shot();
		s.x = x;
		s.y = y;
		s.angle = angle;
		// The speed is 900 design units a second, with each axis scaled on its own.
		s.vx = Scene.getX(900) * (float) Math.cos(angle);
		s.vy = Scene.getY(900) * (float) Math.sin(angle);
		int bonus = SkillData.getValue(7, lv(_game, 7)) + (Param.isOnlineMode ? 0 : Param.extraDmg);
		// The starting bow (10) with strength level 2 (10%) and no extraDmg: 10 * 110 / 100 = 11.
		// Integer division drops fractions.
		s.dmg = BowData.getDamage(lv(_game, 24)) * (100 + bonus) / 100;
		// Combat chances draw from the shared Game.Random, so the seeded monster generators stay
		// in step with the replay whatever the players do.
		if (Game.Random.nextInt(100) < SkillData.getValue(9, lv(_game, 9))) {
			s.dmg *= 2;
			s.power = true;
		}
		_list.add(s);
	}

	public void update() {
		float t = Game.getLastSpanTime() / 1000f;
		for (Iterator<Shot> it = _list.iterator(); it.hasNext();) {
			Shot s = it.next();
			s.x += s.vx * t;
			s.y += s.vy * t;
			// An arrow leaves once it has hit without piercing, or once it is outside the 800x480
			// design field.
			if (!s.alive || s.x < 0 || s.x > Scene.getX(800) || s.y < 0 || s.y > Scene.getY(480)) {
				it.remove();
			}
		}
	}

	public void draw(GL10 gl) {
		for (Shot s : _list) {
			gl.glPushMatrix();
			gl.glTranslatef(s.x, s.y, 0);
			gl.glRotatef((float) Math.toDegrees(s.angle), 0, 0, 1);
			if (s.power) {
				// A power shot is drawn half as large again.
				gl.glScalef(1.5f, 1.5f, 1);
			}
			// x,y is the tip
			gl.glTranslatef(-_img.getWidth(), -_img.getHeight() / 2f, 0);
			_img.draw(gl);
			gl.glPopMatrix();
		}
	}
}
