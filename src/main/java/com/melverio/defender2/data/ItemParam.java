package com.melverio.defender2.data;

import com.melverio.defender2.Save;

/**
 * The player's item levels, saved as "item" + number. Items 0-23 are the upgrades; 24 holds the
 * equipped bow type and 25, 26 and 27 the equipped fire, ice and lightning tier (0 none, 1..3).
 */
public class ItemParam {

	public static final int COUNT = 28;

	/**
	 * Until loadLevel runs, every level reads as 0.
	 */
	private static int[] _level = new int[COUNT];

	public static void loadLevel() {
		_level = new int[COUNT];
		for (int i = 0; i < COUNT; i++) {
			_level[i] = Save.loadData("item" + i);
		}
		// A new player starts with the fireball learned and equipped, which the stage-1 cast hint
		// asks for. Learned items never drop back to 0, so this runs only once.
		if (_level[15] == 0) {
			setLevel(15, 1);
			setLevel(25, 1);
		}
	}

	public static int getLevel(int i) {
		return _level[i];
	}

	public static void setLevel(int i, int lv) {
		_level[i] = lv;
		// Each change is written at once. No separate save step is needed.
		Save.saveData("item" + i, lv);
	}
}
