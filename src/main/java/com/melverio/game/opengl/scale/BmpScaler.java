/*
 * Converts lengths measured against a reference bitmap size into on-screen lengths, using the
 * ratio of the current screen size to that reference. setBitmapOriginal stores the reference and
 * computes the factors, and updateScale must run again whenever the screen size changes. Until
 * setBitmapOriginal is called, every factor stays 0, so both scale methods return 0.
 */
package com.melverio.game.opengl.scale;

import com.melverio.game.layout.Screen;

public class BmpScaler {
    public static BmpScaler INSTANCE = new BmpScaler();
    
    private float _originalWidth;
    private float _originalHeight;

    private float _scaleX;
    private float _scaleY;
    private float _scaleMin;
    
    private boolean _inited;
    private BmpScaler(){}
    
    
    
    public void setBitmapOriginal(float width, float height){
        this._originalWidth = width;
        this._originalHeight = height;
        _inited = true;
        updateScale();
    }
    
    public void updateScale(){
        if(_inited){
            this._scaleX = Screen.CURRENT_SCREEN.getWidth() / _originalWidth;
            this._scaleY = Screen.CURRENT_SCREEN.getHeight() / _originalHeight;
            this._scaleMin = Math.min(_scaleX, _scaleY);
        }
    }
    
    /**
     * FitScreen stretches each axis on its own, and any other type uses the smaller factor to keep
     * proportions. For example, a reference of 800x480 on a 1600x1200 screen gives x 2, y 2.5 and
     * a minimum of 2.
     */
    public float scaleX(float xLen, ScaleType scaleType){
        if(scaleType == ScaleType.FitScreen){
            return xLen * _scaleX;
        }
        return xLen * _scaleMin;
    }
    
    public float scaleY(float yLen, ScaleType scaleType){
        if(scaleType == ScaleType.FitScreen){
            return yLen * _scaleY;
        }
        return yLen * _scaleMin;
    }

}
