/*
 * Saves and reads the install referrer string in a private SharedPreferences file. The file is
 * opened on first use and cached in a static field for all later calls. Both methods are
 * synchronized on the class.
 */
package com.melverio.api.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class EventTrackerPrefs {
	protected static final String DATA_FILE_NAME = "et_data";

	protected static final String DATA_REFERRER_STRING_KEY = "ref";

	private static SharedPreferences _eventTrackerPrefs;

	private static void ensureInit(Context context) {
		if (_eventTrackerPrefs == null) {
			_eventTrackerPrefs = context.getSharedPreferences(DATA_FILE_NAME,
					Context.MODE_PRIVATE);
		}
	}

	public static synchronized String getReferrerString(Context context) {
		ensureInit(context);
		// Returns an empty string when no referrer has been saved.
		return _eventTrackerPrefs.getString(DATA_REFERRER_STRING_KEY, "");
	}

	protected static synchronized void saveReferrerString(Context context,
			String referrerString) {
		ensureInit(context);
		SharedPreferences.Editor editor = _eventTrackerPrefs.edit();
		editor.putString(DATA_REFERRER_STRING_KEY, referrerString);
		// commit writes the value synchronously before the method returns.
		editor.commit();
	}

}
