/*
 * Operations to play sound types and to pause or rewind background tracks.
 */
package com.melverio.game.sound;

public interface SoundManager {


	public void playSound(SoundType type);

    public void stopBackground(SoundType type);
    
    public void resetBackground(SoundType type);
	
    public void stopAll();

}
