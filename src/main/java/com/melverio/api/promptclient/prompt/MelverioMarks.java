package com.melverio.api.promptclient.prompt;

import android.content.Context;

/**
 * Marks the asking app: each request tells the server the package that asks.
 */
public class MelverioMarks {

	private static String _mark;

	public static void MarkMe(Context context) {
		// Must run before fetchPrompt, which sends this as "pkg".
		_mark = context.getPackageName();
	}

	static String getMark() {
		return _mark;
	}
}
