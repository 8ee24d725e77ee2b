/*
 * Records arrow shots as parallel arrays of time, x and y, and plays them back. While recording,
 * in appends entries. For playback, the arrays are filled directly and setLength is called;
 * checkAction then moves a cursor forward as playback time passes, and getX and getY read the
 * entry just passed. reset rewinds the cursor and length but leaves the array contents in place.
 */
package com.melverio.defender2.report;

import com.melverio.defender2.sprite.Scene;

public class ArrowRep{
	
	private static final int MAX_NUM = 50000;

	private short[] _time = new short[MAX_NUM];
	private short[] _x = new short[MAX_NUM];
	private short[] _y = new short[MAX_NUM];
	
	private short _length;
	private int _point;
	
	public ArrowRep(){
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
	
	public void in(long time, float x, float y){
		// Stores time in units of 10 ms, so 123456 ms becomes 12345; the short is read back
		// unsigned, which keeps up to 655350 ms.
		_time[_point] = (short)(time/10);
		// The stored value is 1000*x divided by Scene.getX(1000), truncated to a short, and getX
		// passes it back through Scene.getX. For example, if Scene.getX(1000) were 2000, x = 500
		// would be stored as 250.
		_x[_point] = (short)(1000*x / Scene.getX(1000));
		_y[_point] = (short)(1000 * y / Scene.getY(1000));
		// Both counters grow together while recording, and nothing checks the bound, so call 50001
		// throws ArrayIndexOutOfBoundsException.
		_length++;
		_point++;
	}
	
	public boolean checkAction(long time){
		boolean ret = false;
		// Each call consumes at most one entry, so a caller keeps calling until this returns false
		// to catch up on several due entries. A stored 250 fires once time reaches 2500 ms.
		if(_point < _length && time >= (_time[_point] & 0xFFFF) * 10){
			ret = true;
			_point++;
		}
		return ret;
	}
	
	/**
	 * Reads the entry checkAction last consumed. With the cursor still at 0, the index is -1 and
	 * the access throws.
	 */
	public int getX(){
		return (int) Scene.getX(_x[_point-1]);
	}
	
	public int getY(){
		return (int) Scene.getY(_y[_point-1]);
	}
	
	public int getRepLength(){
		return _length ;
	}
	
}
