/*
 * Runs one battle scene. The arrow, wall, bow, monster, magic, mission, panel and wall-defender
 * objects share one camera and critical effect and get this scene as a back-reference. reset()
 * must run before a round: it reseeds the random generators, resets every component and refills
 * the per-round Param values, including achievement bonuses. touch() sends input to the help
 * overlay, the game-over screen or the panel, where a press aims the bow. update() steps the
 * components only while the game is not paused and TargetScene is 1. It also handles boss-stage
 * music, game-over fades and the move to the result scene.
 */
package com.melverio.defender2.game;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.game.maingame.Arrow;
import com.melverio.defender2.game.maingame.Bow;
import com.melverio.defender2.game.maingame.Magic;
import com.melverio.defender2.game.maingame.Mission;
import com.melverio.defender2.game.maingame.Monster;
import com.melverio.defender2.game.maingame.Panel;
import com.melverio.defender2.game.maingame.Wall;
import com.melverio.defender2.game.maingame.WallDefender;
import com.melverio.defender2.onlinedata.AchvData;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.CriticalEffect;
import com.melverio.defender2.sprite.GLCamera;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleType;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class MainGame extends Scene {

    /**
     * Keys for getRandom(); any other value falls back to Game.Random.
     */
    public static final int FORM = 0;
    public static final int BOSS_1 = 1;
    public static final int BOSS_2 = 2;


    private Context _context;

    private GLTextures _textures;

    private Handler _handler;

    private CriticalEffect _criEffect;

    private GLCamera _camera;

    private Arrow _arrow;

    private Wall _wall;

    private Bow _bow;

    private Monster _monster;

    private Magic _magic;

    private Mission _mission;

    private Panel _panel;

    private WallDefender _wallDefender;

    private BowData _bowData;

    private float _shotX, _shotY;

    private Random _formR = new Random();
    private Random _boss1R = new Random();
    private Random _boss2R = new Random();

    private boolean _isShotting = false;

    private boolean _isPlaysound = false;

    /**
     * _isGameOver and _isGameFinish are public and are set outside this class; update() reacts to
     * them.
     */
    public boolean _isGameOver = false;
    public boolean _isGameFinish = false;
    /**
     * A single timer shared by the game-over fades and the wait after a finished round.
     */
    private int _gameoverTime = 0;


    private boolean _isReplayMode = false;
    private boolean _showSmallWindow = false;
    private boolean _isOnlineMode = false;


    private Bitmap gameoverBG;
    private Bitmap gameoverWord;
    private Bitmap gameoverTip;

    private Bitmap warning;

    private float _gameoverBgAlpha = 0f;
    private float _gameoverWordAlpha = 0f;
    private float _tipAlpha = 0f;

    public MainGame(Game game, Context context, GLTextures textures, Handler handler) {
        _context = context;
        _textures = textures;
        _handler = handler;

        _criEffect = new CriticalEffect();
        _camera = new GLCamera();
        _arrow = new Arrow(this, textures);
        _wall = new Wall(textures, _camera, this);
        _bow = new Bow(textures, _arrow, this);
        _monster = new Monster(this, textures, _arrow, _criEffect, _wall);
        _magic = new Magic(textures, _monster, _camera, this);
        _mission = new Mission(_monster, this);
        _panel = new Panel(textures, _magic, this, _wall, _handler);
        _wallDefender = new WallDefender(textures, _monster, this);


        gameoverBG = new Bitmap(textures, 229, ScaleType.FitScreen);
        gameoverWord = new Bitmap(textures, 231, ScaleType.KeepRatio);
        gameoverTip = new Bitmap(textures, 230, ScaleType.KeepRatio);
        warning = new Bitmap(textures, 506, ScaleType.KeepRatio);
    }

    public void setReplayMode(boolean isReplayMode) {
        _isReplayMode = isReplayMode;
    }

    public void setOnlineMode(boolean isOnlineMode) {
        _isOnlineMode = isOnlineMode;
    }

    /**
     * True when an online battle is being played live rather than replayed, which is when the
     * report is recorded.
     */
    public boolean needRec() {
        return (_isOnlineMode && !_isReplayMode);
    }

    public boolean isRep() {
        return (_isOnlineMode && _isReplayMode);
    }

    public void randomInit() {

        // Online battles seed all three generators from the report being read, so a replay draws
        // the same numbers as the recorded battle. This checks Param.isOnlineMode, not this
        // scene's _isOnlineMode.
        if (Param.isOnlineMode) {
            Param.randomSeed1 = Report.getReadRep().randomSeed1;
            Param.randomSeed2 = Report.getReadRep().randomSeed2;
            Param.randomSeed3 = Report.getReadRep().randomSeed3;
            _formR.setSeed(Param.randomSeed1);
            _boss1R.setSeed(Param.randomSeed2);
            _boss2R.setSeed(Param.randomSeed3);
        } else {
            _formR = new Random();
            _boss1R = new Random();
            _boss2R = new Random();
        }

    }

    public Random getRandom(int type) {

        switch (type) {
            case FORM:
                return _formR;
            case BOSS_1:
                return _boss1R;
            case BOSS_2:
                return _boss2R;
        }

        return Game.Random;
    }

    public void reset() {
        randomInit();

        Param.singleBattleTime = 0;
        Game.resetGameTime();

        // Clears the recording only when needRec() would hold.
        if (_isOnlineMode && !_isReplayMode) {
            Report.recRepReset();
        }

        _criEffect.reset();

        _camera.reset();

        _arrow.reset();

        _bow.init();

        _panel.buttonInit();

        _wall.reset();

        _magic.reset();

        _monster.reset();

        _mission.reset();

        _wallDefender.reset();

        _isShotting = false;

        _isGameOver = false;
        _isGameFinish = false;
        _gameoverBgAlpha = 0f;
        _gameoverWordAlpha = 0f;
        _gameoverTime = 0;
        _tipAlpha = 0f;

        Param.kills = 0;
        Param.addManaData = 0;

        Param.time = 0;
        // Each bonus is the reward for the achievement level reached by a running total, such as
        // coins spent or total kills.
        Param.extraGold = AchvData.getReward(AchvData.GOLD, AchvData.getLevel(AchvData.GOLD, Param.costCoin));
        Param.extraMana = AchvData.getReward(AchvData.STONE, AchvData.getLevel(AchvData.STONE, Param.costStone));
        Param.extraDmg = AchvData.getReward(AchvData.KILL, AchvData.getLevel(AchvData.KILL, Param.totalKills));
        Param.extraFire = AchvData.getReward(AchvData.FIRE, AchvData.getLevel(AchvData.FIRE, Param.castFire));
        Param.extraIce = AchvData.getReward(AchvData.ICE, AchvData.getLevel(AchvData.ICE, Param.castIce));
        Param.extraLight = AchvData.getReward(AchvData.LIGHT, AchvData.getLevel(AchvData.LIGHT, Param.castLight));
        Param.extraLocalXp = AchvData.getReward(AchvData.STAGE, AchvData.getLevel(AchvData.STAGE, Param.stage));
        Param.extraBattleXp = AchvData.getReward(AchvData.WIN, AchvData.getLevel(AchvData.WIN, Param.win));

        // When a report exists, the small window with the replayed opponent is drawn and updated
        // during an online live battle.
        if (Report.hasReport()) {
            _showSmallWindow = true;
        } else {
            _showSmallWindow = false;
        }

        for (int i = 0; i < Param.spellData.length; i++) {
            Param.spellData[i] = 0;
        }

        // Music is restarted only when something other than the stage track is current, so a retry
        // keeps the track running.
        if (Param.CURRENT_MUSIC != Sounds.STAGE_BGM) {
            Game.sound.stopAll();
            Param.CURRENT_MUSIC = Sounds.STAGE_BGM;
            Game.sound.resetBackground(Param.CURRENT_MUSIC);
        }

        // Lets update() start the current music again once game time passes 500 ms.
        _isPlaysound = false;
    }

    @Override
    public boolean touch(MotionEvent event, float x, float y, float screenX, float screenY) {

        // On stage 1 the help overlay gets the first chance at every touch.
        if (Param.stage == 1 && Help.touch(event, x, y)) {
            // the help overlay consumed the touch
        } else if (_isGameOver) {

            // Touches are ignored for the first 4000 ms of game over, while the fades play.
            if (_gameoverTime > 4000) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Pushes the shared timer well past every threshold update() checks.
                    _gameoverTime = 400000;
                    Game.sound.stopAll();
                    Param.isWin = false;

                    if (Param.isOnlineMode) {
                        // The report is uploaded only for battles shorter than a limit set by
                        // level: for example, btLevel 10 with Param.time 200000 is under 210000
                        // and uploads, while levels 15 and up allow up to 330000.
                        if (Param.btLevel < 15) {
                            if (Param.time < 210000) {
                                Report.uploadReport();
                            }
                        } else {
                            if (Param.time < 330000) {
                                Report.uploadReport();
                            }
                        }
                    }

                    Game.tranScene(3, 0);
                }
            }

        } else if (_panel.touch(event, x, y, screenX, screenY)) {
            // While the finger is down, the last position is kept and update() calls shotArrow()
            // with it every step.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    _isShotting = true;
                    _shotX = x;
                    _shotY = y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    _shotX = x;
                    _shotY = y;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    _isShotting = false;
                    break;
            }
        }

        // The event is always reported as handled, whichever branch ran.
        return true;
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        {
            // Camera shake and all world layers share this matrix push, so the panel and overlays
            // drawn after it do not shake.
            _camera.drawShake(gl);
            _wall.bgDraw(gl);
            _wallDefender.riverDraw(gl);

            if (_showSmallWindow && _isOnlineMode && !_isReplayMode) {
                Game.drawSmallWin(gl);
            }
            _wall.draw(gl);
            _monster.draw(gl);
            _arrow.draw(gl);
            _bow.draw(gl);
            _wallDefender.draw(gl);
            _magic.draw(gl);
            _criEffect.draw(gl);
        }
        gl.glPopMatrix();



        // On every tenth offline stage, a warning flashes for 2000 ms before the boss music. The
        // start shifts with the stage through integer division: stage 10 adds 10000/15 = 666, so
        // it shows between 57666 and 59666 ms.
        if (Param.stage % 10 == 0 && !_isGameOver && !Param.isOnlineMode) {
            if (Game.getGameTime() > 57000 + Param.stage * 1000 / 15
                    && Game.getGameTime() < 59000 + Param.stage * 1000 / 15) {
                //warning
                gl.glPushMatrix();
                gl.glTranslatef(getX(400) - warning.getWidth() / 2f, getY(240) - warning.getHeight() / 2f, 0f);

                // c goes from 1 at each whole second to 0 at the half second, so the warning
                // pulses red once per second.
                float c = Math.abs(Game.getGameTime() % 1000 - 500f) / 500f;

                gl.glColor4f(1, c, c, 1);
                warning.draw(gl);
                gl.glColor4f(1, 1, 1, 1);
                gl.glPopMatrix();
            }

        }

        _panel.draw(gl);

        if (_isGameOver) {
            // Every channel is scaled by the same alpha, so the overlay only ever darkens the
            // scene partly, up to 0.2.
            gl.glColor4f(_gameoverBgAlpha, _gameoverBgAlpha, _gameoverBgAlpha, _gameoverBgAlpha);
            gameoverBG.draw(gl);


            gl.glPushMatrix();
            // The word moves from getY(200) down to getY(240) as its alpha goes from 0 to 1.
            gl.glTranslatef(getX(400) - gameoverWord.getWidth() / 2f, getY(200 + 40 * _gameoverWordAlpha) - gameoverWord.getHeight() / 2f, 0f);
            gl.glColor4f(_gameoverWordAlpha, _gameoverWordAlpha, _gameoverWordAlpha, _gameoverWordAlpha);
            gameoverWord.draw(gl);
            gl.glColor4f(1, 1, 1, 1);
            gl.glPopMatrix();

            // The tip is hidden while watching a replay.
            if (_gameoverTime > 4000 && !isRep()) {

                gl.glPushMatrix();
                gl.glTranslatef(getX(400) - gameoverTip.getWidth() / 2f, getY(200) - gameoverTip.getHeight() / 2f, 0f);
                gl.glColor4f(_tipAlpha, _tipAlpha, _tipAlpha, _tipAlpha);
                gameoverTip.draw(gl);
                gl.glColor4f(1, 1, 1, 1);
                gl.glPopMatrix();
            }
        }
    }

    @Override
    public void update() {

        if (Game.getGameTime() > 500 && !_isPlaysound) {
            Game.sound.playSound(Param.CURRENT_MUSIC);
            _isPlaysound = true;
        }

        if (_isOnlineMode && _showSmallWindow && !_isReplayMode) {
            Game.replayUpdate();
        }

        // Battle time stops only when both this game and the replay game are over.
        if (!_isGameOver || !Game._replayGame._isGameOver) {
            Param.singleBattleTime = (int) Game.getGameTime();
        }

        if (!Param.isOnlineMode && Param.stage % 10 == 0) {
            // Setting CURRENT_MUSIC to null marks the warning phase, so this block runs once and
            // the next one knows to start the boss music.
            if (Game.getGameTime() > 57000 + Param.stage * 1000 / 15
                    && Param.CURRENT_MUSIC == Sounds.STAGE_BGM) {

                Game.sound.stopAll();
                Param.CURRENT_MUSIC = null;
                Game.sound.playSound(Sounds.WARNING);
            }
            // Starts 3000 ms after the warning, unless the game is already over.
            if (Game.getGameTime() > 60000 + Param.stage * 1000 / 15
                    && Param.CURRENT_MUSIC == null && !_isGameOver) {

                Game.sound.stopAll();
                Param.CURRENT_MUSIC = Sounds.BOSS_BGM;
                Game.sound.resetBackground(Param.CURRENT_MUSIC);
                Game.sound.playSound(Param.CURRENT_MUSIC);
            }
        }

        if (_isGameOver) {
            _gameoverTime = (int) (_gameoverTime + Game.getLastSpanTime());

            // The clamp applies on the update after the value crosses the limit, so one frame may
            // be slightly over: 1016 ms gives 0.2032, then 0.2.
            if (_gameoverBgAlpha >= 0.2f) {
                _gameoverBgAlpha = 0.2f;
            } else {
                _gameoverBgAlpha = _gameoverTime / 5000f;
            }

            if (_gameoverWordAlpha >= 1f) {
                _gameoverWordAlpha = 1f;
            } else {
                // Negative during the first second, reaching 1 at 2000 ms.
                _gameoverWordAlpha = (_gameoverTime - 1000) / 1000f;
            }

            if (_gameoverTime > 4000) {
                // 0 at each whole second and 1 at each half second, so the tip blinks once per
                // second.
                _tipAlpha = (500f - Math.abs(_gameoverTime % 1000 - 500f)) / 500f;
            }
        }

        // After a won round, the scene waits until no monsters remain and then 1000 ms more before
        // moving on.
        if (_isGameFinish && _monster.getMonList().isEmpty()) {
            _gameoverTime = (int) (_gameoverTime + Game.getLastSpanTime());

            if (_gameoverTime > 1000) {

                Game.sound.stopAll();
                Param.isWin = true;
                Game.tranScene(3, 0);
                // Clearing the flag keeps the transition from being triggered again on later
                // updates.
                _isGameFinish = false;
            }
        }

        // Game logic runs only while this scene is the target, so updates during a transition do
        // not advance the battle.
        if (!Game.isPaused()
                && Game.TargetScene == 1) {

            _camera.update();

            if (!_isGameOver) {
                Help.update();
                // While help is shown, combat is frozen; the camera and wall still update.
                if (!Help.isShow()) {
                    _monster.update();
                    _mission.update();
                    _arrow.update();
                    _bow.update();
                    _magic.update();
                    _criEffect.update();
                    _panel.update();
                    _wallDefender.update();
                }
            }
            // The wall keeps updating after game over, unlike the combat objects.
            _wall.update();

            if (_isShotting) {
                _bow.shotArrow(_shotX, _shotY);
            }
        }
    }
}
