/*
 * Runs a tutorial overlay as a static state machine: setHelp opens a hint step if that step's
 * saved "help" flag is still 0. touch (on ACTION_DOWN) and backKeyDown then move through the
 * chained steps once the current text reports isEnd, saving a completion flag at the end of each
 * chain. update fades showAlpha in and out and also opens the stage-1 battle hints on a game-time
 * schedule. draw renders the background, frame, text and helper figure at that alpha. init must
 * run first, because every bitmap, text and rectangle is null until it does.
 */
package com.melverio.defender2.game;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.help.HelpTxt;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class Help {

	/**
	 * Current step, one of the constants below; it returns to NONE only after the fade-out
	 * finishes, so draw keeps rendering while the overlay fades away.
	 */
	private static int helpType = 0;
	private static Bitmap _man;
	private static Bitmap _frame1, _frame2;
	private static Bitmap _bg;
	private static HelpTxt _text1, _text2;
	private static float f1X, f1Y;

	private static Handler _handler;

	public static final int NONE = 0;
	public static final int WELCOME = 1;
	public static final int TAP_NAME = 2;
	public static final int SHOW_EXP = 3;
	public static final int SHOW_ACHV = 4;
	public static final int SHOW_BTL = 5;
	public static final int FIGHT = 6;
	public static final int UNLOCK = 7;
	public static final int UNLOCK_2 = 8;
	public static final int UNLOCK_3 = 9;
	public static final int UNLOCK_4 = 10;
	public static final int BATTLE_SHOT = 11;
	public static final int BATTLE_CAST = 12;
	public static final int BATTLE_RECOVER = 13;
	public static final int EQUIP_MAGIC_1 = 14;
	public static final int EQUIP_MAGIC_2 = 15;

	/**
	 * Game time recorded by update when a battle hint opened; it is handed to Game.resetGameTime
	 * when that hint is dismissed.
	 */
	private static long hintStartTime = 0;
	/**
	 * Ranges from 0 to 1 and is used both as the RGBA tint and as the scale of the frame and text,
	 * so the panel fades and grows together.
	 */
	private static float showAlpha = 0;
	private static float swapAlpha = 1;
	private static boolean isShow = false;
	private static boolean activeFlag = false;
	
	/**
	 * Indexed by the step constants, so 30 slots cover every value up to EQUIP_MAGIC_2. Only the
	 * three battle indices are set; they stop each battle hint from being scheduled twice in one
	 * run.
	 */
	private static boolean[] showFlag = new boolean[30];

	private static Bitmap[] BG;

	private static GLText _nameJudgeArea;
	private static RectF _magic1, _magic2;
	
	/**
	 * Horizontal offset: the equip-step background is drawn shifted left by this amount, and touch
	 * x values are shifted right by the same amount before hit-testing.
	 */
	public static float fixWidth = 0;

	/**
	 * The two magic rectangles are built from design coordinates passed through Scene.getX/getY,
	 * so they match where the equip background puts its icons.
	 */
	public static void init(GLTextures textures, Handler handler) {
		_handler = handler;
		_magic1 = new RectF(Scene.getX(406 - 64), Scene.getY(406), 
				Scene.getX(412), Scene.getY(406 + 70));
		_magic2 = new RectF(Scene.getX(406 - 64), Scene.getY(252), 
				Scene.getX(412), Scene.getY(252 + 70));
		_man = new Bitmap(textures, 628, ScaleType.KeepRatio);
		_frame1 = new Bitmap(textures, 626);
		_frame2 = new Bitmap(textures, 625);
		// Eleven backgrounds, indexed 0 to 10 by the steps; index 8 onward maps to textures 629 to
		// 631, not to the run from 617.
		BG = new Bitmap[] { new Bitmap(textures, 617),
				new Bitmap(textures, 618), new Bitmap(textures, 619),
				new Bitmap(textures, 620), new Bitmap(textures, 621),
				new Bitmap(textures, 622), new Bitmap(textures, 623),
				new Bitmap(textures, 624), new Bitmap(textures, 629),
				new Bitmap(textures, 630), new Bitmap(textures, 631) };
		_bg = BG[0];
		// f1X and f1Y are the centre of frame1. draw translates here before scaling, so the panel
		// grows out of its centre instead of its corner.
		f1X = Scene.getX(70) + _frame1.getWidth() / 2f;
		f1Y = Scene.getY(-7) + _frame1.getHeight() / 2f;
		_text1 = new HelpTxt(615, 85);
		_text1.getTxt().setFontSize(24).setShadowLayer(3, 1, 1, Color.BLACK)
				.setLineSpace(1);
		_text2 = new HelpTxt(325, 130);
		_text2.getTxt().setFontSize(24).setShadowLayer(3, 1, 1, Color.BLACK)
				.setLineSpace(1);
		// Hit area for the name panel; a tap inside it during TAP_NAME is passed through to the
		// screen below.
		_nameJudgeArea = new GLText(185, 35, 130, 385);

		// Clears the per-run battle schedule so the timed battle hints can fire again after init.
		for (int i = 0; i < showFlag.length; i++) {
			showFlag[i] = false;
		}
		// A relaunch in the same process starts with no help left open from the last run.
		helpType = NONE;
		isShow = false;
	}

	public static boolean isShow() {
		return isShow;
	}

	public static void active() {
		// Only the TAP_NAME step reacts, moving to SHOW_EXP. When hidden or at any other step, the
		// call does nothing.
		if (isShow) {
			switch (helpType) {
			case TAP_NAME:
				helpType = SHOW_EXP;
				_text1.setText("您的战斗经验值\n和等级将显示在这里!");
				_bg = BG[2];
				break;
			}
		}
	}

	public static void setHelp(int type) {
		// Builds the key from the type, e.g. BATTLE_CAST gives "help12". A nonzero saved value
		// means the hint was finished before, and nothing happens.
		if (Save.loadData("help" + type) == 0) {
			// Sends message what=2 with both args 0 to the handler given to init.
			_handler.sendMessage(_handler.obtainMessage(2, 0, 0));
			showAlpha = 0;
			activeFlag = false;
			// Types with no case here, such as EQUIP_MAGIC_2, keep whatever background and text
			// were set last.
			switch (type) {
			case WELCOME:
				_bg = BG[0];
				_text1.setText("欢迎来到守卫者的世界!\n我是您的助手.\n我将帮助您了解游戏规则.");
				break;
			case UNLOCK:
				_bg = BG[8];
				_text1.setText("恭喜您!\n你已解锁战斗模式.\n");
				break;
			case BATTLE_SHOT:
				_bg = BG[0];
				_text2.setText("点击屏幕发射箭. 滑动\n屏幕可以\n持续发射箭.");
				break;
			case BATTLE_CAST:
				_bg = BG[6];
				_text2.setText("拖动魔法图标施加魔法.");
				break;
			case BATTLE_RECOVER:
				_bg = BG[7];
				_text2.setText("魔法值会随着时间慢慢恢复。点击水晶石按钮可以立即恢复魔法。这将消耗您1颗水晶石。");
				break;
			case EQUIP_MAGIC_1:
				_bg = BG[9];
				_text1.setText("您刚学习了一种更高级的魔法。\n点击装备面板装备它。");
				break;
			default:
				break;
			}
			isShow = true;
			helpType = type;
		}
	}

	/**
	 * Follows the same step chains as touch and saves the same flags, but TAP_NAME and the two
	 * equip steps ignore the back key.
	 */
	public static void backKeyDown() {
		switch (helpType) {
		case WELCOME:
			if (_text1.isEnd()) {
				helpType = TAP_NAME;
				_text1.setText("请输入名字.\n(点击面板输入)");
				_bg = BG[1];
			}
			break;
		case TAP_NAME:
			break;
		case SHOW_EXP:
			if (_text1.isEnd()) {
				helpType = SHOW_ACHV;
				_text1.setText("荣耀墙 - 它用于记录您在战场上的功绩与荣耀!");
				_bg = BG[3];
			}
			break;
		case SHOW_ACHV:
			if (_text1.isEnd()) {
				helpType = SHOW_BTL;
				_text1.setText("显示战斗信息");
				_bg = BG[4];
			}
			break;
		case SHOW_BTL:
			if (_text1.isEnd()) {
				helpType = FIGHT;
				_text1.setText("开始战斗吧!");
				_bg = BG[5];
				// The WELCOME chain is saved under "help1", the key setHelp(WELCOME) checks, so
				// the tutorial is not shown again.
				Save.saveData("help1", 1);
			}
			break;
		case FIGHT:
			if (_text1.isEnd()) {
				isShow = false;
			}
			break;
		case UNLOCK:
			if (_text1.isEnd()) {
				helpType = UNLOCK_2;
				_text1.setText("在对战模式中，您可以和世界各地的玩家对战");
			}
			break;
		case UNLOCK_2:
			if (_text1.isEnd()) {
				helpType = UNLOCK_3;
				_text1.setText("您和您的对手一起防卫敌人一轮又一轮的攻击");
			}
			break;
		case UNLOCK_3:
			if (_text1.isEnd()) {
				helpType = UNLOCK_4;
				_text1.setText("谁防守的越久，谁就是赢家,\n也会得到更多奖励!");
			}
			break;
		case UNLOCK_4:
			if (_text1.isEnd()) {
				Save.saveData("help7", 1);
				isShow = false;
			}
			break;
		case BATTLE_SHOT:
		case BATTLE_CAST:
		case BATTLE_RECOVER:
			if (_text2.isEnd()) {
				Save.saveData("help" + helpType, 1);
				Game.resetGameTime(hintStartTime);
				isShow = false;
			}
			break;
		case EQUIP_MAGIC_1:
			break;
		case EQUIP_MAGIC_2:
			break;
		}
	}

	/**
	 * Returns false to let the touch reach the screen beneath. Otherwise it returns isShow, so an
	 * open overlay consumes every touch, including the non-DOWN actions it otherwise ignores.
	 */
	public static boolean touch(MotionEvent event, float x, float y) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (helpType) {
			case WELCOME:
				if (_text1.isEnd()) {
					helpType = TAP_NAME;
					_text1.setText("请告诉我您的名字。\n(点击面板输入)");
					_bg = BG[1];
				}
				break;
			case TAP_NAME:
				if (_text1.isEnd()) {
					// let touches on the name panel pass through
					if (_nameJudgeArea.contains(x, y)) {
						return false;
					}
				}
				break;
			case SHOW_EXP:
				if (_text1.isEnd()) {
					helpType = SHOW_ACHV;
					_text1.setText("荣誉墙 - 它记录了\n您在战场上获得的\n成就和荣耀!");
					_bg = BG[3];
				}
				break;
			case SHOW_ACHV:
				if (_text1.isEnd()) {
					helpType = SHOW_BTL;
					_text1.setText("这里显示战斗信息.");
					_bg = BG[4];
				}
				break;
			case SHOW_BTL:
				if (_text1.isEnd()) {
					helpType = FIGHT;
					_text1.setText("开始战斗吧!");
					_bg = BG[5];
					Save.saveData("help1", 1);
				}
				break;
			case FIGHT:
				if (_text1.isEnd()) {
					isShow = false;
					return false;
				}
				break;
			case UNLOCK:
				if (_text1.isEnd()) {
					helpType = UNLOCK_2;
					_text1.setText("在战斗模式中,您可以与\n世界各地的玩家\n联网对战.");
				}
				break;
			case UNLOCK_2:
				if (_text1.isEnd()) {
					helpType = UNLOCK_3;
					_text1.setText("您和对手将抵御\n一波又一波敌人的攻击.");
				}
				break;
			case UNLOCK_3:
				if (_text1.isEnd()) {
					helpType = UNLOCK_4;
					_text1.setText("谁战斗得越久\n谁就是胜利者，\n得到的奖励也会更多!");
				}
				break;
			case UNLOCK_4:
				if (_text1.isEnd()) {
					Save.saveData("help7", 1);
					isShow = false;
					return false;
				}
				break;
			case BATTLE_SHOT:
			case BATTLE_CAST:
			case BATTLE_RECOVER:
				if (_text2.isEnd()) {
					// helpType is 11, 12 or 13 here, producing the same key that setHelp checked
					// for this hint.
					Save.saveData("help" + helpType, 1);
					Game.resetGameTime(hintStartTime);
					isShow = false;
					return false;
				}
				break;
			case EQUIP_MAGIC_1:
				// Adding fixWidth maps the screen point into the shifted background's coordinates.
				// For example, with fixWidth 40, a tap at screen x 320 is tested as x 360.
				if (_magic1.contains(x + fixWidth, y)) {
					_bg = BG[10];
					_text1.setText("你只能装备一系列魔法中的其中一种。\n点击图标更换你的魔法。");
					helpType = EQUIP_MAGIC_2;
					return false;
				}
				break;
			case EQUIP_MAGIC_2:
				if (_magic2.contains(x + fixWidth, y)) {
					Save.saveData("help14", 1);
					isShow = false;
					return false;
				}
				break;
			}
		}
		return isShow();
	}

	/**
	 * Three layouts: the intro and unlock steps, the equip steps (background offset by fixWidth),
	 * and the battle steps (frame2 centred on design point 400,240). NONE draws nothing.
	 */
	public static void draw(GL10 gl) {
		switch (helpType) {
		case WELCOME:
		case TAP_NAME:
		case SHOW_EXP:
		case SHOW_ACHV:
		case SHOW_BTL:
		case FIGHT:
		case UNLOCK:
		case UNLOCK_2:
		case UNLOCK_3:
		case UNLOCK_4:
			// All four channels use showAlpha, so at 0.5 the background is half faded and the
			// panel is half size.
			gl.glColor4f(showAlpha, showAlpha, showAlpha, showAlpha);
			_bg.draw(gl);
			gl.glPushMatrix();
			gl.glTranslatef(f1X, f1Y, 0);
			gl.glScalef(showAlpha, showAlpha, 1);

			gl.glPushMatrix();
			gl.glTranslatef(-_frame1.getWidth() / 2f, -_frame1.getHeight() / 2f, 0);
			_frame1.draw(gl);
			gl.glPopMatrix();

			gl.glPushMatrix();
			gl.glTranslatef(-_text1.getWidth() / 2f, -_text1.getHeight() / 2f, 0);
			_text1.draw(gl);
			gl.glPopMatrix();

			gl.glPopMatrix();

			gl.glPushMatrix();
			// Right-aligns the helper figure against design x 800.
			gl.glTranslatef(Scene.getX(800.0f) - _man.getWidth(), 0, 0);
			_man.draw(gl);
			gl.glPopMatrix();

			// Restores white so later drawing is not tinted by the fade.
			gl.glColor4f(1, 1, 1, 1);
			break;
		case EQUIP_MAGIC_1:
		case EQUIP_MAGIC_2:
			gl.glColor4f(showAlpha, showAlpha, showAlpha, showAlpha);

			gl.glPushMatrix();
			gl.glTranslatef(-fixWidth, 0, 0);
			_bg.draw(gl);
			gl.glPopMatrix();

			gl.glPushMatrix();
			gl.glTranslatef(f1X, f1Y, 0);
			gl.glScalef(showAlpha, showAlpha, 1);

			gl.glPushMatrix();
			gl.glTranslatef(-_frame1.getWidth() / 2f, -_frame1.getHeight() / 2f, 0);
			_frame1.draw(gl);
			gl.glPopMatrix();

			gl.glPushMatrix();
			gl.glTranslatef(-_text1.getWidth() / 2f, -_text1.getHeight() / 2f, 0);
			_text1.draw(gl);
			gl.glPopMatrix();

			gl.glPopMatrix();

			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(800.0f) - _man.getWidth(), 0, 0);
			_man.draw(gl);
			gl.glPopMatrix();

			gl.glColor4f(1, 1, 1, 1);
			break;
		case BATTLE_SHOT:
		case BATTLE_CAST:
		case BATTLE_RECOVER:
			gl.glColor4f(showAlpha, showAlpha, showAlpha, showAlpha);

			_bg.draw(gl);

			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(400), Scene.getY(240), 0);
			gl.glScalef(showAlpha, showAlpha, 1);

			gl.glPushMatrix();
			gl.glTranslatef(-_frame2.getWidth() / 2f, -_frame2.getHeight() / 2f, 0);
			_frame2.draw(gl);
			gl.glPopMatrix();

			gl.glPushMatrix();
			gl.glTranslatef(-_text2.getWidth() / 2f, -_text2.getHeight() / 2f, 0);
			_text2.draw(gl);
			gl.glPopMatrix();

			gl.glPopMatrix();

			gl.glPushMatrix();
			gl.glTranslatef(Scene.getX(800.0f) - _man.getWidth(), 0, 0);
			_man.draw(gl);
			gl.glPopMatrix();

			gl.glColor4f(1, 1, 1, 1);
			break;
		}
	}

	/**
	 * Battle hints open only offline, on stage 1, in scene 1, once game time passes 2000, 10100
	 * and 15000.
	 */
	public static void update() {
		if(Param.isOnlineMode == false && Param.stage == 1 && Game.CurrentScene == 1) {
			// This first hint does not wait for !isShow, while the later two wait for any open
			// hint to close first.
			if(Game.getGameTime() > 2000 && showFlag[BATTLE_SHOT] == false) {
				setHelp(BATTLE_SHOT);
				hintStartTime = Game.getGameTime();
				// The flag is set even if setHelp was skipped because of a saved flag, so each
				// check runs only once per run.
				showFlag[BATTLE_SHOT] = true;
			}
			
			if(Game.getGameTime() > 10100 && showFlag[BATTLE_CAST] == false && !isShow) {
				setHelp(BATTLE_CAST);
				hintStartTime = Game.getGameTime();
				showFlag[BATTLE_CAST] = true;
			}
			
			if(Game.getGameTime() > 15000 && showFlag[BATTLE_RECOVER] == false && !isShow) {
				setHelp(BATTLE_RECOVER);
				hintStartTime = Game.getGameTime();
				showFlag[BATTLE_RECOVER] = true;
			}
		}
		switch (helpType) {
		case WELCOME:
		case TAP_NAME:
		case SHOW_EXP:
		case SHOW_ACHV:
		case SHOW_BTL:
		case FIGHT:
		case UNLOCK:
		case UNLOCK_2:
		case UNLOCK_3:
		case UNLOCK_4:
		case EQUIP_MAGIC_1:
		case EQUIP_MAGIC_2:
			if (isShow) {
				// Each frame adds getLastSpanTime/250; with a span of 16 that is 0.064 per frame,
				// about 16 frames to full opacity. The text animation advances only once the panel
				// is fully shown.
				if (showAlpha < 1) {
					showAlpha += Game.getLastSpanTime() / 250f;
					if (showAlpha > 1)
						showAlpha = 1;
				} else {
					_text1.update();
				}
			} else {
				if (showAlpha > 0) {
					showAlpha -= Game.getLastSpanTime() / 250f;
					// The step is cleared once the fade-out drops below zero, which stops draw for
					// this step.
					if (showAlpha < 0) {
						showAlpha = 0;
						helpType = NONE;
					}
				}
			}
			break;
		case BATTLE_SHOT:
		case BATTLE_CAST:
		case BATTLE_RECOVER:
			if (isShow) {
				if (showAlpha < 1) {
					showAlpha += Game.getLastSpanTime() / 250f;
					if (showAlpha > 1)
						showAlpha = 1;
				} else {
					// Battle hints advance _text2, the text their layout draws, instead of _text1.
					_text2.update();
				}
			} else {
				if (showAlpha > 0) {
					showAlpha -= Game.getLastSpanTime() / 250f;
					if (showAlpha < 0) {
						showAlpha = 0;
						helpType = NONE;
					}
				}
			}
			break;
		}
	}
}
