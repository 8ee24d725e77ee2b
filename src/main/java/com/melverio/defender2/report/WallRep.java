/*
 * Records wall damage events as parallel time and damage arrays. in appends during recording.
 * During replay, checkAction steps through events as playback time passes, and getDamage returns
 * the damage of the event just passed.
 */
package com.melverio.defender2.report;

public class WallRep {

	private static final int MAX_NUM = 10000;

	/**
	 * time1,time2,time3
	 */
	private short[] _time = new short[MAX_NUM];
	private short[] _damage = new short[MAX_NUM];
	private short _length;
	private int _point;

	public WallRep() {
		reset();
	}

	public short getLength() {
		return _length;
	}

	public void setLength(short length) {
		_length = length;
	}

	public short[] getTimelist() {
		return _time;
	}

	public short[] getDamagelist() {
		return _damage;
	}

	public void reset() {
		_point = 0;
		_length = 0;
	}

	public void in(long time, int damage) {
		_time[_point] = (short) (time / 10);
		// Damage is truncated to a short, so values beyond the short range wrap.
		_damage[_point] = (short) damage;
		_length++;
		_point++;
	}

	public boolean checkAction(long time) {
		boolean ret = false;
		// Releases one event per call once time in ms reaches the stored unsigned value times 10.
		// A stored 300 fires at 3000 ms.
		if (_point < _length && time >= (_time[_point] & 0xFFFF) * 10) {
			ret = true;
			_point++;
		}
		return ret;
	}

	public int getDamage() {
		// Valid only after checkAction has returned true. Before that the index is -1.
		return _damage[_point - 1];
	}
}
