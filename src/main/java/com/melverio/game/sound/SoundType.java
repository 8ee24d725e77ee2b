/*
 * Describes one sound resource: whether it is a short effect or a background track, its volume and
 * its pool preference. It also holds a runtime id that the sound manager sets.
 */
package com.melverio.game.sound;

public class SoundType {

	private boolean _isEffect;

	private int _rawId;

	/**
	 * Holds a pool id for effects or a player-array index for background tracks; it is 0 until the
	 * manager assigns it.
	 */
	private int _soundId;

	private float _volume;

	/**
	 * Passed to the sound pool on load and on play.
	 */
	private boolean _openslFirst;

	/**
	 * @param isEffect
	 *            false means background mp3
	 */
	public SoundType(int resId, boolean isEffect) {
		this(resId, isEffect, 1, false);
	}

	public SoundType(int resId, boolean isEffect, float volume) {
		this(resId, isEffect, volume, false);
	}

	public SoundType(int resId, boolean isEffect, float volume,
			boolean openslFirst) {
		this._rawId = resId;
		this._isEffect = isEffect;
		this._volume = volume;
		this._openslFirst = openslFirst;
	}

	public int getResId() {
		return _rawId;
	}

	public boolean isEffect() {
		return _isEffect;
	}

	public void setSoundId(int soundId) {
		this._soundId = soundId;
	}

	public float volume() {
		return this._volume;
	}

	public int getSoundId() {
		return _soundId;
	}

    public boolean isOpenslFirst() {
        return _openslFirst;
    }


}
