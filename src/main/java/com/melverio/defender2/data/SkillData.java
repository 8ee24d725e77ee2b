package com.melverio.defender2.data;

/**
 * What an item gives at a level: BASE + STEP * level, up to MAX_LEVEL.
 * 0 wall life; 1 lava damage per second; 2 lava slow %; 3 lava extra damage per second;
 * 4 magic tower damage per shot; 5 tower shot speed %; 6 tower extra damage per shot;
 * 7 strength: arrow damage %; 8 agility: shot speed %; 9 power shot: chance % of double damage;
 * 10 fatal blow: critical chance %; 11 multi arrow: extra arrows; 12 extra xp %;
 * 13 piercing: chance % an arrow flies on through; 14 magic research: mana per second;
 * 15-23 damage of fireball, meteor, fire 3, ice cone, frost nova, ice 3, lightning,
 * thunderstorm, lightning 3.
 */
public class SkillData {

	/**
	 * Only wall life (1000) and magic research (5 mana a second) give something at level 0.
	 */
	private static final int[] BASE = { 1000, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0,
			5, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final int[] STEP = { 200, 8, 5, 10, 15, 8, 10,
			5, 4, 3, 2, 1, 5, 5,
			1, 30, 60, 100, 25, 50, 90, 35, 70, 120 };
	/**
	 * Multi arrow stops at 4, so at most five arrows leave per shot.
	 */
	private static final int[] MAX_LEVEL = { 20, 10, 5, 5, 10, 5, 5,
			20, 20, 10, 10, 4, 10, 10,
			10, 10, 10, 10, 10, 10, 10, 10, 10, 10 };

	public static int getValue(int type) {
		return getValue(type, ItemParam.getLevel(type));
	}

	/**
	 * For a level other than the player's own, as a replay's opponent has.
	 */
	public static int getValue(int type, int level) {
		// Wall life at level 5 is 1000 + 200 * 5 = 2000.
		return BASE[type] + STEP[type] * level;
	}

	public static int getMaxLevel(int type) {
		return MAX_LEVEL[type];
	}
}
