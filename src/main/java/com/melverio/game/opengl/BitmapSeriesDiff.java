/*
 * Keeps Bitmap frames built with one ScaleType and draws the one picked by setFrame, shifted so
 * that a smaller frame sits inside a box as wide as the widest frame and as tall as the tallest,
 * using the horizontal and vertical alignments. The box is measured once in the constructor, so it
 * keeps the scaler sizes in force at that moment.
 */
package com.melverio.game.opengl;

import com.melverio.defender2.GLTextures;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

/**
 * Animation frames of different sizes, each placed inside the box of the largest by the two
 * alignments.
 */
public class BitmapSeriesDiff {

    private Bitmap[] _frames;
    private AlignType _hAlign;
    private AlignType _vAlign;
    private int _frame;
    private float _width;
    private float _height;

    public BitmapSeriesDiff(GLTextures textures, int[] ids, ScaleType scaleType, AlignType hAlign,
            AlignType vAlign) {
        _frames = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            _frames[i] = new Bitmap(textures, ids[i], scaleType);
            // Width and height may come from different frames.
            _width = Math.max(_width, _frames[i].getWidth());
            _height = Math.max(_height, _frames[i].getHeight());
        }
        _hAlign = hAlign;
        _vAlign = vAlign;
    }

    public void setFrame(int frame) {
        _frame = frame;
    }

    public float getWidth() {
        return _width;
    }

    public float getHeight() {
        return _height;
    }

    public void draw(GL10 gl) {
        Bitmap b = _frames[_frame];
        gl.glPushMatrix();
        // Room is the box size minus this frame's size. Example: a box 100 wide and a frame 60
        // wide leave 40, so CENTER shifts by 20, Right by 40 and any other value by 0. The push
        // and pop keep the shift from reaching later draws.
        gl.glTranslatef(offset(_hAlign, _width - b.getWidth()), offset(_vAlign, _height - b.getHeight()), 0);
        b.draw(gl);
        gl.glPopMatrix();
    }

    private static float offset(AlignType align, float room) {
        if (align == AlignType.CENTER) {
            return room / 2f;
        }
        return align == AlignType.Right ? room : 0;
    }
}
