/*
 * Hands out the shared sound manager and stores the user's sound-effect switch as a boolean in the
 * app's default shared preferences.
 */
package com.melverio.game.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SoundFactory {

    private static final String SOUND_EFFECT_ENABLED = "sound_enabled";
    /**
     * Loaded from the first context passed in and reused afterwards.
     */
    private static SharedPreferences _preferences;

	public static SoundManager getInstance(Context ctx, SoundType[] allTypes) {

        return SoundManagerImpl.getInstance(ctx, allTypes);

	}

    private static void ensureInit(Context ctx){
        if(_preferences == null){
            _preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
    }
    public static boolean isSoundEnabled(Context ctx) {
        ensureInit(ctx);
        // Returns true when the setting has never been saved.
        return _preferences.getBoolean(SOUND_EFFECT_ENABLED, true);
    }
    public static void enableSound(Context ctx, boolean enable) {
        ensureInit(ctx);
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putBoolean(SOUND_EFFECT_ENABLED, enable);
        // commit writes the change synchronously before returning.
        editor.commit();
    }

}
