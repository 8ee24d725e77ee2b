package com.melverio.game.opengl;

import com.melverio.defender2.GLTextures;
import com.melverio.game.opengl.scale.BmpScaler;
import com.melverio.game.opengl.scale.ScaleType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One numbered texture, drawn with its bottom-left corner at the current origin in the current
 * colour. Its size is the texture size scaled by BmpScaler.
 */
public class Bitmap {

    /**
     * Shared by every Bitmap and overwritten by each quad call, so quad must not run on two
     * threads at once.
     */
    private static FloatBuffer _vertices = floats(8);
    private static FloatBuffer _texCoords = floats(8);

    private GLTextures _textures;
    private int _id;
    private ScaleType _scaleType;

    public Bitmap(GLTextures textures, int id) {
        this(textures, id, ScaleType.FitScreen);
    }

    public Bitmap(GLTextures textures, int id, ScaleType scaleType) {
        _textures = textures;
        _id = id;
        _scaleType = scaleType;
    }

    public float getWidth() {
        return BmpScaler.INSTANCE.scaleX(_textures.getWidth(_id), _scaleType);
    }

    public float getHeight() {
        return BmpScaler.INSTANCE.scaleY(_textures.getHeight(_id), _scaleType);
    }

    public void draw(GL10 gl) {
        drawPart(gl, 0, 1, getWidth());
    }

    /**
     * Draws the columns from fraction u0 to u1 of the image, width wide.
     */
    void drawPart(GL10 gl, float u0, float u1, float width) {
        _textures.bind(gl, _id);
        int w = _textures.getWidth(_id), h = _textures.getHeight(_id);
        // The texture is pot(w) wide, so the image covers only w / pot(w) of it; e.g. w = 100 with
        // pot(w) = 128 gives u = 0.78125.
        float u = w / (float) GLTextures.pot(w);
        // The same fraction for rows, used as v at the bottom vertices.
        quad(gl, width, getHeight(), u0 * u, u1 * u, h / (float) GLTextures.pot(h));
    }

    /**
     * Draws the bound texture on a w x h rectangle from the origin; the texture's top row goes to
     * the top edge. u0, u1 and v are texture coordinates.
     */
    static void quad(GL10 gl, float w, float h, float u0, float u1, float v) {
        // Strip order: bottom-left, bottom-right, top-left, top-right.
        _vertices.put(0).put(0).put(w).put(0).put(0).put(h).put(w).put(h).position(0);
        // Bottom vertices take v and top ones 0, matching the vertex order above.
        _texCoords.put(u0).put(v).put(u1).put(v).put(u0).put(0).put(u1).put(0).position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static FloatBuffer floats(int n) {
        // Direct and in native byte order, since GL reads the floats from native memory.
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
