/*
 * Plays short effects through a pool of five and looped background tracks through one MediaPlayer
 * each, with a single instance built from the full list of sound types. The constructor writes
 * into each SoundType the id that later calls use: a pool id for effects and a player-array index
 * for background tracks. playSound drops everything while the game window lacks focus and routes
 * effects by the effect and music flags. Stop and reset act only on background tracks.
 */
package com.melverio.game.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.melverio.defender2.GameActivity;
import com.melverio.defender2.Param;
import com.melverio.defender2.Sounds;
import com.ralririx.openslsoundpool.ComposedSoundPool;

public class SoundManagerImpl implements SoundManager {
	private static SoundManagerImpl INSTANCE;
	private static long lastEffectTime = 0;
	private static long lastMagicReadyTime = 0;

	/**
	 * Only the first call's context and types are used; once the instance exists, later arguments
	 * are ignored.
	 */
	public static SoundManagerImpl getInstance(Context ctx, SoundType[] allTypes) {
		if (INSTANCE == null) {
			synchronized (SoundManagerImpl.class) {
				if (INSTANCE == null) {
					INSTANCE = new SoundManagerImpl(ctx, allTypes);
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Indexed by the soundId given to each background type; a slot is null when its player could
	 * not be created.
	 */
	private MediaPlayer[] players;

	protected ComposedSoundPool _soundPool;

	public SoundManagerImpl(Context ctx, SoundType[] allTypes) {
        _soundPool = new ComposedSoundPool(5);
        int size = 0;
        // Counts background types first so the array is sized exactly.
        for (SoundType type : allTypes) {
            if (!type.isEffect()) {
                size++;
            }
        }
        players = new MediaPlayer[size];
        int index = 0;
        for (SoundType type : allTypes) {
            if (type.isEffect()) {
                int soundId = _soundPool.load(ctx, type.getResId(), type.isOpenslFirst());
                type.setSoundId(soundId);
            } else {
                Context context = ctx.getApplicationContext();
                MediaPlayer player = MediaPlayer.create(context,
                        type.getResId());
                // MediaPlayer.create returns null on failure; the null slot is still stored so
                // indexes stay aligned, and later calls skip it.
                if (player != null) {
                    player.setLooping(true);
                    player.setVolume(type.volume(), type.volume());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                players[index] = player;
                type.setSoundId(index);
                index++;
            }
        }
	}

	@Override
    public void playSound(SoundType type) {
		if (type == null) {
			return;
		}
		if (GameActivity.windowHasFocus == false) {
			return;
		}

        if (type.isEffect()) {
            if(Param.SOUND_EFFECT_FLAG) {//音效开
                this.playEffectAll(type);
            } else {//特殊音效允许的时候才播放
                this.playEffectOff(type);
            }
        } else {
            playBackground(players[type.getSoundId()]);
        }
    }

    /**
     * 音效开启的播放音效方法
     * @param type
     */
    private void playEffectAll(SoundType type) {
        long now = System.currentTimeMillis();
        // MAGIC_READY plays at most once per 50 ms: calls at 0, 30 and 60 ms play only at 0 and
        // 60.
        if (type == Sounds.MAGIC_READY) {
            if (now - lastMagicReadyTime > 50) {
                _soundPool.play(type.getSoundId(), type.volume(), type
                        .isOpenslFirst());
                lastMagicReadyTime = now;
            }
        } else {
            _soundPool.play(type.getSoundId(), type.volume(), type
                    .isOpenslFirst());
            lastEffectTime = now;
        }
    }

    /**
     * 音效关闭的播放音效方法 满足 音乐允许 且 游戏结束,游戏胜利 或 后期出现危机音效的条件 才可播放
     * @param type
     */
    private void playEffectOff(SoundType type) {
        if(Param.MUSIC_FLAG
                && (type == Sounds.GAME_OVER || type == Sounds.GAME_COMP ||
                        type == Sounds.WARNING)) {
            _soundPool.play(type.getSoundId(), type.volume(), type
                    .isOpenslFirst());
        }
    }

    @Override
	public void stopBackground(SoundType type) {
		// Effect types are ignored because their soundId is a pool id, not a player index.
		if (!type.isEffect()) {
			stopBackground(players[type.getSoundId()]);
		}
	}

	@Override
	public void resetBackground(SoundType type) {
		if (!type.isEffect()) {
			resetBackground(players[type.getSoundId()]);
		}
	}
	
	@Override
    public synchronized void stopAll(){
		// Pauses every player but keeps its position, so a later playSound resumes rather than
		// restarts.
		for (int i = players.length - 1; i >= 0; i--) {
			stopBackground(players[i]);
		}
	}

	private void playBackground(MediaPlayer player) {
		// Starts only when the music flag is set and the track is not already playing; an
		// IllegalStateException from a player in a bad state is logged and ignored.
		if (player != null && Param.MUSIC_FLAG) {
			try {
				if (!player.isPlaying()) {
					player.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	private void stopBackground(MediaPlayer player) {
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewinds to the start without changing whether the track is playing.
	 */
	private void resetBackground(MediaPlayer player){
		if(player != null) {
			try{
				player.seekTo(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

}
