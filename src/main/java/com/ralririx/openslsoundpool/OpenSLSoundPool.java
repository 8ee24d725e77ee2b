package com.ralririx.openslsoundpool;

import android.content.Context;

/**
 * Plays through OpenSL ES in the native library "openslsoundpool". That library is not part of
 * this source, so unless it is shipped, available stays false and the Java pool plays.
 */
public class OpenSLSoundPool implements ISoundPool {

	/**
	 * Check before constructing; without the library, the native calls throw UnsatisfiedLinkError.
	 */
	public static boolean available = false;

	static {
		try {
			System.loadLibrary("openslsoundpool");
			available = true;
		} catch (UnsatisfiedLinkError e) {
			available = false;
		}
	}

	public OpenSLSoundPool(int maxStreams) {
		init(maxStreams);
	}

	private native void init(int maxStreams);

	public native int load(Context context, int resId);

	public native int play(int soundID, float volume);

	public native void release();
}
