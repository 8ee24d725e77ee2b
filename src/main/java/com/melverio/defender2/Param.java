package com.melverio.defender2;

import com.melverio.game.sound.SoundType;

/**
 * The game's shared state: the player's saved figures, the settings and the running stage's
 * counters and bonuses.
 */
public class Param {

	/**
	 * Online mode makes the waves endless and leaves extraDmg out of arrow damage.
	 */
	public static boolean isOnlineMode = false;
	public static boolean isWin = false;
	public static boolean isShowAd = true;
	public static boolean isMoreHighLight = false;

	public static boolean MUSIC_FLAG = true;
	public static boolean SOUND_EFFECT_FLAG = true;
	public static SoundType CURRENT_MUSIC = null;

	public static int stage = 1;
	public static int level = 1;
	public static int xp = 0;
	public static int gold = 0;
	public static int stone = 0;
	public static int win = 0;
	public static int lose = 0;
	public static int btLevel = 1;
	public static int btTime = 0;

	/**
	 * Both grow only through Monster.hurt, which a replay never reaches, so they count the
	 * player's own kills.
	 */
	public static int kills = 0;
	public static int totalKills = 0;
	public static int costCoin = 0;
	public static int costStone = 0;
	public static int castFire = 0;
	public static int castIce = 0;
	public static int castLight = 0;

	/** The wall's life left, in percent, as the result screen shows it. */
	public static int lifePercent = 100;
	/** Battle time of the live game in ms. */
	public static int time = 0;
	public static int singleBattleTime = 0;
	public static int addManaData = 0;
	/** Casts of the fire, ice and lightning magic in the running stage. */
	public static int[] spellData = new int[3];

	public static long randomSeed1 = 0;
	public static long randomSeed2 = 0;
	public static long randomSeed3 = 0;

	/**
	 * extraGold is gold added per kill. extraMana, extraDmg, extraFire, extraIce and extraLight
	 * are percents added to 100.
	 */
	public static int extraGold = 0;
	public static int extraMana = 0;
	public static int extraDmg = 0;
	public static int extraFire = 0;
	public static int extraIce = 0;
	public static int extraLight = 0;
	public static int extraLocalXp = 0;
	public static int extraBattleXp = 0;
}
