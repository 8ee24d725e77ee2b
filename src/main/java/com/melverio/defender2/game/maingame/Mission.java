package com.melverio.defender2.game.maingame;

import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.report.Report;

import java.util.Random;

/**
 * Sends the waves by game time. Offline a stage lasts 60000 + stage * 1000 / 15 ms and every
 * tenth one ends with a boss; online the waves never end, a boss comes every minute, and they grow
 * with the battle level and the time.
 */
public class Mission {

	private static final int FIRST_WAVE = 1500;
	private static final int BOSS_EVERY = 60000;

	private Monster _monster;
	private MainGame _game;

	private long _next;
	private int _bosses;

	public Mission(Monster monster, MainGame game) {
		_monster = monster;
		_game = game;
	}

	public void reset() {
		_next = FIRST_WAVE;
		_bosses = 0;
	}

	public void update() {
		long now = Game.getGameTime();
		if (!_game.isRep()) {
			// Only the live game sets the battle time.
			Param.time = (int) now;
		}
		if (Param.isOnlineMode) {
			// a replay grows with the opponent's battle level
			int btLevel = _game.isRep() ? Report.getReadRep().repLevel : Param.btLevel;
			// waves and bosses come in the order of their own times and at those times' levels, so a
			// replay, whose frames fall at other times, sends the same monsters with the same ids
			while (now >= Math.min(_next, BOSS_EVERY * (_bosses + 1L))) {
				long bossAt = BOSS_EVERY * (_bosses + 1L);
				// A wave due at the same time as a boss comes first. The boss follows on the next
				// pass of the loop.
				if (bossAt < _next) {
					// Bosses alternate between the two kinds. With battle level 2, the first boss
					// at 60000 ms has level 2 * 3 + 4 = 10.
					boss(_bosses % 2 == 0 ? Monster.BOSS_1 : Monster.BOSS_2, btLevel * 3 + (int) (bossAt / 15000));
				} else {
					// The wave level grows by one every 15 s. With battle level 1, a wave at 30000
					// ms has level 3 + 2 = 5.
					wave(btLevel * 3 + (int) (_next / 15000));
				}
			}
		} else {
			// Stage 15 lasts 60000 + 15 * 1000 / 15 = 61000 ms.
			long end = 60000 + Param.stage * 1000 / 15;
			// A long frame sends every wave due by now. No wave starts at or after the end.
			while (now >= _next && _next < end) {
				wave(Param.stage);
			}
			if (now >= end) {
				// _bosses keeps the boss from coming again on later frames past the end.
				if (Param.stage % 10 == 0 && _bosses == 0) {
					// Stages 10, 30, 50 and so on get BOSS_1. Stages 20, 40 and so on get BOSS_2.
					boss(Param.stage % 20 == 10 ? Monster.BOSS_1 : Monster.BOSS_2, Param.stage);
				}
				_game._isGameFinish = true;
			}
		}
	}

	private void boss(int kind, int level) {
		_monster.add(kind, level);
		_bosses++;
	}

	/**
	 * One to 1 + level / 10 monsters of the kinds the level has reached (a new kind every third
	 * level); the waves come closer together as the level grows.
	 */
	private void wave(int level) {
		// The count, the kinds and each monster's row all draw from this one generator in a fixed
		// order. Changing that order shifts every later wave.
		Random r = _game.getRandom(MainGame.FORM);
		// At level 25, a wave has 1 to 3 monsters.
		int count = 1 + r.nextInt(1 + level / 10);
		for (int i = 0; i < count; i++) {
			// Levels 0-2 send goblins only. Wolves join at 3, orcs at 6, and from 9 on all four
			// kinds come.
			_monster.add(r.nextInt(Math.min(4, 1 + level / 3)), level);
		}
		// At level 10 the gap is 2200 ms. From level 53 on it stays at the 500 ms floor.
		_next += Math.max(500, 2600 - 40 * level);
	}
}
