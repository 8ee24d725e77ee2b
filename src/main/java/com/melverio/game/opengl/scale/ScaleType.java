/*
 * Scaling choice handed to BmpScaler; Bitmap uses FitScreen unless told otherwise.
 */
package com.melverio.game.opengl.scale;

public enum ScaleType {
    FitScreen, KeepRatio
}
