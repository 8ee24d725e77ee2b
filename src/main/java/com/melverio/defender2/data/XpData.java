package com.melverio.defender2.data;

public class XpData {

	/**
	 * Xp needed to go from this level to the next: 100 at level 1, then 60 more per level.
	 */
	public static int getMaxXp(int level) {
		// Level 3 needs 40 + 60 * 3 = 220 xp.
		return 40 + 60 * level;
	}
}
