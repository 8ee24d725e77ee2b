package com.melverio.defender2.data;

/**
 * The bows. Type 0 is the starting bow; 1-9, 10-18 and 19-27 are three rows of nine, the first
 * two bought with gold and the last with magic stones.
 */
public class BowData {

	/**
	 * Every table below has COUNT entries. A type outside 0..27 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int COUNT = 28;

	private static final int[] COST = { 0,
			500, 1500, 3000, 5000, 8000, 12000, 17000, 23000, 30000,
			800, 2000, 4000, 6500, 10000, 14000, 19000, 25000, 32000,
			10, 15, 20, 30, 40, 50, 65, 80, 100 };
	private static final int[] DAMAGE = { 10,
			12, 14, 16, 18, 20, 23, 26, 29, 32,
			10, 11, 12, 14, 15, 17, 19, 21, 23,
			24, 28, 32, 37, 42, 48, 54, 60, 68 };
	/** Milliseconds between two shots. */
	private static final int[] INTERVAL = { 600,
			580, 560, 540, 520, 500, 480, 460, 440, 420,
			450, 430, 410, 390, 370, 350, 330, 310, 290,
			400, 380, 360, 340, 320, 300, 280, 260, 240 };

	public static int getCost(int type) {
		return COST[type];
	}

	public static int getDamage(int type) {
		return DAMAGE[type];
	}

	public static int getInterval(int type) {
		return INTERVAL[type];
	}

	public static int getTexture(int type) {
		// Bow textures run from 740 to 767 in type order.
		return 740 + type;
	}
}
