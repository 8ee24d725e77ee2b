package com.melverio.game.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import stubs.Driver;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private Driver _driver;

	@Before
	public void setUp() {
		// every raw file opens as a one-second clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// the manager is a singleton: let this start build its own
		ReflectionHelpers.setStaticField(SoundManagerImpl.class, "INSTANCE", null);
		Param.CURRENT_MUSIC = null;
		_driver = Driver.launch();
		_driver.controller.windowFocusChanged(true);
		assertTrue(_driver.waitFor(0, 10000));
	}

	private MediaPlayer player(SoundType type) {
		MediaPlayer[] players = ReflectionHelpers.getField(Game.sound, "players");
		return players[type.getSoundId()];
	}

	private ShadowSoundPool pool() {
		Object javaPool = ReflectionHelpers.getField(((SoundManagerImpl) Game.sound)._soundPool,
				"_javaSoundPool");
		return shadowOf((SoundPool) ReflectionHelpers.getField(javaPool, "_soundPool"));
	}

	private void tapMusic() {
		_driver.tap(50, 230);
	}

	private void tapEffects() {
		_driver.tap(90, 180);
	}

	@Test
	public void scenesAndCoverTogglesSwitchTheMusicAndEffects() {
		assertTrue(player(Sounds.COVER_BGM).isPlaying());
		tapMusic();
		assertFalse(player(Sounds.COVER_BGM).isPlaying());
		tapMusic();
		assertTrue(player(Sounds.COVER_BGM).isPlaying());
		tapEffects();
		assertFalse(pool().wasResourcePlayed(Sounds.BUTTON_CLICK.getResId()));
		tapEffects();
		assertTrue(pool().wasResourcePlayed(Sounds.BUTTON_CLICK.getResId()));

		Game.tranScene(1, 0);
		assertTrue(_driver.waitFor(1, 3000));
		_driver.waitMs(600);
		assertFalse(player(Sounds.COVER_BGM).isPlaying());
		assertTrue(player(Sounds.STAGE_BGM).isPlaying());

		Param.isWin = true;
		Game.tranScene(3, 0);
		assertTrue(_driver.waitFor(3, 3000));
		_driver.frame();
		assertFalse(player(Sounds.STAGE_BGM).isPlaying());
		assertTrue(pool().wasResourcePlayed(Sounds.GAME_COMP.getResId()));
	}

	@Test
	public void withEffectsOffOnlyEndAndWarningPlayAndOnlyWithMusic() {
		tapEffects();
		ShadowSoundPool pool = pool();
		Game.sound.playSound(Sounds.BUTTON_CLICK);
		Game.sound.playSound(Sounds.WARNING);
		assertFalse(pool.wasResourcePlayed(Sounds.BUTTON_CLICK.getResId()));
		assertTrue(pool.wasResourcePlayed(Sounds.WARNING.getResId()));

		tapMusic();
		Game.sound.playSound(Sounds.GAME_OVER);
		Game.sound.playSound(Sounds.COVER_BGM);
		assertFalse(pool.wasResourcePlayed(Sounds.GAME_OVER.getResId()));
		assertFalse(player(Sounds.COVER_BGM).isPlaying());
	}
}
