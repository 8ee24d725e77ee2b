/*
 * Maps lengths from a designed screen size to the current screen, caching per-axis factors and
 * their minimum. setDesigned stores the design size and computes the factors. Call updateScale
 * again after the screen size changes, because the gen methods only read the cached factors, which
 * are 0 until setDesigned runs.
 */
package com.melverio.game.opengl.scale;

import com.melverio.game.layout.Screen;

public class CoordinateMapper {
    public static CoordinateMapper INSTANCE = new CoordinateMapper();
    
    private float _designedWidth;
    private float _designedHeight;
    private float _scaleX;
    private float _scaleY;
    private float _scaleMin;
    
    private boolean _inited;
    private CoordinateMapper(){}
    
    public void setDesigned(float designedWidth, float designedHeight){
        _designedWidth = designedWidth;
        _designedHeight = designedHeight;
        _inited = true;
        updateScale();
    }
    
    public void updateScale(){
        if(_inited){
            _scaleX = Screen.CURRENT_SCREEN.getWidth() / _designedWidth;
            _scaleY = Screen.CURRENT_SCREEN.getHeight() / _designedHeight;
            _scaleMin = Math.min(_scaleX, _scaleY);
        }
    }
    
    /**
     * Uses the smaller factor so shapes keep their proportions: designed 480x800 on a 720x1600
     * screen gives x 1.5 and y 2, so 100 becomes 150.
     */
    public float genGameLength(float lengthInDesignedScreen){
        return _scaleMin * lengthInDesignedScreen;
    }
    
    public float genGameLengthY(float lengthInDesignedScreen){
        return _scaleY * lengthInDesignedScreen;
    }
    
    public float genGameLengthX(float lengthInDesignedScreen){
        return _scaleX * lengthInDesignedScreen;
    }
}
