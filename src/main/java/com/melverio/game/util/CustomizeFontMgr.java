/*
 * Loads one typeface from an asset path and applies it to paints, to text views, or to every text
 * view under an activity, dialog or view tree.
 */
package com.melverio.game.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CustomizeFontMgr {

    private Typeface _typeFace;
    public void init(Context context, String fontPath) {
        // Only the first init loads a font; later calls keep it, even when they pass another path.
        if(_typeFace == null) {
            _typeFace = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
    }

    public void setFont(Paint paint) {
        paint.setTypeface(_typeFace);
    }
    public void setFont(TextView view) {
        view.setTypeface(_typeFace);
    }

    public void setFont(Activity activity) {
        setFont(activity.getWindow().getDecorView());
    }

    public void setFont(Dialog dialog) {
        setFont(dialog.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first; only TextView leaves, including subclasses such as Button, get
     * the font, and other views are skipped.
     */
    public void setFont(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) root;
            int count = vp.getChildCount();
            for (int i = 0; i < count; i++) {
                View cv = vp.getChildAt(i);
                setFont(cv);
            }
        } else if (root instanceof TextView) {
            TextView tv = (TextView) root;
            setFont(tv);
        }
    }

}
