/*
 * Records only the times of mana events, in 10 ms units. The cursor is advanced by in while
 * recording and by checkAction during replay, so reset must run between the two uses.
 */
package com.melverio.defender2.report;

public class ManaRep {
	private static final int MAX_NUM = 1000;
	/**
	 * time1,time2,time3
	 */
	private short[] _time = new short[MAX_NUM];
	private short _length;
	private int _point;
	
	public ManaRep(){
		reset();
	}
	
	public short getLength(){
		return _length;
	}
	public void setLength(short length){
		_length = length;
	}
	
	public short[] getTimeList(){
		return _time;
	}
	
	public void reset(){
		_point = 0;
		_length = 0;
	}
	
	public void in(long time){
		_time[_point] = (short)(time/10);
		_length++;
		_point++;
	}
	
	public boolean checkAction(long time){
		boolean ret = false;
		// Releases at most one event per call, once playback time in ms reaches the stored time
		// times 10.
		if(_point < _length && time >= (_time[_point] & 0xFFFF) * 10){
			ret = true;
			_point++;
		}
		return ret;
	}
}
