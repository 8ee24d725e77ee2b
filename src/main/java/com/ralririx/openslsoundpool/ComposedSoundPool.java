/*
 * Always holds a Java sound pool, and also an OpenSL pool when OpenSLSoundPool.available is set,
 * both sized by maxStreams. Each load or play call uses OpenSL only if the caller asks for it and
 * that pool exists. Ids come from whichever pool was chosen, so play needs the same flag that load
 * used.
 */
package com.ralririx.openslsoundpool;

import android.content.Context;

public class ComposedSoundPool {

	private JavaSoundPool _javaSoundPool;
	private OpenSLSoundPool _openslSoundPool;

	public ComposedSoundPool(int maxStreams) {
		_javaSoundPool = new JavaSoundPool(maxStreams);
		if (OpenSLSoundPool.available) {
			_openslSoundPool = new OpenSLSoundPool(maxStreams);
		}
	}

	public int play(int soundID, float volume, boolean bOpenSLFirst) {
		if (bOpenSLFirst && _openslSoundPool != null) {
			return _openslSoundPool.play(soundID, volume);
		}
		return _javaSoundPool.play(soundID, volume);
	}

	public int load(Context context, int resId, boolean bOpenSLFirst) {
		if (bOpenSLFirst && _openslSoundPool != null) {
			return _openslSoundPool.load(context, resId);
		}
		return _javaSoundPool.load(context, resId);
	}

	public void release() {
		_javaSoundPool.release();
		if (_openslSoundPool != null)
			_openslSoundPool.release();
	}
}
