package com.melverio.defender2.data;

/**
 * Price of an item's next level: BASE at level 0 plus STEP per level, in gold, or in magic stones
 * for the items marked in STONE.
 */
public class ItemCost {

	private static final int[] BASE = { 100, 800, 1000, 1000, 800, 1000, 1000,
			60, 60, 300, 300, 1500, 1000, 5,
			200, 150, 800, 5, 300, 800, 5, 300, 800, 5 };
	private static final int[] STEP = { 80, 300, 400, 400, 300, 400, 400,
			60, 60, 150, 150, 1000, 500, 3,
			150, 100, 300, 3, 120, 300, 3, 120, 300, 3 };
	/**
	 * Items 13, 17, 20 and 23 cost magic stones.
	 */
	private static final boolean[] STONE = { false, false, false, false, false, false, false,
			false, false, false, false, false, false, true,
			false, false, false, true, false, false, true, false, false, true };

	public static int getCost(int type) {
		// Item 0 at level 3 costs 100 + 80 * 3 = 340 gold.
		return BASE[type] + STEP[type] * ItemParam.getLevel(type);
	}

	public static boolean isGoldPay(int type) {
		return !STONE[type];
	}
}
