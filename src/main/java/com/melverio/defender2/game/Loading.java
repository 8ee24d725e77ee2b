/*
 * Plays the intro splash while textures finish loading, and only leaves once both the animation
 * and the loading are done. update() advances a timeline from frame time and draw() renders
 * whatever that timeline has reached, so the two share every timing field. After 1000 ms a sound
 * plays once and a line slides in from the left to getX(400), then fades. The line's fade starts a
 * second clock, _logoTime, which drives the logo frames, a light flash and the final fade. Once
 * _logoTime passes 4000 and GLTextures reports everything loaded, the scene calls
 * Game.tranScene(0, 0).
 */
package com.melverio.defender2.game;

import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapSeriesDiff;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

public class Loading extends Scene {

    /**
     * Five frame ids, so the logo frame index used in update() is capped at 4.
     */
    private static final int[] MELVERIO_ID = {142, 143, 144, 145, 146};

    private GLTextures _textures;

    /**
     * Starts true and is cleared once by update() when GLTextures reports everything loaded;
     * nothing sets it back.
     */
    private boolean _isLoading;

    //melverio
    private BitmapSeriesDiff _logoDh;

    private Bitmap _logoDhLight;

    private Bitmap _line;
    private Bitmap _logoGame;
    private Bitmap _logoGameLight;

    /**
     * Vertical offset subtracted from getY(240) when placing the frame logo and its light.
     */
    private float _deltaY;
    /**
     * Horizontal center of the line; it starts at minus half the line width, so the line begins
     * fully off the left edge.
     */
    private float _lineX;
    private float _lineAlpha;

    private int _time;

    /**
     * Milliseconds since the line began fading; it stays 0 until then, which keeps the logos
     * hidden.
     */
    private int _logoTime;
    private int _logoFrame;
    /**
     * Brightness of the light overlays, which ramps 0 to 1 to 0 between 1000 and 2000 ms of
     * _logoTime.
     */
    private float _logoAlpha;

    /**
     * Ensures the logo sound is played only on the first update past 1000 ms.
     */
    private boolean _musicFlag;


    public Loading(GLTextures textures) {
        _textures = textures;

        _logoDh = new BitmapSeriesDiff(textures, MELVERIO_ID, ScaleType.KeepRatio, AlignType.CENTER, AlignType.CENTER);
        _isLoading = true;

        _logoDhLight = new Bitmap(textures, 147, ScaleType.KeepRatio);

        _line = new Bitmap(textures, 150, ScaleType.KeepRatio);

        _logoGame = new Bitmap(textures, 148, ScaleType.KeepRatio);
        _logoGameLight = new Bitmap(textures, 149, ScaleType.KeepRatio);

        //center offset
        _deltaY = getY(70 - 1);

        _lineX = -_line.getWidth() / 2f;

        _lineAlpha = 1f;

        _logoDh.setFrame(0);

        _time = 0;

        _logoTime = 0;
        _logoFrame = 0;
        _logoAlpha = 0;

        _musicFlag = true;

        Game.resume();
    }

    @Override
    public void draw(GL10 gl) {
        // Nothing is drawn during the first second, matching the delay in update().
        if (_time > 1000) {
            if (_logoTime > 0) {
                gl.glPushMatrix();
                // Centers the logo horizontally on getX(400).
                gl.glTranslatef(getX(400) - _logoDh.getWidth() / 2f, getY(240) - _deltaY, 0f);

                //logo
                _logoDh.setFrame(_logoFrame);
                if (_logoTime > 3000) {

                    // Linear fade over the last second, e.g. _logoTime 3500 gives 0.5 on every
                    // channel.
                    float fade = (4000 - _logoTime) / 1000f;
                    gl.glColor4f(fade, fade, fade, fade);
                }
                _logoDh.draw(gl);

                // The light uses _logoAlpha on every channel, so it is invisible outside the
                // 1000–2000 ms flash.
                gl.glColor4f(_logoAlpha, _logoAlpha, _logoAlpha, _logoAlpha);
                //logo light
                _logoDhLight.draw(gl);
                gl.glPopMatrix();

                //melveRioDefender
                if (_logoTime > 1000) {
                    gl.glPushMatrix();
                    gl.glTranslatef(getX(400) - _logoGame.getWidth() / 2f, getY(120), 0f);
                    gl.glColor4f(1, 1, 1, 1);
                    if (_logoTime > 3000) {
                        float fade = (4000 - _logoTime) / 1000f;
                        gl.glColor4f(fade, fade, fade, fade);
                    }
                    // The title is drawn at the current color only after 1500 ms, then drawn again
                    // below with the flash color and its light.
                    if (_logoTime > 1500) {
                        _logoGame.draw(gl);
                    }

                    gl.glColor4f(_logoAlpha, _logoAlpha, _logoAlpha, _logoAlpha);
                    _logoGame.draw(gl);
                    _logoGameLight.draw(gl);
                    gl.glPopMatrix();
                }

            }

            //line
            gl.glPushMatrix();
            // Subtracting half the width makes _lineX the line's center.
            gl.glTranslatef(_lineX - _line.getWidth() / 2f, getY(240) - _line.getHeight() / 2f, 0f);
            gl.glColor4f(_lineAlpha, _lineAlpha, _lineAlpha, _lineAlpha);
            _line.draw(gl);
            gl.glPopMatrix();


            // Restores the full color so later drawing is not tinted.
            gl.glColor4f(1, 1, 1, 1);
        }
    }

    @Override
    public boolean touch(MotionEvent event, float x, float y, float screenX, float screenY) {
        //do nothing;
        return false;
    }


    @Override
    public void update() {

        // Frame time is added each update, so every timing threshold here is in milliseconds.
        _time = (int) (_time + Game.getLastSpanTime());

        if (_textures.isLoadedEverything()) {
            _isLoading = false;
        }

        if (_time > 1000) {

            if (_musicFlag) {
                Game.sound.playSound(Sounds.DH_LOGO);
                _musicFlag = false;
            }

            /**
             * the white line moves from the left to the center
             * at a speed of getX(1000) per 500 ms, then fades out
             * **/
            if (_lineX < getX(400)) {
                _lineX = _lineX + Game.getLastSpanTime() * getX(1000) / 500f;

                if (_lineX > getX(400)) {
                    // Clamping puts the line exactly on getX(400), so the else branch starts
                    // fading it on the next update.
                    _lineX = getX(400);
                }

            } else {
                if (_lineAlpha > 0) {
                    // Fades over 500 ms; it can end slightly below 0, which the check above then
                    // stops.
                    _lineAlpha = _lineAlpha - Game.getLastSpanTime() / 500f;
                }
            }

            // once the line starts fading out
            if (_lineAlpha < 1f) {
                // Starts counting on the first frame the line's alpha drops under 1, so the logo
                // timeline follows the line.
                _logoTime = (int) (_logoTime + Game.getLastSpanTime());

                //_logo frame , each frame lasts 60ms
                _logoFrame = _logoTime / 60;
                if (_logoFrame > 4) {
                    _logoFrame = 4;
                }

                // light flash on the logos, peaking at 1500 ms
                if (_logoTime > 1000) {
                    // Example: 1250 ms gives 1 - 250/500 = 0.5, 1500 gives 1, and past 2000 the
                    // value is clamped to 0.
                    _logoAlpha = 1f - Math.abs(_logoTime - 1500) / 500f;
                    if (_logoAlpha < 0) {
                        _logoAlpha = 0f;
                    }
                }
            }
        }

        //if all textures were loaded, then enter the next scene
        if (_logoTime > 4000) {
            // If textures are still loading after the animation ends, the last frame simply keeps
            // showing until they finish.
            if (!_isLoading) {
                Game.tranScene(0, 0);
            }
        }
    }

}
