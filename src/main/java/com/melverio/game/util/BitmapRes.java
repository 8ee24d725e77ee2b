/*
 * Loads bitmaps from resources through a static cache keyed by resource id, so each id is decoded
 * once per process; no method here removes entries. The array helpers also fill a caller-owned
 * array of bitmaps lazily, backed by the same cache.
 */
package com.melverio.game.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class BitmapRes {

    private static final long serialVersionUID = 4513027971689141449L;

    private static HashMap<Integer, Bitmap> _cache = new HashMap<Integer, Bitmap>();
    public static Bitmap load(Resources res, int resId) {
        Bitmap bitmap = _cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, resId);
            _cache.put(resId, bitmap);
        }
        return bitmap;
    }

    public static Bitmap getBitmap(Resources res, Bitmap[] bitmaps,
            int[] resIds, int index, boolean roll) {

        // With roll the index wraps, and otherwise it is clamped to the last slot: with 5 bitmaps,
        // index 7 becomes 2 or 4.
        if (roll) {
            index %= bitmaps.length;
        } else {
            if (index >= bitmaps.length) {
                index = bitmaps.length - 1;
            }
        }

        Bitmap bitmap = bitmaps[index];
        if (bitmap == null) {

            bitmap = BitmapRes.load(res, resIds[index]);
            bitmaps[index] = bitmap;
        }

        return bitmap;
    }

    /**
     * Loads each id into the same-index slot of the caller's array, which must be at least as long
     * as resIds.
     */
    public static Bitmap[] getBitmapAll(Resources res, Bitmap[] bitmaps,
            int[] resIds) {

        for (int i = 0; i < resIds.length; i++) {

            bitmaps[i] = BitmapRes.load(res, resIds[i]);

        }
        return bitmaps;
    }

    public static Bitmap getBitmapAll(Resources res, Bitmap bitmaps,
            int resId) {
        return BitmapRes.load(res, resId);
    }
}
