/*
 * Plays sounds through the platform SoundPool on the music stream, as the Java implementation of
 * ISoundPool.
 */
package com.ralririx.openslsoundpool;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class JavaSoundPool implements ISoundPool {

	private SoundPool _soundPool;

	public JavaSoundPool(int maxStreams) {
		_soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	public int load(Context context, int resId) {
		return _soundPool.load(context, resId, 1);
	}

	public int play(int soundID, float volume) {
		// Uses the same volume on both sides, priority 1, no loop and normal rate; SoundPool
		// returns 0 when the sound cannot play.
		return _soundPool.play(soundID, volume, volume, 1, 0, 1f);
	}

	public void release() {
		_soundPool.release();
	}
}
