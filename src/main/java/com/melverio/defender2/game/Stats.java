/*
 * Shows the end-of-match results and books the rewards. reset must run first: it picks the online
 * or local formulas, adds gold, stones and xp to Param, rolls over levels, saves level and xp, and
 * fills every text. update then animates the xp bar from the old total toward the new one,
 * starting after 4 seconds or once a press is seen, and plays the win or loss sound once the scene
 * transition settles. draw lays out either the online or the local panel, and touch leaves the
 * scene only after counting ends.
 */
package com.melverio.defender2.game;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.data.XpData;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;
import com.melverio.game.util.EventUtil;

import javax.microedition.khronos.opengles.GL10;

public class Stats extends Scene{

	private Bitmap _bg;
	private Bitmap _fg;
	
	private Bitmap bgLocal;
	private Bitmap bgOnline;
	private Bitmap fgWin;
	private Bitmap fgLose;
	private Bitmap _xpPanel;
	private Bitmap _xpPiece;
	private Bitmap _exPanelBg;
	private Bitmap pressContinue;
	private Bitmap _bonusBG;
	private Bitmap _lifeBG;
	private Bitmap _killBG;
	private Bitmap _xpBG;
	private Bitmap _winLogo;
	
	private GLText _name1Txt;
	private GLText _name2Txt;
	private GLText _time1Txt;
	private GLText _time2Txt;
	private GLText _lvTxt;
	private GLText _xpTxt;
	private GLText _getXpTxt;
	private GLText _goldTxt;
	private GLText _killTxt;
	private GLText _lifeTxt;
	private GLText _stoneTxt;
	
	private String _name1;
	private String _name2;
	
	private int _time;
	private int _time1;
	private int _time2;
	
	private int _battleLevel;
	private int _xp;
	private int _xpAchv;
	private int _xpSkill;
	private int _goldBonus;
	private int _stoneBonus;
	private int _showXp;
	private int _showMaxXp;
	private int _showLevel;
	private boolean _musicFlag;
	
	private int _step;
	
	public Stats(GLTextures texs){
		
		bgLocal = new Bitmap(texs, 121);
		bgOnline = new Bitmap(texs, 111);
		fgWin = new Bitmap(texs, 89);
		fgLose = new Bitmap(texs, 120);
		
		_xpPanel = new Bitmap(texs, 167);
		_xpPiece = new Bitmap(texs, 168);
		_exPanelBg = new Bitmap(texs, 169);
		
		pressContinue = new Bitmap(texs, 230);
		
		_bonusBG = new Bitmap(texs, 114);
		_lifeBG = new Bitmap(texs, 116);
		_killBG = new Bitmap(texs, 115);
		_xpBG = new Bitmap(texs, 117);
		_winLogo = new Bitmap(texs, 90);
		
		_name1Txt = new GLText(185, 35, 184, 345);
		_name2Txt = new GLText(185, 35, 432, 345);
		_name1Txt.setFontColor(Color.rgb(24, 44, 60)).setAlign(AlignType.CENTER).setFontSize(24).setShowLine(1);
		_name2Txt.setFontColor(Color.rgb(24, 44, 60)).setAlign(AlignType.CENTER).setFontSize(24).setShowLine(1);
		
		_time1Txt = new GLText(150, 60, 202, 265);
		_time2Txt = new GLText(150, 60, 450, 265);
		_time1Txt.setAlign(AlignType.CENTER).setFontSize(38);
		_time2Txt.setAlign(AlignType.CENTER).setFontSize(38);
		
		_lvTxt = new GLText(185, 30);
		_lvTxt.setFontColor(Color.rgb(24, 44, 60)).setFontSize(25).setAlign(AlignType.Right);
		_xpTxt = new GLText(160, 20);
		_xpTxt.setFontSize(15).setAlign(AlignType.CENTER);
		_xpTxt.setShadowLayer(1, 1, 1, Color.BLACK);
		
		_getXpTxt = new GLText(250, 26);
		_getXpTxt.setFontSize(22);
		_getXpTxt.setShadowLayer(2, 1, 1, Color.BLACK);
		_goldTxt = new GLText(78, 26);
		_goldTxt.setFontSize(22);
		_goldTxt.setShadowLayer(2, 1, 1, Color.BLACK);
		_killTxt = new GLText(78, 26);
		_killTxt.setFontSize(22);
		_killTxt.setShadowLayer(2, 1, 1, Color.BLACK);
		_lifeTxt = new GLText(78, 26);
		_lifeTxt.setFontSize(22);
		_lifeTxt.setShadowLayer(2, 1, 1, Color.BLACK);
		_stoneTxt = new GLText(60, 26);
		_stoneTxt.setFontSize(22);
		_stoneTxt.setShadowLayer(2, 1, 1, Color.BLACK);
		
		
	}
	private boolean countFlag;
	private boolean pressFlag;

	private float _lvAlpha;
	private boolean _isWin;
	private boolean rateFlag;
	/**
	 * Must be called before draw, since it picks _bg and, in local mode, _fg.
	 */
	public void reset(){
		rateFlag = false;
		_time = 0;
		_isWin = Param.isWin;
		_xpAchv = 0;
		_xpSkill = 0;
		pressFlag = false;
		if(Param.isOnlineMode){
			
			_battleLevel = Param.btLevel;
			_time1 = Param.time/1000;
			_time2 = Report.getReadRep().time;
		
			_name1 = Save.loadName();
			_name2 = Report.getReadRep().name;
			
			// A run of at least 180 s raises the battle level, capped at 15, and clears the best
			// time; a shorter run only records a new best. _battleLevel was read before this, so
			// the rewards use the level that was played.
			if(_time1 >= 180 && Param.btLevel<15){
				Param.btLevel+=1;
				Save.saveData("battleLevel", Param.btLevel);
				Param.btTime = 0;
				Save.saveData("battleTime", 0);
				
			}else if(_time1 > Param.btTime){
				Param.btTime = _time1;
				Save.saveData("battleTime", Param.btTime);
			}
			
			_bg = bgOnline;
			// A tie counts as a win.
			_isWin = (_time1 >= _time2);
			if(_isWin){
				Param.win++;
				Save.saveData("winGame", Param.win);
			}else{
				Param.lose++;
				Save.saveData("loseGame", Param.lose);
			}
			
			if(_isWin){
				// For example, level 5, 180 s and 40 kills give gold 200*5*180/180+40 = 1040 and
				// xp 50*5*1+40/2 = 270; kills/2 is integer division.
				_goldBonus = (int)(200*_battleLevel*_time1/180.0f+Param.kills);
				_stoneBonus = 1;
				_xp = (int)(50*_battleLevel*_time1/180.0f+Param.kills/2);
				
			}else{
				_goldBonus = Param.kills;
				_stoneBonus = 0;
				_xp = (int)(16 * _battleLevel*_time1/180.0f+Param.kills/2);
			}
			
			
			if(Param.extraBattleXp > 0){
				// The +1 keeps a positive percentage from yielding 0: 270 xp at 10 percent gives
				// 27+1 = 28.
				_xpAchv = ((int)(_xp * Param.extraBattleXp / 100.0f)) + 1;
			}
			_name1Txt.resetText();
			_name1Txt.addText(_name1);
			_name2Txt.resetText();
			_name2Txt.addText(_name2);
			
		}else{
			_bg = bgLocal;
			// win and lose
			if( _isWin ){
				_fg = fgWin;
				// Every tenth stage pays more. Stage 20 with 30 kills gives gold 50+340+30 = 420,
				// 3 stones and xp 20+40+15 = 75, while stage 7 with 30 kills gives 129 gold and 42
				// xp.
				if(Param.stage % 10 == 0){
					_goldBonus = 50 + 17*Param.stage + Param.kills;
					_stoneBonus =3;
					_xp = 20 + 2*Param.stage + Param.kills / 2;
				}else{
					_goldBonus = 50 + 7*Param.stage + Param.kills;
					_stoneBonus = 2;
					_xp = 20 + Param.stage + Param.kills / 2;
				}
				// The stage advances only on a local win.
				Param.stage += 1;
				Save.saveData("stage", Param.stage);
			}else{
				_fg = fgLose;
				_goldBonus = Param.kills;
				_stoneBonus = 0;
				_xp = Param.kills / 2;
			}
			
			if(Param.extraLocalXp > 0){
				_xpAchv = ((int)(_xp * Param.extraLocalXp / 100.0f)) + 1;
			}
		}
		
		
		//add xp
		if(ItemParam.getLevel(12) > 0){
			_xpSkill = ((int)(_xp * SkillData.getValue(12) / 100.0f)) + 1; 
		}
		
		//add gold and stone
		Param.gold += _goldBonus;
		Param.stone += _stoneBonus;
		// Takes a snapshot of the old xp, max and level before the reward is added, so the bar
		// animates from where the player was.
		_showXp = Param.xp;
		_showMaxXp = XpData.getMaxXp(Param.level);
		_showLevel = Param.level;
		
		//add exp
		Param.xp += _xp + _xpAchv + _xpSkill;
		
		// The loop handles several level-ups at once, each subtracting that level's max and
		// logging the new level.
		while(Param.xp >= XpData.getMaxXp(Param.level)){
			Param.xp -= XpData.getMaxXp(Param.level);
			Param.level += 1;
			EventUtil.logEvent("Player_Level", "Lv_"+ Param.level,0);
		}
		
		
		Save.pauseSaveData();
		Save.saveData("level", Param.level);
		Save.saveData("exp", Param.xp);
		
		_time1Txt.resetText();
		// Shows minutes and zero-padded seconds, so 125 s reads 2:05.
		_time1Txt.addText((_time1/60)+":"+((_time1%60)>9?(_time1 % 60):("0"+_time1%60)));
		
		_time2Txt.resetText();
		// The opponent's time is hidden as ??:?? when it exceeds Param.singleBattleTime converted
		// to seconds.
		if((Param.singleBattleTime / 1000) < _time2){
			_time2Txt.addText("??:??");
		}else{
			_time2Txt.addText((_time2/60)+":"+((_time2%60)>9?(_time2 % 60):("0"+_time2%60)));
		}
		_lvTxt.resetText();
		// -------------------local Text------------------
		if(Param.isOnlineMode){
			_lvTxt.setFont("Cooper.otf").setShadow(false);
		}else{
			
			_lvTxt.setFont("ants.TTF").setShadowLayer(3, 1, 1, Color.WHITE);
			
			_lifeTxt.resetText();
			_lifeTxt.addText(Param.lifePercent + "%");
			_killTxt.resetText();
			_killTxt.addText(Param.kills + " ");
		}

		_lvTxt.addText("等级" + " " +  _showLevel);
		
		_xpTxt.resetText();
		_xpTxt.addText(_showXp + "/" + _showMaxXp);
		_getXpTxt.resetText();
		_getXpTxt.addText((_xp) +""+ (_xpAchv == 0 ? "" : " +"+_xpAchv)+""+(_xpSkill == 0 ? "" : " +"+_xpSkill) );
		_stoneTxt.resetText();
		_stoneTxt.addText(_stoneBonus+"");
		_goldTxt.resetText();
		_goldTxt.addText(_goldBonus+"");
		
		
		_musicFlag = true;
		Param.CURRENT_MUSIC = null;
		// 50 one grid
		_xp = _xp + _xpAchv + _xpSkill;
		_step = (_xp/50 > 0) ? _xp/50: 1;
		
		//set count flag
		countFlag = true;
		_lvAlpha = 1;
		Game.stagePassDataSend();
		
		
	}
	
	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		if(Param.isOnlineMode){
			
			_name1Txt.draw(gl);
			_name2Txt.draw(gl);
			// on line
			_time1Txt.draw(gl);
			_time2Txt.draw(gl);
			
			//  level
			gl.glPushMatrix();
			gl.glTranslatef(getX(105), getY(188), 0);
			gl.glColor4f(1, 1, 1, _lvAlpha);
			_lvTxt.draw(gl);
			gl.glColor4f(1, 1, 1, 1);
			gl.glPopMatrix();
			
			// exp get
			gl.glPushMatrix();
			gl.glTranslatef(getX(325), getY(150), 0);
			_getXpTxt.draw(gl);
			gl.glPopMatrix();
			
			// gold get
			gl.glPushMatrix();
			gl.glTranslatef(getX(348), getY(107), 0);
			_goldTxt.draw(gl);
			gl.glPopMatrix();
			
			// stone get
			gl.glPushMatrix();
			gl.glTranslatef(getX(458), getY(107), 0);
			_stoneTxt.draw(gl);
			gl.glPopMatrix();
			
			// exp bar
			gl.glPushMatrix();
			gl.glTranslatef(getX(295), getY(190), 0);
			gl.glPushMatrix();
			gl.glTranslatef(getX(4), getY(4), 0);
			gl.glPushMatrix();
			gl.glScalef(62, 1, 1);
			_exPanelBg.draw(gl);
			gl.glPopMatrix();
			// The full bar is 62 units wide, so 30 of 120 xp scales the piece to 15.5.
			float widthScale = (_showXp * 62.0f) / _showMaxXp;
			gl.glScalef(widthScale, 1, 1);
			_xpPiece.draw(gl);
			gl.glPopMatrix();
			_xpPanel.draw(gl);
			gl.glPopMatrix();
			
			// exp count
			gl.glPushMatrix();
			gl.glTranslatef(getX(340), getY(193), 0);
			_xpTxt.draw(gl);
			gl.glPopMatrix();
			
			// win logo over the winner's side
			gl.glPushMatrix();
			float y = getY(410);
			float x;
			if(_isWin){
				x = getX(275);
			}else{
				x = getX(525);
			}
			// Centres the logo on x 275 for a win or 525 for a loss, at height 410.
			gl.glTranslatef(x - _winLogo.getWidth()/2.0f, y - _winLogo.getHeight()/2.0f, 0);
			_winLogo.draw(gl);
			gl.glPopMatrix();
			
			
		}else{
			
			// The whole local panel is shifted right by getX(50).
			gl.glPushMatrix();
			gl.glTranslatef(getX(50), 0, 0);
			// bonus bg
			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(90), 0);
			
			_bonusBG.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(147), 0);
			_lifeBG.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(194), 0);
			_killBG.draw(gl);
			gl.glPopMatrix();
			
			gl.glPushMatrix();
			gl.glTranslatef(getX(162), getY(243), 0);
			_xpBG.draw(gl);
			gl.glPopMatrix();
			
			// exp bar
			gl.glPushMatrix();
			gl.glTranslatef(getX(285), getY(290), 0);
			gl.glPushMatrix();
			gl.glTranslatef(getX(4), getY(4), 0);
			gl.glPushMatrix();
			gl.glScalef(62, 1, 1);
			_exPanelBg.draw(gl);
			gl.glPopMatrix();
			float widthScale = (_showXp * 62.0f) / _showMaxXp;
			gl.glScalef(widthScale, 1, 1);
			_xpPiece.draw(gl);
			gl.glPopMatrix();
			_xpPanel.draw(gl);
			gl.glPopMatrix();
			
			// level
			gl.glPushMatrix();
			gl.glTranslatef(getX(87), getY(290), 0);
			gl.glColor4f(1, 1, 1, _lvAlpha);
			_lvTxt.draw(gl);
			gl.glColor4f(1, 1, 1, 1);
			gl.glPopMatrix();
			
			
			// gold
			gl.glPushMatrix();
			gl.glTranslatef(getX(335), getY(95), 0);
			_goldTxt.draw(gl);
			gl.glPopMatrix();
			
			// stone
			gl.glPushMatrix();
			gl.glTranslatef(getX(465), getY(95), 0);
			_stoneTxt.draw(gl);
			gl.glPopMatrix();
			
			// life
			gl.glPushMatrix();
			gl.glTranslatef(getX(314), getY(150), 0);
			_lifeTxt.draw(gl);
			gl.glPopMatrix();
			
			// kill
			gl.glPushMatrix();
			gl.glTranslatef(getX(314), getY(200), 0);
			_killTxt.draw(gl);
			gl.glPopMatrix();
			
			// exp get
			gl.glPushMatrix();
			gl.glTranslatef(getX(314), getY(249), 0);
			
			_getXpTxt.draw(gl);
			gl.glPopMatrix();
			
			// xp
			gl.glPushMatrix();
			gl.glTranslatef(getX(336), getY(291), 0);
			_xpTxt.draw(gl);
			gl.glPopMatrix();
			
			// win and lose
			gl.glPushMatrix();
			float x = getX(350);
			float y = getY(365);
			gl.glTranslatef(x - _fg.getWidth()/2.0f, y - _fg.getHeight()/2.0f, 0);
			_fg.draw(gl);
			gl.glPopMatrix();
			
			gl.glPopMatrix();
			
		}
		// The continue prompt appears only after counting ends. blinkAlpha is a triangle wave over
		// 1000 ms: it is 1 at 0 and 1000, and 0 at 500.
		if(!countFlag){
			gl.glPushMatrix();
			gl.glTranslatef(getX(400) - pressContinue.getWidth()/2.0f, getY(4), 0);
			float blinkAlpha = (Math.abs((Game.getGameTime()%1000) - 500)/500.0f);
			gl.glColor4f(blinkAlpha, blinkAlpha, blinkAlpha, blinkAlpha);
			pressContinue.draw(gl);
			gl.glPopMatrix();
		}
		
		
	}
	
	@Override
	public boolean touch(MotionEvent ev, float x, float y, float screenX, float screenY) {
		// A press starts the count early only once more than 1000 ms have passed since reset.
		if(ev.getAction() == MotionEvent.ACTION_DOWN && _time > 1000){
			pressFlag = true;
		}
			
		if(ev.getAction() == MotionEvent.ACTION_UP){
			// A release while counting is still running does nothing.
			if(!countFlag){
				if(Param.level > 1 && Save.loadData("help7") == 0){
					Game.tranScene(6, 0);
				}
				else{
					Game.tranScene(2, 0);
				}
			}
		
		}
		
		return false;
	}

	@Override
	public void update() {
		_time += Game.getLastSpanTime();
		// Sends the handler message once per reset, 500 ms in.
		if(_time > 500 && !rateFlag){
			rateFlag = true;
			Game.getHandler().sendMessage(Game.getHandler().obtainMessage(0x01F4));
		}
		
		// Runs one step per update until _xp is used up. The last step adds the remainder, stops
		// the count sound and clears countFlag, which enables the prompt and the touch exit.
		if(((_time > 4000) || pressFlag)&& countFlag){
			Game.sound.playSound(Sounds.EXP_COUNT);
		
			if(_xp > _step){
				_xp -= _step;	
				_showXp += _step;
			}else{
				_showXp +=_xp;
				_xp = 0;
				Game.sound.stopBackground(Sounds.EXP_COUNT);
				countFlag = false;
			}
			// Crossing the shown max rolls the shown xp over, raises the shown level, dims the
			// level text to 0.3 and rewrites it.
			if(_showXp >= XpData.getMaxXp(_showLevel)){
				_showXp -= XpData.getMaxXp(_showLevel);
				_showLevel++;
				
				Game.sound.playSound(Sounds.LEVEL_UP);
				
				_showMaxXp = XpData.getMaxXp(_showLevel);
				_lvTxt.resetText();
				_lvTxt.addText("Level" + " " +  _showLevel);
				_lvAlpha = 0.3f;
			}
			_xpTxt.resetText();
			_xpTxt.addText(_showXp + "/" + _showMaxXp);
		}
		
		// Fades back at 1.0 per second, so 0.3 returns to full in about 0.7 s.
		if(_lvAlpha < 1){
			_lvAlpha += (Game.getLastSpanTime())/1000.0f;
		}
		
		// Waits until no scene transition is pending, then plays the result sound once.
		if(_musicFlag && Game.TargetScene == Game.CurrentScene){
			
			Game.sound.stopAll();
			if(_isWin){
				Game.sound.playSound(Sounds.GAME_COMP);
			}else{
				Game.sound.playSound(Sounds.GAME_OVER);
			}
			_musicFlag = false;
		}
	}
	
	

}
