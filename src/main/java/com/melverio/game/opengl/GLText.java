/*
 * Paints multi-coloured text into an offscreen Android bitmap once per change and shows it as an
 * OpenGL texture on a quad. Setters that change the layout mark the text dirty. The next draw
 * first creates the texture name and a bitmap sized to the box on screen if they are missing. A
 * dirty text is then repainted through render and drawLine and uploaded; otherwise the texture is
 * only bound again. Characters and their colours live in two parallel collections, and font
 * managers are cached per asset in a static map shared by all instances.
 */
package com.melverio.game.opengl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.GameActivity;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.util.AlignType;
import com.melverio.game.util.CustomizeFontMgr;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text in a w x h box (design units), painted with Paint and Canvas into a bitmap that goes to a
 * texture when it is next drawn. Lines break at '\n' and where the box is too narrow; lines stack
 * from the top. A colour set applies to the text added after it.
 */
public class GLText {

    private static HashMap<String, CustomizeFontMgr> _fonts = new HashMap<String, CustomizeFontMgr>();

    private int _w, _h;
    private float _x, _y;
    private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int _color = Color.WHITE;
    private AlignType _align;
    private boolean _shadow;
    private float _shadowRadius = 2, _shadowDx = 1, _shadowDy = 1;
    private int _shadowColor = Color.BLACK;
    private int _lineSpace;
    /**
     * The default sets no cap on the number of lines.
     */
    private int _showLine = Integer.MAX_VALUE;

    private StringBuilder _text = new StringBuilder();
    /** Colour of each character of _text. */
    private ArrayList<Integer> _colors = new ArrayList<Integer>();

    private android.graphics.Bitmap _bitmap;
    /**
     * Stays null until the first draw, which has the GL context; _bitmap is created at that same
     * point.
     */
    private int[] _texture;
    private boolean _dirty = true;

    public GLText(int w, int h) {
        this(w, h, 0, 0);
    }

    /** x, y: bottom-left corner in design units. */
    public GLText(int w, int h, float x, float y) {
        _w = w;
        _h = h;
        _x = x;
        _y = y;
        _paint.setTextSize(20);
    }

    public GLText setFontSize(float size) {
        _paint.setTextSize(size);
        _dirty = true;
        return this;
    }

    /**
     * Does not mark the text dirty: only text added after this call takes the colour, and
     * characters already added keep theirs.
     */
    public GLText setFontColor(int color) {
        _color = color;
        return this;
    }

    public GLText setShadow(boolean shadow) {
        _shadow = shadow;
        _dirty = true;
        return this;
    }

    public GLText setShadowLayer(float radius, float dx, float dy, int color) {
        _shadowRadius = radius;
        _shadowDx = dx;
        _shadowDy = dy;
        _shadowColor = color;
        // setShadow(true) also marks the text dirty.
        return setShadow(true);
    }

    /** Extra pixels between lines. */
    public GLText setLineSpace(int space) {
        _lineSpace = space;
        _dirty = true;
        return this;
    }

    /** asset: a font file in assets. */
    public GLText setFont(String asset) {
        // Each asset gets one font manager; later texts with the same font reuse it and skip init.
        CustomizeFontMgr font = _fonts.get(asset);
        if (font == null) {
            font = new CustomizeFontMgr();
            font.init(GameActivity.getContext(), asset);
            _fonts.put(asset, font);
        }
        font.setFont(_paint);
        _dirty = true;
        return this;
    }

    public GLText setAlign(AlignType align) {
        _align = align;
        _dirty = true;
        return this;
    }

    /** Shows only the first lines lines. */
    public GLText setShowLine(int lines) {
        _showLine = lines;
        _dirty = true;
        return this;
    }

    public GLText addText(String text) {
        _text.append(text);
        // One colour entry per character keeps _colors as long as _text, which drawLine indexes by
        // character position.
        for (int i = 0; i < text.length(); i++) {
            _colors.add(_color);
        }
        _dirty = true;
        return this;
    }

    public void resetText() {
        _text.setLength(0);
        _colors.clear();
        _dirty = true;
    }

    public boolean contains(float x, float y) {
        CoordinateMapper m = CoordinateMapper.INSTANCE;
        float left = m.genGameLengthX(_x), bottom = m.genGameLengthY(_y);
        // Left and bottom edges count as inside, right and top edges do not; x and y must be in
        // the same screen pixels that CoordinateMapper returns.
        return x >= left && x < left + m.genGameLengthX(_w) && y >= bottom
                && y < bottom + m.genGameLengthY(_h);
    }

    public void draw(GL10 gl) {
        CoordinateMapper m = CoordinateMapper.INSTANCE;
        // painted at screen resolution, in pixels of the box's on-screen size
        float w = m.genGameLengthX(_w), h = m.genGameLengthY(_h);
        if (_texture == null) {
            _texture = new int[1];
            gl.glGenTextures(1, _texture, 0);
            // The bitmap is sized once, from the box's screen size rounded up by GLTextures.pot.
            _bitmap = android.graphics.Bitmap.createBitmap(GLTextures.pot((int) Math.ceil(w)),
                    GLTextures.pot((int) Math.ceil(h)), android.graphics.Bitmap.Config.ARGB_8888);
        }
        if (_dirty) {
            render();
            // Only a dirty text is repainted and uploaded; the else branch just binds the existing
            // texture for the quad.
            GLTextures.upload(gl, _texture[0], _bitmap);
            _dirty = false;
        } else {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture[0]);
        }
        gl.glPushMatrix();
        gl.glTranslatef(m.genGameLengthX(_x), m.genGameLengthY(_y), 0);
        // Texture coordinates cover only the used part of the larger bitmap. Example: a 300 x 100
        // box in a 512 x 128 bitmap samples u up to about 0.59 and v up to about 0.78.
        Bitmap.quad(gl, w, h, 0, w / _bitmap.getWidth(), h / _bitmap.getHeight());
        gl.glPopMatrix();
    }

    private void render() {
        // The bitmap is reused, so the previous paint is cleared first.
        _bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(_bitmap);
        // After this scale the canvas works in design units, the same units as _w, the font size
        // and the line space.
        canvas.scale(CoordinateMapper.INSTANCE.genGameLengthX(1), CoordinateMapper.INSTANCE.genGameLengthY(1));
        if (_shadow) {
            _paint.setShadowLayer(_shadowRadius, _shadowDx, _shadowDy, _shadowColor);
        } else {
            _paint.clearShadowLayer();
        }
        String text = _text.toString();
        Paint.FontMetrics fm = _paint.getFontMetrics();
        // Ascent is negative, so the first baseline lies one ascent below the top and the first
        // line's top meets the bitmap's top edge.
        float baseline = -fm.ascent;
        int start = 0;
        int lines = 0;
        // Stops at the end of the text or after _showLine lines.
        while (start < text.length() && lines < _showLine) {
            int end = start;
            // The line grows one character at a time while the text up to and including the next
            // character fits within _w. The end == start test always admits one character, so a
            // glyph wider than the box still moves the loop on instead of stalling it. A '\n' ends
            // the line and is not drawn.
            while (end < text.length() && text.charAt(end) != '\n'
                    && (end == start || _paint.measureText(text, start, end + 1) <= _w)) {
                end++;
            }
            drawLine(canvas, text, start, end, baseline);
            lines++;
            // The next baseline is one line height (descent minus ascent) plus _lineSpace lower.
            baseline += fm.descent - fm.ascent + _lineSpace;
            // Skips the '\n' that ended the line, while a width break starts the next line at end
            // itself. Example: "ab\ncd" gives lines [0,2) and [3,5).
            start = end < text.length() && text.charAt(end) == '\n' ? end + 1 : end;
        }
    }

    /** Draws characters start..end-1 in their colours on one line. */
    private void drawLine(Canvas canvas, String text, int start, int end, float baseline) {
        // Free room on the line: CENTER uses half of it, Right all of it, and any other alignment,
        // null included, starts at 0.
        float x = _w - _paint.measureText(text, start, end);
        if (_align == AlignType.CENTER) {
            x /= 2;
        } else if (_align != AlignType.Right) {
            x = 0;
        }
        // Each run of one colour is drawn with a single drawText call, and x moves on by the run's
        // measured width. Example: colours W W R give runs [0,2) and [2,3).
        while (start < end) {
            int run = start + 1;
            // The colours are boxed Integers, so they are compared with equals; == would compare
            // references.
            while (run < end && _colors.get(run).equals(_colors.get(start))) {
                run++;
            }
            _paint.setColor(_colors.get(start));
            canvas.drawText(text, start, run, x, baseline, _paint);
            x += _paint.measureText(text, start, run);
            start = run;
        }
    }
}
