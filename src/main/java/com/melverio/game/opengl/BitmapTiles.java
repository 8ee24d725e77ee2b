/*
 * Shows an integer from one Bitmap strip cut into _count equal tiles. setNumber fills a ten-slot
 * digit array through DigitUtil and keeps the returned index as the first slot to show. draw walks
 * from that slot to the end, drawing each digit's slice of the strip and stepping right one tile
 * width each time.
 */
package com.melverio.game.opengl;

import com.melverio.defender2.GLTextures;
import com.melverio.game.util.DigitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * A number drawn from a texture holding equal tiles side by side, tile i showing digit i.
 */
public class BitmapTiles {

    private Bitmap _strip;
    private int _count;
    private int[] _digits = new int[10];
    private int _first;

    public BitmapTiles(GLTextures textures, int id, int count) {
        _strip = new Bitmap(textures, id);
        _count = count;
        setNumber(0);
    }

    public void setNumber(int number) {
        _first = DigitUtil.intToDigits(number, _digits);
    }

    private float tileWidth() {
        return _strip.getWidth() / _count;
    }

    public float getWidth() {
        // Only the slots from _first on count. Example: 3 digits on a 400-pixel strip of 10 tiles
        // give 3 × 40 = 120.
        return (_digits.length - _first) * tileWidth();
    }

    public void draw(GL10 gl) {
        float w = tileWidth();
        gl.glPushMatrix();
        for (int i = _first; i < _digits.length; i++) {
            // Digit d takes the u range d/_count to (d+1)/_count; with 10 tiles, digit 7 takes 0.7
            // to 0.8.
            _strip.drawPart(gl, _digits[i] / (float) _count, (_digits[i] + 1) / (float) _count, w);
            gl.glTranslatef(w, 0, 0);
        }
        gl.glPopMatrix();
    }
}
