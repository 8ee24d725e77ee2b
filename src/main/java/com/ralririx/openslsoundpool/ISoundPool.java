package com.ralririx.openslsoundpool;

import android.content.Context;

public interface ISoundPool {

	/** Returns the id that play takes. */
	public int load(Context context, int resId);

	/**
	 * soundID must be a value that load on this pool returned.
	 */
	public int play(int soundID, float volume);

	public void release();
}
