/*
 * Returns an OpenSL pool when OpenSLSoundPool.available is set, otherwise a Java pool, and prints
 * the choice to standard error.
 */
package com.ralririx.openslsoundpool;

public class SoundPoolFactory {
	public static ISoundPool getSoundPool(int maxStreams){
		ISoundPool soundPool;
		if(OpenSLSoundPool.available){
			System.err.println("OpenSLSoundPool");
			soundPool = new OpenSLSoundPool(maxStreams);
		} else {
			System.err.println("JavaSoundPool");
			soundPool = new JavaSoundPool(maxStreams);
		}
		return soundPool;
	}
}
