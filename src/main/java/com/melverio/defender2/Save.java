package com.melverio.defender2;

import android.content.Context;
import android.content.SharedPreferences;

import com.melverio.defender2.onlinedata.AchvData;

import java.util.UUID;

/**
 * The player's saved figures over SharedPreferences. File 0 holds the progress, file 3 the
 * settings (musicFlag, soundFlag, isShowAd).
 */
public class Save {

	private static SharedPreferences prefs(int file) {
		return GameActivity.getContext().getSharedPreferences("save" + file,
				Context.MODE_PRIVATE);
	}

	public static int loadData(String key) {
		return loadData(key, 0);
	}

	/** A new player starts at level 1, stage 1 and battle level 1; every other figure at 0. */
	public static int loadData(String key, int file) {
		// Keys missing from the file read as these defaults, so a fresh install needs no first
		// write.
		int def = key.equals("level") || key.equals("stage")
				|| key.equals("battleLevel") ? 1 : 0;
		return prefs(file).getInt(key, def);
	}

	public static void saveData(String key, int value) {
		saveData(key, value, 0);
	}

	public static void saveData(String key, int value, int file) {
		// commit writes to disk before it returns, so the value is kept even if the process dies
		// right after.
		prefs(file).edit().putInt(key, value).commit();
	}

	public static String loadName() {
		return prefs(0).getString("name", "Player");
	}

	public static void saveName(String name) {
		prefs(0).edit().putString("name", name).commit();
	}

	/** Made on the first call and kept from then on. */
	public static String loadDeviceID() {
		// getString gives the null default only while the key is absent, which marks a first run.
		String id = prefs(0).getString("deviceID", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs(0).edit().putString("deviceID", id).commit();
		}
		return id;
	}

	/**
	 * Of the progress, only gold and magic stones are written here, together with the
	 * achievements.
	 */
	public static void pauseSaveData() {
		saveData("gold", Param.gold);
		saveData("magicStone", Param.stone);
		AchvData.saveAchvData();
	}
}
