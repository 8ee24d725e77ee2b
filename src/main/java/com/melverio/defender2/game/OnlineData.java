/*
 * Shows the player's profile screen and routes into single-player or battle play. reset() reloads
 * saved progress into Param and rebuilds every text; update() then animates the XP bar from empty
 * toward the real value and applies any name typed in the dialog. touch() gives Help first claim
 * on each event, then the achievement area, and only after that handles the two mode buttons and
 * the name field. A new name travels from the dialog's click callback to update() through
 * changedName and the volatile changeNameFlag.
 */
package com.melverio.defender2.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.XpData;
import com.melverio.defender2.onlinedata.AchvArea;
import com.melverio.defender2.sprite.GlButton;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

public class OnlineData extends Scene{
	
	/**
	 * These widgets are static, so each new OnlineData replaces the ones every instance draws.
	 */
	private static GlButton _singleBtn;
	private static GlButton _battleBtn;
	private static GLText _lockTxt;
	private static Bitmap _bg;

	private MainGame _game;
	private Context _cxt;
	private AchvArea _achv;

	public OnlineData(Context cxt, GLTextures textures, MainGame mainGame) {
		_game = mainGame;
		_cxt = cxt;
		_achv = new AchvArea(textures);
		_bg = new Bitmap(textures, 597, ScaleType.FitScreen);
		
		_exPanel = new Bitmap(textures, 167, ScaleType.FitScreen);
		_exPanelBg = new Bitmap(textures, 169, ScaleType.FitScreen);
		_exPiece = new Bitmap(textures, 168, ScaleType.FitScreen);
		
		_singleBtn = new GlButton(textures,238,237,ScaleType.FitScreen, 153, 100);
		_battleBtn = new GlButton(textures,238,237,ScaleType.FitScreen, 485, 100);
		_lockTxt = new GLText(162, 60, 485, 100);
		
		// Panel origin is converted once from layout coordinates; draw() translates by it before
		// placing the XP bar parts.
		_panelX = getX(438);
		_panelY = getY(389);
		
		_IDTxt = new GLText(185, 35, 130, 385);
		_IDTxt.setFontSize(22);
		_IDTxt.setFont("ants.TTF");
		_IDTxt.setAlign(AlignType.CENTER);
		_IDTxt.setLineSpace(2);
		_lvTxt = new GLText(105, 30, 325, 387);
		_lvTxt.setFont("ants.TTF");
		_lvTxt.setShadowLayer(2, 1, 1, Color.BLACK);
		_lvTxt.setFontSize(22);
		_lvTxt.setAlign(AlignType.CENTER);
		_expTxt = new GLText(240, 12, 447, 395);
		_expTxt.setShadow(true);
		_expTxt.setAlign(AlignType.CENTER);
		_expTxt.setFontSize(14);
		_expTxt.setLineSpace(-4);
		
		// Drawn in place of the battle button while Param.level is 1 or lower, the same threshold
		// touch() uses to allow battle mode.
		_lockTxt.setShadow(true).setFontSize(22).setFontColor(Color.RED)
			.setAlign(AlignType.CENTER).addText("需求 等级.2\n以解锁");
		_stageTxt = new GLText(200, 40, 135, 190);
		_stageTxt.setShadow(true);
		_stageTxt.setAlign(AlignType.CENTER);
		_stageTxt.setFontSize(23);
		
		_battleTxt = new GLText(105, 85, 482, 165);
		_battleTxt.setShadow(true);
		_battleTxt.setFontSize(22).setFontColor(Color.YELLOW);
		_battleTxt.setLineSpace(1);
		_battleTxt.addText("胜利\n失败\n胜率%");
		_battleDataTxt = new GLText(100, 85, 575, 165);
		_battleDataTxt.setShadow(true);
		_battleDataTxt.setFontSize(22);
		_battleDataTxt.setLineSpace(1);
	}
	
	private static GLText _IDTxt;
	private static GLText _lvTxt;
	private static GLText _expTxt;
	private static Bitmap _exPanelBg;
	private static Bitmap _exPiece;
	private static Bitmap _exPanel;
	private float _panelX;
	private float _panelY;
	private int _expMax;
	private float _showExp;
	private static GLText _stageTxt;
	private static GLText _battleTxt;
	private static GLText _battleDataTxt;
	
	private String _playerID;
		
	/**
	 * Must run before the scene is shown, since draw() and update() read the texts, _expMax and
	 * Param values set here; each call also restarts the XP bar animation from zero.
	 */
	public void reset() {
		_showExp = 0;
		Param.xp = Save.loadData("exp");
		Param.level = Save.loadData("level");
		Param.win = Save.loadData("winGame");
		Param.lose = Save.loadData("loseGame");
		Param.stage = Save.loadData("stage");
		Param.btLevel = Save.loadData("battleLevel");
		Param.btTime = Save.loadData("battleTime");
		
		// Denominator of the XP bar fraction in update(), so the bar fills relative to the current
		// level's maximum.
		_expMax = XpData.getMaxXp(Param.level);
		
		Param.castFire = Save.loadData("fireCast");
		Param.castIce = Save.loadData("iceCast");
		Param.castLight = Save.loadData("lightCast");
		Param.totalKills = Save.loadData("killMonster");
		Param.costCoin = Save.loadData("costCoin");
		Param.costStone = Save.loadData("costStone");
		
		_achv.reset();
		
		// 胜率，保留一位小数
		int winRate;
		int winRateTenth;
		// With no games played the division is skipped. Otherwise the rate is kept in tenths of a
		// percent and truncated: 2 wins, 1 loss gives 2000/3 = 666, so 66 and 6, shown as 66.6%.
		if (Param.win + Param.lose == 0) {
			winRate = 0;
			winRateTenth = 0;
		} else {
			winRate = Param.win * 1000 / (Param.win + Param.lose);
			winRateTenth = winRate % 10;
			winRate = winRate / 10;
		}
		
		_playerID = Save.loadName();
		_IDTxt.resetText();
		_IDTxt.addText(_playerID);
		_lvTxt.resetText();
		_lvTxt.addText("等级. " + Param.level);
		_expTxt.resetText();
		_expTxt.addText(Param.xp+"/"+_expMax);
		_stageTxt.resetText();
		_stageTxt.addText("关卡  " + Param.stage);
		_battleDataTxt.resetText();
		_battleDataTxt.addText(Param.win + "\n"
				+ Param.lose + "\n"
				+ winRate + "." + winRateTenth + "%");
		
		// The cover track is restarted only when another track is current, so reopening this scene
		// does not cut it off.
		if (Param.CURRENT_MUSIC != Sounds.COVER_BGM) {
			Game.sound.stopAll();
			Param.CURRENT_MUSIC = Sounds.COVER_BGM;
			Game.sound.playSound(Param.CURRENT_MUSIC);
		}
		Help.setHelp(1);
		// Help entry 7 is set only from level 2, when the battle button becomes usable.
		if (Param.level >= 2) {
			Help.setHelp(7);
		}
	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		_singleBtn.draw(gl);
		if (Param.level > 1) {
			_battleBtn.draw(gl);
		} else {
			_lockTxt.draw(gl);
		}
		// The bar background is stretched 62 times wide and the fill 62 times _showExp, both
		// offset by (4, 4) inside the panel; the panel frame is drawn last so it covers both
		// edges.
		gl.glPushMatrix();
		gl.glTranslatef(_panelX, _panelY, 0);
		gl.glPushMatrix();
		gl.glTranslatef(getX(4), getY(4), 0);
		gl.glScalef(62, 1, 1);
		_exPanelBg.draw(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(getX(4), getY(4), 0);
		gl.glScalef(62 * _showExp, 1, 1);
		_exPiece.draw(gl);
		gl.glPopMatrix();
		
		_exPanel.draw(gl);
		gl.glPopMatrix();
		_IDTxt.draw(gl);
		_lvTxt.draw(gl);
		_expTxt.draw(gl);
		_stageTxt.draw(gl);
		_battleTxt.draw(gl);
		_battleDataTxt.draw(gl);
		_achv.draw(gl);
		Help.draw(gl);
	}
	
	@Override
	public void update() {
		// The fraction grows by elapsed milliseconds / 2000, so an empty-to-full fill takes about
		// two seconds. The counter shows the interpolated value and snaps to the exact XP once the
		// target is passed; _showExp may overshoot the target by one step.
		if (_showExp < Param.xp * 1f/_expMax) {
			_showExp += Game.getLastSpanTime() / 2000f;
			_expTxt.resetText();
			_expTxt.addText((int)(_expMax * _showExp)+"/"+_expMax);
			if (_showExp >= Param.xp * 1f/_expMax) {
				_expTxt.resetText();
				_expTxt.addText(Param.xp+"/"+_expMax);
			}
		}
		// The dialog callback only sets the flag; saving and refreshing the label happen here so
		// the text is changed from update().
		if (changeNameFlag) {
			// 存数据，刷新文字
			Save.saveName(changedName);
			_IDTxt.resetText();
			_IDTxt.addText(changedName);
			Help.active();
			changeNameFlag =false;
		}
		Help.update();
	}

	@Override
	public boolean touch(MotionEvent event, float glX, float glY,
			float screenX, float screenY) {
		// Help consumes the event first, so buttons and the name field do not react while it takes
		// touches.
		if (Help.touch(event, glX, glY)) {
			return true;
		}
		// The buttons and name field are handled only when the achievement area's touch returns
		// true, and the event is then reported as consumed.
		if (_achv.touch(event, glX, glY,screenX, screenY)) {
			 if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if (_singleBtn.contains(glX, glY)) {
					 _singleBtn.press();
				}
				 if (_battleBtn.contains(glX, glY)) {
					 _battleBtn.press();
				 }
				 if (_IDTxt.contains(glX, glY)) {
					 showInputDialog();
				 }
			 }
			 
			 // An action runs only when the finger lifts inside a button that was pressed on the
			 // down, so a drag off the button cancels it.
			 if(event.getAction() == MotionEvent.ACTION_UP) {
				 if (_singleBtn.contains(glX, glY) && _singleBtn.isPressed()) {
					 _game.setOnlineMode(false);
					 Param.isOnlineMode = false;
					 // Stage 1 prepares the research scene with init() and goes to scene 1; any
					 // other stage goes to scene 2.
					 if (Param.stage == 1) {
						 Game._research.init();
						 Game.tranScene(1, 0);
					 }else {
					     Game.tranScene(2, 0);
					 }
				 }
				 // The level check repeats draw()'s rule, so the hidden button cannot be triggered
				 // while the lock text shows.
				 if (_battleBtn.contains(glX, glY) && _battleBtn.isPressed() && Param.level > 1) {
					 _game.setOnlineMode(true);
					 Param.isOnlineMode = true;
					 Game.tranScene(2, 0);
				 }
				 // Both buttons are released on every up, whether or not an action ran.
				 _singleBtn.release();
				 _battleBtn.release();
			 }
			 return true;
		}
		return false;
	}

	/**
	 * Written by the dialog's click listener and read by update(); volatile makes the write
	 * visible to the thread running update().
	 */
	private volatile boolean changeNameFlag = false;
	private String changedName;
	public void showInputDialog() {
		// Names are capped at 12 characters by the input filter.
		InputFilter[] filters = {new InputFilter.LengthFilter(12)};
		final EditText et = new EditText(_cxt);
		et.setSingleLine();
		et.setFilters(filters);
          new AlertDialog.Builder(_cxt)
       .setTitle("请输入您的游戏名")
       .setIcon(R.drawable.icon)
       .setView(et)
       .setPositiveButton("确定", new DialogInterface.OnClickListener() {           
                 public void onClick(DialogInterface dialog, int which) {
                	 String name = et.getEditableText().toString();
                	 // An empty entry leaves the flag unset, so the stored name is kept.
                	 if( name != null && !name.equals("")) {
                		 changedName = name;
                		 changeNameFlag = true;
                	 }
                 }
       })
       .show();
   }
}
