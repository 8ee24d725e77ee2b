package com.melverio.game.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import stubs.Driver;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private Driver _driver;

	@Before
	public void setUp() {
		// the manager is a singleton: let this start build its own
		ReflectionHelpers.setStaticField(SoundManagerImpl.class, "INSTANCE", null);
		Param.CURRENT_MUSIC = null;
		_driver = Driver.launch();
		_driver.controller.windowFocusChanged(true);
		assertTrue(_driver.waitFor(0, 10000));
	}

	private void tapMusic() {
		_driver.tap(50, 230);
	}

	private void tapEffects() {
		_driver.tap(90, 180);
	}

	@Test
	public void scenesAndCoverTogglesSwitchTheMusicAndEffects() {
		assertTrue(_driver.player(Sounds.COVER_BGM).isPlaying());
		tapMusic();
		assertFalse(_driver.player(Sounds.COVER_BGM).isPlaying());
		tapMusic();
		assertTrue(_driver.player(Sounds.COVER_BGM).isPlaying());
		tapEffects();
		assertFalse(_driver.pool().wasResourcePlayed(Sounds.BUTTON_CLICK.getResId()));
		tapEffects();
		assertTrue(_driver.pool().wasResourcePlayed(Sounds.BUTTON_CLICK.getResId()));

		Game.tranScene(1, 0);
		assertTrue(_driver.waitFor(1, 3000));
		_driver.waitMs(600);
		assertFalse(_driver.player(Sounds.COVER_BGM).isPlaying());
		assertTrue(_driver.player(Sounds.STAGE_BGM).isPlaying());

		Param.isWin = true;
		Game.tranScene(3, 0);
		assertTrue(_driver.waitFor(3, 3000));
		_driver.frame();
		assertFalse(_driver.player(Sounds.STAGE_BGM).isPlaying());
		assertTrue(_driver.pool().wasResourcePlayed(Sounds.GAME_COMP.getResId()));
	}

	@Test
	public void withEffectsOffOnlyEndAndWarningPlayAndOnlyWithMusic() {
		tapEffects();
		ShadowSoundPool pool = _driver.pool();
		Game.sound.playSound(Sounds.BUTTON_CLICK);
		Game.sound.playSound(Sounds.WARNING);
		assertFalse(pool.wasResourcePlayed(Sounds.BUTTON_CLICK.getResId()));
		assertTrue(pool.wasResourcePlayed(Sounds.WARNING.getResId()));

		tapMusic();
		Game.sound.playSound(Sounds.GAME_OVER);
		Game.sound.playSound(Sounds.COVER_BGM);
		assertFalse(pool.wasResourcePlayed(Sounds.GAME_OVER.getResId()));
		assertFalse(_driver.player(Sounds.COVER_BGM).isPlaying());
	}

	@Test
	public void restartWithEffectsOffPlaysNoLogoSound() {
		assertTrue(_driver.pool().wasResourcePlayed(Sounds.DH_LOGO.getResId()));
		tapEffects();
		_driver.pool().clearPlayed();
		Param.SOUND_EFFECT_FLAG = true; // as a new process starts
		_driver = Driver.launch();
		assertTrue(_driver.waitFor(0, 10000));
		assertFalse(_driver.pool().wasResourcePlayed(Sounds.DH_LOGO.getResId()));
	}
}
