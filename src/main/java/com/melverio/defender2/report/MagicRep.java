/*
 * Records spell casts as parallel arrays of time, type, x and y. During recording, in appends one
 * cast and advances the cursor. During replay, checkAction moves the cursor past each cast whose
 * time has come, and getX, getY and getType return the values of the cast just passed. RepMng
 * writes and reads these arrays directly, together with setLength.
 */
package com.melverio.defender2.report;

import com.melverio.defender2.sprite.Scene;

public class MagicRep {
	
	private static final int MAX_NUM = 1000;

	private short[] _time = new short[MAX_NUM];
	private short[] _x = new short[MAX_NUM];
	private short[] _y = new short[MAX_NUM];
	private short[] _type = new short[MAX_NUM];
	
	private short _length;
	private int _point;
	
	public MagicRep(){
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
	public short[] getTypeList(){
		return _type;
	}
	public short[] getXList(){
		return _x;
	}
	public short[] getYList(){
		return _y;
	}
	
	public void reset(){
		_point = 0;
		_length = 0;
	}
	
	/**
	 * Time is kept in 10 ms units. x and y are scaled against Scene.getX(1000) and
	 * Scene.getY(1000) the same way ArrowRep does it, and type is truncated to a short.
	 */
	public void in(long time, float x, float y, int type){
		_time[_point] = (short)(time/10);
		_x[_point] = (short)(1000 * x / Scene.getX(1000));
		_y[_point] = (short)(1000 * y / Scene.getY(1000));
		_type[_point] = (short)type;
		_length++;
		// No bound check, so more than 1000 casts throws ArrayIndexOutOfBoundsException.
		_point++;
	}
	
	public boolean checkAction(long time){
		boolean ret = false;
		// Masking with 0xFFFF reads the stored time as unsigned, so values up to 655350 ms compare
		// correctly. Only one cast is released per call.
		if(_point < _length && time >= (_time[_point] & 0xFFFF) * 10){
			ret = true;
			_point++;
		}
		return ret;
	}
	
	public int getX(){
		return (int)Scene.getX(_x[_point-1]);
	}
	
	public int getY(){
		return (int)Scene.getY(_y[_point-1]);
	}
	
	/**
	 * Like getX and getY, this is only meaningful after checkAction has returned true at least
	 * once.
	 */
	public int getType(){
		return _type[_point-1];
	}
}
