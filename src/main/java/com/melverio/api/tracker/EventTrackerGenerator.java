/*
 * Lazily builds one shared StandardEventTracker; later calls to get or init return that first
 * instance and ignore their own arguments.
 */
package com.melverio.api.tracker;

import android.content.Context;

public class EventTrackerGenerator {

	private static EventTracker _instance;

	public static synchronized EventTracker get(Context context, String accountId) {
		if (_instance == null) {
			init(context, accountId);
		}
		return _instance;
	}

	public static synchronized EventTracker init(Context context,
			String accountId) {
		if (_instance == null) {
			_instance = new StandardEventTracker(context, accountId);
		}
		return _instance;
	}
}
