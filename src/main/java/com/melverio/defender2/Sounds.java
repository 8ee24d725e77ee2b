/*
 * Each sound is defined once as a shared SoundType constant built from a raw resource and a flag,
 * and ALL gathers every one of them in a single array. The flag decides whether a sound is handled
 * as a background or as an effect, whatever its resource is called.
 */
package com.melverio.defender2;

import com.melverio.game.sound.SoundType;

/**
 * The game's sounds. Backgrounds (isEffect false) loop on a player; effects play once from the
 * pool.
 */
public class Sounds {

	/**
	 * These four take false, so EXP_COUNT is handled as a background even though it is not stage
	 * music.
	 */
	public static final SoundType COVER_BGM = new SoundType(R.raw.cover_bgm, false);
	public static final SoundType STAGE_BGM = new SoundType(R.raw.game_bgm, false);
	public static final SoundType BOSS_BGM = new SoundType(R.raw.boss, false);
	public static final SoundType EXP_COUNT = new SoundType(R.raw.exp_count, false);

	/**
	 * The game-over and stage-complete tunes take true, so they play once as effects despite their
	 * bgm resource names.
	 */
	public static final SoundType GAME_OVER = new SoundType(R.raw.gameover_bgm, true);
	public static final SoundType GAME_COMP = new SoundType(R.raw.stagecomplete_bgm, true);
	public static final SoundType WARNING = new SoundType(R.raw.warning, true);
	public static final SoundType BUTTON_CLICK = new SoundType(R.raw.button_click, true);
	public static final SoundType DH_LOGO = new SoundType(R.raw.dh_logo, true);
	public static final SoundType LEVEL_UP = new SoundType(R.raw.level_up, true);
	public static final SoundType MAGIC_READY = new SoundType(R.raw.magic_ready, true);

	/**
	 * Most of these are played through Arrow.sound, which keeps the replay window silent.
	 */
	public static final SoundType ARROW_SHOT = new SoundType(R.raw.arrow_shot, true);
	public static final SoundType BEHIT = new SoundType(R.raw.behit, true);
	public static final SoundType MONSTER_DEAD = new SoundType(R.raw.monster_dead, true);
	public static final SoundType WALL_BEHIT = new SoundType(R.raw.wall_behit, true);
	public static final SoundType WALL_BROKEN = new SoundType(R.raw.wall_broken, true);
	public static final SoundType FIRE_1 = new SoundType(R.raw.fire_1, true);
	public static final SoundType FIRE_2 = new SoundType(R.raw.fire_2, true);
	public static final SoundType ICE_1 = new SoundType(R.raw.ice_1, true);
	public static final SoundType ICE_2 = new SoundType(R.raw.ice_2, true);
	public static final SoundType LIGHTNING_1 = new SoundType(R.raw.lightning_1, true);
	public static final SoundType MANA_RECOVER = new SoundType(R.raw.mana_recover, true);

	/**
	 * ALL holds all 22 sounds, each once; a new constant left out of it is missed by any code that
	 * goes through ALL.
	 */
	public static final SoundType[] ALL = { COVER_BGM, STAGE_BGM, BOSS_BGM, EXP_COUNT,
			GAME_OVER, GAME_COMP, WARNING, BUTTON_CLICK, DH_LOGO, LEVEL_UP, MAGIC_READY,
			ARROW_SHOT, BEHIT, MONSTER_DEAD, WALL_BEHIT, WALL_BROKEN, FIRE_1, FIRE_2, ICE_1,
			ICE_2, LIGHTNING_1, MANA_RECOVER };
}
