/*
 * Runs the store screen and applies purchases. The constructor builds six buttons, and each
 * button's array index matches its entry in itemIDs. touch remembers which button went down so
 * that the release can pass that id to GameActivity.buyItem. The static purchaseItem credits a
 * finished purchase to Param and Save as coins or stones, and clears the ad flag. Call init before
 * touches arrive, since _pressID starts at 0 and not -1.
 */
package com.melverio.defender2.game;

import android.view.MotionEvent;

import com.melverio.api.tracker.EventTrackerPrefs;
import com.melverio.defender2.GLTextures;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.sprite.GlButton;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.EventUtil;

import javax.microedition.khronos.opengles.GL10;

public class Shop extends Scene {

	public static final String[] itemIDs = new String[] { "defender1",
			"defender2", "defender3", "defender4", "defender5", "defender6" };

	/**
	 * These are indexes into itemIDs: 0 to 2 grant coins and 3 to 5 grant stones.
	 */
	private static final int MONEY_LV1 = 0;
	private static final int MONEY_LV2 = 1;
	private static final int MONEY_LV3 = 2;
	private static final int STONE_LV1 = 3;
	private static final int STONE_LV2 = 4;
	private static final int STONE_LV3 = 5;

	private static Bitmap _bg;

	private static Bitmap _adfree;

	private GameActivity _activity;
	private static GlButton[] _btlist;

	/**
	 * Holds the index of the button held down since ACTION_DOWN, or -1 when none is held.
	 */
	private static int _pressID;

	public Shop(GameActivity activity, GLTextures textures) {
		_bg = new Bitmap(textures, 470, ScaleType.FitScreen);
		_adfree = new Bitmap(textures, 65, ScaleType.KeepRatio);
		_activity = activity;
		// The left column (x 30) holds indices 0 to 2 and the right column (x 410) holds 3 to 5,
		// with rows at y 300, 180 and 60, so the top-left button buys itemIDs[0].
		_btlist = new GlButton[] {
				new GlButton(textures, 472,
						471, ScaleType.FitScreen, 30, 300),
				new GlButton(textures, 474,
						473, ScaleType.FitScreen, 30, 180),
				new GlButton(textures, 476,
						475, ScaleType.FitScreen, 30, 60),
				new GlButton(textures, 478,
						477, ScaleType.FitScreen, 410, 300),
				new GlButton(textures, 480,
						479, ScaleType.FitScreen, 410, 180),
				new GlButton(textures, 482,
						481, ScaleType.FitScreen, 410, 60) };
	}

	public void init() {
		_pressID = -1;
	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		for (int i = 0; i < _btlist.length; i++) {
			_btlist[i].draw(gl);
		}
		// Draws one overlay per button. It starts at (345, 360), steps getX(380) right, then moves
		// back left and getY(120) down, giving two columns of three spaced like the button rows.
		// Push and pop keep these shifts off later drawing.
		gl.glPushMatrix();
		gl.glTranslatef(getX(345), getY(360), 0);
		_adfree.draw(gl);
		gl.glTranslatef(getX(380), 0, 0);
		_adfree.draw(gl);
		gl.glTranslatef(-getX(380), -getY(120), 0);
		_adfree.draw(gl);
		gl.glTranslatef(getX(380), 0, 0);
		_adfree.draw(gl);
		gl.glTranslatef(-getX(380), -getY(120), 0);
		_adfree.draw(gl);
		gl.glTranslatef(getX(380), 0, 0);
		_adfree.draw(gl);
		gl.glPopMatrix();
	}

	@Override
	public boolean touch(MotionEvent ev, float x, float y, float screenX, float screenY) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			for (int i = 0; i < _btlist.length; i++) {
				// If several buttons contain the point, each is pressed but the last one in the
				// array is remembered.
				if (_btlist[i].contains(x, y)) {
					_pressID = i;
					_btlist[i].press();
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (_pressID > -1) {
				// A purchase happens only when the finger is released inside the same button;
				// releasing elsewhere just un-presses it.
				if (_btlist[_pressID].contains(x, y)) {
					_activity.buyItem(itemIDs[_pressID]);
				}
				_btlist[_pressID].release();
				_pressID = -1;
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
	public void update() {

	}

	public static void purchaseItem(int fileId, String itemId) {
		int coinsAdd = 0;
		int stonesAdd = 0;

		// Logged before matching, so an id outside itemIDs is still recorded, gets no coins or
		// stones, and still clears the ad flag below.
		EventUtil.logEvent(
				EventTrackerPrefs.getReferrerString(GameActivity.getContext())
						+ "_Charge", itemId, 0);

		if (itemId.equals(itemIDs[MONEY_LV1])) {
			coinsAdd = 8000;
		} else if (itemId.equals(itemIDs[MONEY_LV2])) {
			coinsAdd = 25000;
		} else if (itemId.equals(itemIDs[MONEY_LV3])) {
			coinsAdd = 60000;
		} else if (itemId.equals(itemIDs[STONE_LV1])) {
			stonesAdd = 25;
		} else if (itemId.equals(itemIDs[STONE_LV2])) {
			stonesAdd = 75;
		} else if (itemId.equals(itemIDs[STONE_LV3])) {
			stonesAdd = 270;
		}
		// any purchase turns ads off
		Save.saveData("isShowAd", 1, 3);
		Param.isShowAd = false;
		if (coinsAdd > 0) {
			Param.gold += coinsAdd;
			// The saved total is read back and added to, so 1000 saved gold plus the second coin
			// pack becomes 26000.
			Save.saveData("gold", Save.loadData("gold") + coinsAdd);
		}
		if (stonesAdd > 0) {
			Param.stone += stonesAdd;
			Save.saveData("magicStone", Save.loadData("magicStone") + stonesAdd);
		}

	}

}
