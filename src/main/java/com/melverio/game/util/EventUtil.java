/*
 * Static helpers that forward analytics calls to the tracker that EventTrackerGenerator returns
 * for one fixed id, using the game activity's context.
 */
package com.melverio.game.util;

import android.content.Context;

import com.melverio.api.tracker.EventTrackerGenerator;
import com.melverio.defender2.GameActivity;

public class EventUtil {

    private static final String GA_ID = "UA-00000000-0";
    
    public static void logEvent(String category, String action, int value) {
        // Logs each event under the same fixed package name, with the caller's category, action
        // and value.
        EventTrackerGenerator.get(GameActivity.getContext(), GA_ID).logEvent("com.melverio.defender2", category, action, value);
    }
    
    public static void dispatch(){
        EventTrackerGenerator.get(GameActivity.getContext(), GA_ID).commit();
    }
    
    public static void logExit() {
        EventTrackerGenerator.get(GameActivity.getContext(), GA_ID).stop();
    }
    
    public static void logStart() {
        EventTrackerGenerator.get(GameActivity.getContext(), GA_ID).start();
    }
    
    public static void init(Context ctx) {
        EventTrackerGenerator.init(ctx, GA_ID);
    }

}
