/*
 * Runs the pre-game research scene: gold and stone counters, four category tabs that choose the
 * item list in ItemZone, the EquipZone, a shop area and a start button. init() must run before the
 * scene is shown; it reloads currency and item levels and resets tabs and zones. In online mode
 * the start button calls Report.downloadReport() and raises a connecting overlay, which update()
 * polls through Report.isLoading and Report.isSuccess to either move to scene 1 or show a failure
 * text. The overlay fades in and out through _cnctAlpha, which draw() uses for colour and scale.
 */
package com.melverio.defender2.game;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.MonsterImgID;
import com.melverio.defender2.game.research.EquipZone;
import com.melverio.defender2.game.research.ItemZone;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.GlButton;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapSeriesDiff;
import com.melverio.game.opengl.BitmapTiles;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

public class Research extends Scene {
	
	private static Bitmap _backGround;
	
	private static GlButton _defenderBtn;
	private static GlButton _magicBtn;
	private static GlButton _wallBtn;
	private static GlButton _bowBtn;
	
	/**
	 * The array index is the tab index passed to ItemZone.setItemType, so its order fixes which
	 * item type each button shows.
	 */
	private static GlButton[] _menuList;
	
	private static GlButton _startShowBtn;
	private static GlButton _continueBtn;
	
	private static BitmapTiles _num;
	private static RectF _shop;
	
	/**
	 * Static, so the selected tab carries over between instances until init() resets it to 0.
	 */
	private static int _pressedMenu = 0; // 初始状态defender
	
	private EquipZone _equipZone;
	private ItemZone _itemZone;
	
	private int _showGold;
	private int _showStone;
	
	private static Bitmap _cnctFrame;
	private static Bitmap _cnctBg;

	private boolean _loading = false;

	private GLText _title;

	private GLText _cnctTxt;

	private BitmapSeriesDiff _cnctBoy;

	private float _cnctAlpha;

	public Research(GLTextures textures) {

		_backGround = new Bitmap(textures, 456);
		_cnctFrame = new Bitmap(textures, 464);
		_cnctBg = new Bitmap(textures, 465);
		
		_title = new GLText(150, 40, 0, 420);
		_title.setFont("ants.TTF").setAlign(AlignType.CENTER).setFontColor(Color.rgb(0xef, 0x9b, 0x02))
			.setShadowLayer(2, 1, 1, Color.BLACK).setFontSize(24);
		
		_num = new BitmapTiles(textures, 594, 10);
		
		_defenderBtn = new GlButton(textures, 488,
				487, ScaleType.FitScreen, 2, 316);
		_magicBtn = new GlButton(textures, 424, 423, ScaleType.FitScreen, 2, 242);
		_wallBtn = new GlButton(textures, 426,
				425, ScaleType.FitScreen,2, 168);
		_bowBtn = new GlButton(textures, 484,
				483, ScaleType.FitScreen, 2,94);
		_continueBtn = new GlButton(textures,486, 485, ScaleType.FitScreen, 617, 409);
		
		_menuList = new GlButton[]{_defenderBtn, _magicBtn, _wallBtn, _bowBtn};
		// Shop hit area in GL coordinates; a down inside it jumps straight to scene 5.
		_shop = new RectF(getX(460), getY(415), getX(612), getY(470));
		
		_equipZone = new EquipZone(textures, this);
		_itemZone = new ItemZone(textures, _equipZone);
		
		_cnctTxt = new GLText(400, 60);
		_cnctTxt.setFont("ants.TTF").setFontSize(25).setShadowLayer(2, 1, 1, Color.BLACK)
			.setAlign(AlignType.CENTER);
		_cnctBoy = new BitmapSeriesDiff(textures, MonsterImgID.BOXING_BIRD, ScaleType.KeepRatio,AlignType.CENTER, AlignType.CENTER);
	}
	
	/**
	 * When set, update() switches to tab 3, the bow button, on its next run and clears the flag.
	 */
	public static boolean bowFlashFlag =false; 
	
	public void init(){
		bowFlashFlag = false;
		Param.gold = Save.loadData("gold");
		Param.stone = Save.loadData("magicStone");
		ItemParam.loadLevel();
		_loading = false;
		_title.resetText();
		if (Param.isOnlineMode) {
			_title.addText("对战");
		} else {
			_title.addText("关卡 " + Param.stage);
		}
		
		// The start button is always the continue button here; it is released so a press from an
		// earlier visit does not carry over.
		_startShowBtn = _continueBtn;
		_startShowBtn.release();
		// The previously selected tab is released before the index is reset, otherwise two tabs
		// could appear pressed.
		_menuList[_pressedMenu].release();
		_pressedMenu = 0;
		_defenderBtn.press();
		
		_showGold = Param.gold;
		_showStone = Param.stone;
		_itemZone.reset();
		_equipZone.reset();
		_cnctAlpha = 0;
		
		if (Param.CURRENT_MUSIC != Sounds.COVER_BGM) {
			Game.sound.stopAll();
			Param.CURRENT_MUSIC = Sounds.COVER_BGM;
			Game.sound.playSound(Param.CURRENT_MUSIC);
		}
	}

	@Override
	public void draw(GL10 gl) {
		_backGround.draw(gl);
		_itemZone.draw(gl);
		_defenderBtn.draw(gl);
		_magicBtn.draw(gl);
		_wallBtn.draw(gl);
		_bowBtn.draw(gl);
		_startShowBtn.draw(gl);
		_equipZone.draw(gl);
		
		// Both counters are drawn at half scale with a dark tint, stone first and gold getY(50)
		// above it; the colour is set back to white afterwards so later draws are not tinted.
		gl.glPushMatrix();
		gl.glTranslatef(getX(460), getY(420), 0);
		gl.glScalef(0.5f, 0.5f, 1);
		gl.glColor4f(0.0625f, 0.13671875f, 0.2109375f, 1);
		_num.setNumber(_showStone);
		_num.draw(gl);
		gl.glTranslatef(0, getY(50), 0);
		_num.setNumber(_showGold);
		_num.draw(gl);
		gl.glColor4f(1, 1, 1, 1);
		gl.glPopMatrix();
		
		_title.draw(gl);
		
		Help.draw(gl);
		
		// The dim background uses 0.5 times the fade value in every channel, so the full overlay
		// darkens the scene by half.
		if (_cnctAlpha > 0) {
			gl.glColor4f(0.5f * _cnctAlpha, 0.5f * _cnctAlpha, 0.5f * _cnctAlpha, 0.5f * _cnctAlpha);
			_cnctBg.draw(gl);
			
			gl.glPushMatrix();
			gl.glTranslatef(getX(400), getY(240), 0);
			
			// The frame grows from 0.8 to 1.0 of its size as it fades in; translating by half its
			// size after scaling keeps it centred on (400, 240).
			gl.glScalef(_cnctAlpha * 0.2f + 0.8f, _cnctAlpha * 0.2f + 0.8f, 1);
			
			gl.glTranslatef(-_cnctFrame.getWidth()/2f, - _cnctFrame.getHeight()/2f, 0);
			gl.glColor4f(_cnctAlpha, _cnctAlpha, _cnctAlpha, _cnctAlpha);
			_cnctFrame.draw(gl);
			
			gl.glPushMatrix();
			gl.glTranslatef(getX(33), getY(20), 0);
			_cnctTxt.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(getX(172), getY(85), 0);
			_cnctBoy.draw(gl);
			gl.glPopMatrix();
			
			gl.glColor4f(1, 1, 1, 1);
			gl.glPopMatrix();
		}
	}

	@Override
	public boolean touch(MotionEvent event, float glX, float glY,
			float screenX, float screenY) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// Message 2 is sent to the game handler on every down, before Help or any zone sees
			// the event.
			Game.getHandler().sendMessage(Game.getHandler().obtainMessage(2));
		}
		if (Help.touch(event, glX, glY)) {
			return true;
		}
		// While a download is running every touch is swallowed. After it stops without success, a
		// down clears _loading so the overlay fades, and the same event still reaches the zones.
		if (_loading) {
			if (Report.isLoading) {
				return true;
			} else {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_loading = false;
				}
			}
		}
		// The equipment zone gets the event first; the item zone and the buttons get it only if
		// the equipment zone declines.
		if (_equipZone.touch(event, glX, glY, screenX, screenY)) {
			return true;
		} else if (_itemZone.touch(event, glX, glY, screenX, screenY)) {
			// Buttons, shop and tabs react only when ItemZone.touch returns true, and this path
			// still returns false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (_startShowBtn.contains(glX, glY)) {
					_startShowBtn.press();
				}
				
				if (_shop.contains(glX, glY)) {
					Game.tranScene(5, 0);
				}
				// Tapping the tab that is already selected does nothing; otherwise the old tab is
				// released, the item list is switched and the new tab is pressed.
				for (int i = 0; i < _menuList.length; i++) {
					if (_menuList[i].contains(glX, glY) && i != _pressedMenu) {
						_menuList[_pressedMenu].release();
						_pressedMenu = i;
						_itemZone.setItemType(i);
						_menuList[_pressedMenu].press();
						break;
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (_startShowBtn.contains(glX, glY)) {
					if (_startShowBtn.isPressed()) {
						// Online start begins the report download only once; the _loading guard
						// blocks repeat taps until the result arrives.
						if (Param.isOnlineMode) {
							if (!_loading) {
								Report.downloadReport();
								_loading = true;
							}
						} else {
							Game.tranScene(1, 0);
						}
					}
				}
				_startShowBtn.release();
			}
		}
		return false;
	}

	@Override
	public void update() {
		if (bowFlashFlag) {
			_menuList[_pressedMenu].release();
			_pressedMenu = 3;
			_itemZone.setItemType(_pressedMenu);
			_menuList[_pressedMenu].press();
			bowFlashFlag = false;
		}
		// On success the scene moves on; on failure _loading stays set, so the overlay remains
		// with the failure text until the next down in touch().
		if (_loading) {
			if (!Report.isLoading) {
				if (Report.isSuccess) {
					_loading = false;
					Game.tranScene(1, 0);
				} else {
					_cnctTxt.resetText();
					_cnctTxt.addText("连接失败");
				}
			}
		}
		_itemZone.update();
		// Each step closes 1/8 of the gap and then one more unit, so it never overshoots: from 0
		// toward 100 it goes 12, then 13; a gap of 1 closes in one step. Stone uses 1/10 instead.
		if (_showGold != Param.gold) {
			_showGold +=(Param.gold - _showGold) / 8;
			_showGold += Param.gold - _showGold > 0 ? 1 : -1;
		}
		if (_showStone != Param.stone) {
			_showStone += (Param.stone - _showStone) / 10;
			_showStone += (Param.stone - _showStone) > 0 ? 1 : -1;
		}
		
		// The overlay fades in or out over about 200 ms, clamped to the range 0 to 1.
		if (_loading) {
			if (_cnctAlpha < 1) {
				_cnctAlpha += Game.getLastSpanTime() / 200f;
				if (_cnctAlpha > 1) {
					_cnctAlpha = 1;
				}
			}
		} else {
			if (_cnctAlpha > 0) {
				_cnctAlpha -= Game.getLastSpanTime() / 200f;
				if (_cnctAlpha < 0) {
					_cnctAlpha = 0;
				}
			}
		}
		
		if (Report.isLoading) { // 加载过程中调用动画
			if (_cnctAlpha > 0) {
				_cnctTxt.resetText();
				String dots = "";
				// Dots cycle from none to three every 500 ms, and the animation frame changes
				// every 100 ms across 6 frames.
				switch((int)(Game.getGameTime() / 500) % 4) {
				case 0: dots = ""; break;
				case 1: dots = "."; break;
				case 2: dots = ".."; break;
				case 3: dots = "..."; break;
				}
				_cnctTxt.addText("自动匹配中" + dots);
				_cnctBoy.setFrame((int)(Game.getGameTime() / 100 % 6));
			}
		}
	}
}
