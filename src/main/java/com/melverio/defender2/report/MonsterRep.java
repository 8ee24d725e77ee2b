/*
 * Stores one death time per monster, indexed by monster id rather than in arrival order. The
 * length tracks the highest id seen plus one, and dieTime converts a stored value back to
 * milliseconds.
 */
package com.melverio.defender2.report;

public class MonsterRep {

	private static final int MAX_NUM = 10000;
	/**
	 * time1,time2,time3
	 */
	private short[] _time = new short[MAX_NUM];
	private short _length;
	
	public MonsterRep(){
		reset();
	}
	
	public void reset(){
		_length= 0;
		// A fresh array makes any id that was never recorded read as 0.
		_time = new short[MAX_NUM];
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
	
	public void in(long time,int id){
		_time[id] = (short)(time/10);
		// Length only grows. Recording id 7 and then id 3 leaves length at 8, and ids 0 to 6 that
		// were never set serialize as 0.
		if(id+1 > _length){
			_length = (short)(id+1);
		}
	}
	
	public int dieTime(int id){
		int ret = 0;
		if(id < _length){
			// Ids at or beyond the length give 0. Stored values are read as unsigned and
			// multiplied by 10.
			ret = (_time[id] & 0xFFFF) * 10;
		}
		return ret;
	}
}
