/*
 * Shows a row of eight achievement buttons and a detail frame for the selected one. reset must run
 * before touch, because it fills the per-button amounts from Param that touch hands to the frame.
 * Each button's index maps to the same index in that list and in AchvData. Tapping a button
 * selects it and opens the frame; tapping it again, or tapping anywhere else, closes the frame.
 */
package com.melverio.defender2.onlinedata;

import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Param;

import javax.microedition.khronos.opengles.GL10;

public class AchvArea {
	private int _pressID;
	private int[] _amountList;

	private AchvButton[] _buttonList = {
			new AchvButton(0, 123, 311),
			new AchvButton(1, 193, 311),
			new AchvButton(2, 263, 311),
			new AchvButton(3, 333, 311),

			new AchvButton(4, 403, 311),
			new AchvButton(5, 473, 311),
			new AchvButton(6, 543, 311),
			new AchvButton(7, 613, 311) };

	private AchvFrame _frame;

	public AchvArea(GLTextures textures) {
		_frame = new AchvFrame(textures);
	}

	public void reset() {
		_amountList = new int[]{
			Param.costCoin,
			Param.costStone,
			Param.totalKills,

			Param.stage,
			Param.win,

			Param.castFire,
			Param.castIce,
			Param.castLight,
			};

		for (int i = 0; i < _buttonList.length; i++) {
			_buttonList[i].release();
			_buttonList[i].resetLevel(AchvData.getLevel(i, _amountList[i]));
		}

		_pressID = 0;
		_frame.reset();
	}

	public boolean touch(MotionEvent event, float x, float y, float screenX,
			float screenY) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < _buttonList.length; i++) {
				if (_buttonList[i].contains(x, y)) {
					// A tap on a different button, or on the same one while nothing is pressed,
					// switches the selection. A tap on the already pressed button falls through to
					// the check below, which closes it.
					if (i != _pressID || !_buttonList[_pressID].isPressed()) {
						_buttonList[_pressID].release();
						_pressID = i;
						_buttonList[_pressID].press();
						_frame.show(i, AchvData.getLevel(i, _amountList[i]),
								_amountList[i]);
						return false;
					}
				}
			}

			if (_buttonList[_pressID].isPressed()) {
				_buttonList[_pressID].release();
				_frame.close();
				return false;
			}

		}
		return true;
	}

	public void draw(GL10 gl) {
		for (int i = 0; i < _buttonList.length; i++) {
			_buttonList[i].draw(gl);
		}

		_frame.draw(gl);
	}
}
