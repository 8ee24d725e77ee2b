/*
 * Reveals a string a few characters at a time. setText stores the string and restarts from zero.
 * update advances a fractional position each frame and rebuilds the shown prefix. isEnd reports
 * when the whole string is shown.
 */
package com.melverio.defender2.help;

import com.melverio.defender2.Game;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.GLText;

import javax.microedition.khronos.opengles.GL10;

public class HelpTxt {

	private GLText _showText;
	private String _text = "";
	private float _width, _height;

	private float _pt = 0;

	public HelpTxt(int width, int height) {
		_showText = new GLText(width, height);
		_width = Scene.getX(width);
		_height = Scene.getY(height);
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public GLText getTxt() {
		return _showText;
	}

	public void setText(String text) {
		_text = text;
		_showText.resetText();
		_pt = 0;
	}

	public void draw(GL10 gl) {
		_showText.draw(gl);
	}

	/**
	 * An exact comparison works here because update clamps the position to the length, and an
	 * empty string counts as ended at once.
	 */
	public boolean isEnd() {
		return _pt == _text.length();
	}

	public void update() {
		if (_pt < _text.length()) {
			// Moves ahead one character per 10 units of frame time; the fraction a short frame
			// adds is kept.
			_pt += (Game.getLastSpanTime() / 10);
			if (_pt > _text.length()) {
				_pt = _text.length();
			}
			_showText.resetText();
			_showText.addText(_text.substring(0, (int) _pt));
		}
	}
}
