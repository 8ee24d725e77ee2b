/*
 * Draws a popup card for one achievement, with its icon, a progress bar and count, a title, the
 * next-level description and the current reward. show fills the card from AchvData and starts a
 * fade-in. close starts a fade-out, and reset hides the card at once. Each draw call first moves
 * _showAlpha toward 1 or 0 from the last frame time, and draws nothing while it is 0.
 */
package com.melverio.defender2.onlinedata;

import android.graphics.Color;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

public class AchvFrame {
	/**
	 * _showAlpha runs from 0 to 1. It sets the fade and the scale of the whole card.
	 */
	private float _showAlpha;
	private boolean _isShow;
	
	private Bitmap _bg;
	private Bitmap _logo;
	private float _logoX,_logoY;

	private Bitmap _panelBg;
	private Bitmap _panelFg;
	private Bitmap _piece;
	private int _curNum;
	private int _maxNum;
	private float _expX,_expY;
	private GLText _expTxt;
	
	private float _frameX,_frameY;
	private GLText _titleTxt;
	private GLText _desTxt;
	private GLText _rwdTxt;
	
	/**
	 * Sets fixed screen positions through Scene and the text styles. It then calls reset, which
	 * needs AchvData.initLogo to have already run.
	 */
	public AchvFrame(GLTextures textures){
		_bg = new Bitmap(textures, 163);
		_logoX = Scene.getX(80);
		_logoY = Scene.getY(143);
		_expX = Scene.getX(61);
		_expY = Scene.getY(55);
		_frameX = Scene.getX(400);
		_frameY = Scene.getY(200);
		
		_panelBg = new Bitmap(textures, 165);
		_panelFg = new Bitmap(textures, 166);
		_piece = new Bitmap(textures, 164);
		_expTxt = new GLText(340, 20);
		_expTxt.setFontSize(18);
		_expTxt.setFontColor(Color.BLACK);
		_expTxt.setAlign(AlignType.CENTER);
		_expTxt.setLineSpace(-4);
		_expTxt.setShadowLayer(3, 0.0f, 0.0f, Color.WHITE);
		
		_titleTxt = new GLText(260, 30);
		_titleTxt.setFontColor(Color.YELLOW);
		_titleTxt.setAlign(AlignType.CENTER);
		_titleTxt.setShadowLayer(1, 2.0f, 2.0f, Color.BLACK);
		_titleTxt.setLineSpace(2);
		
		_desTxt = new GLText(275, 68);
		_desTxt.setFontSize(18);
		_desTxt.setShadowLayer(1, 2.0f, 2.0f, Color.BLACK);
		_desTxt.setLineSpace(-2);
		
		_rwdTxt = new GLText(343, 25);
		_rwdTxt.setFontSize(18);
		_rwdTxt.setShadowLayer(1, 2.0f, 2.0f, Color.BLACK);
		reset();
	}

	public void reset() {
		_showAlpha = 0.0f;
		_isShow = false;
		_logo = AchvData.getLogo(0, 0);
	}

	public void close() {
		_isShow = false;
	}
	
	/**
	 * The amount is clamped to the goal, so the bar never grows past full. The label shows "Max"
	 * only when the amount is strictly above the goal. An amount equal to the goal shows, for
	 * example, "300/300".
	 */
	public void show(int type, int level, int amount){
		_logo = AchvData.getLogo(type, level);
		_curNum = amount;
		_maxNum = AchvData.getMaxAmount(type, level);
		_expTxt.resetText();
		if(_curNum > _maxNum){
			_curNum = _maxNum;
			_expTxt.addText("Max");
		} else {
			_expTxt.addText(_curNum+"/"+_maxNum);
		}
		_titleTxt.resetText();
		_titleTxt.addText(AchvData.getTitle(type, level));
		_desTxt.resetText();
		AchvData.setDes(_desTxt, type, level);
		_rwdTxt.resetText();
		AchvData.setRwd(_rwdTxt, type, level);
		_isShow = true;
	}

	/**
	 * Scaling runs from 0.8 to 1.0 as alpha rises. The later offset of half the background size
	 * makes that scaling happen about the card's centre, at _frameX and _frameY.
	 */
	public void draw(GL10 gl) {
		update();
		if (_showAlpha > 0.0f) {
			gl.glPushMatrix();
			gl.glTranslatef(_frameX, _frameY, 0.0f);
			gl.glScalef(0.8f + _showAlpha / 5.0f, 0.8f + _showAlpha / 5.0f, 0.0f);
			gl.glTranslatef(- _bg.getWidth() / 2.0f,- _bg.getHeight() / 2.0f, 0.0f);
			// The same value goes into all four channels, so the card darkens and turns
			// transparent together as it fades.
			gl.glColor4f(_showAlpha, _showAlpha, _showAlpha, _showAlpha);
			_bg.draw(gl);
			
			gl.glPushMatrix();
			gl.glTranslatef(_logoX - _logo.getWidth() / 2.0f,_logoY - _logo.getHeight() / 2.0f, 0.0f);
			_logo.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(_expX, _expY, 0.0f);
			_panelBg.draw(gl);
			
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(1),0,0);
			// stretch the progress piece in proportion to the current amount
			gl.glScalef(_curNum * 42.5f / _maxNum, 1.0f,1.0f);
			_piece.draw(gl);
			gl.glPopMatrix();
			
			_panelFg.draw(gl);
			_expTxt.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(166),Scene.getY(155), 0.0f);
			_titleTxt.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(166),Scene.getY(87), 0.0f);
			_desTxt.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(60),Scene.getY(27), 0.0f);
			_rwdTxt.draw(gl);
			gl.glPopMatrix();

			// Resets the colour so drawing after this card is not tinted by the fade.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glPopMatrix();
		}
	}

	/**
	 * Each call moves alpha by the last frame span divided by 100 and clamps it to the range 0 to
	 * 1. A full fade therefore takes 100 units of Game.getLastSpanTime.
	 */
	private void update() {
		if (_isShow) {
			if (_showAlpha < 1.0f) {
				_showAlpha += Game.getLastSpanTime() / 100.0f;
				if (_showAlpha > 1.0f) {
					_showAlpha = 1.0f;
				}
			}
		} else {
			if (_showAlpha > 0.0f) {
				_showAlpha -= Game.getLastSpanTime() / 100.0f;
				if (_showAlpha < 0.0f) {
					_showAlpha = 0.0f;
				}
			}
		}
	}
}
