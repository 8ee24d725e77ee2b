package com.melverio.game.layout;

/**
 * Size of the drawing surface in pixels. Game sets CURRENT_SCREEN when the surface changes, before
 * the scalers update.
 */
public class Screen {
    /**
     * Null until Game first assigns it, so reading it before the first surface change fails.
     */
    public static Screen CURRENT_SCREEN;

    private float _width;
    private float _height;

    public Screen(float width, float height) {
        _width = width;
        _height = height;
    }

    public float getWidth() {
        return _width;
    }

    public float getHeight() {
        return _height;
    }
}
