/*
 * Handles the install referrer broadcast. When the referrer has both utm_source and utm_medium, it
 * is shortened to "source/medium"; otherwise it is kept as is. The result is saved through
 * EventTrackerPrefs, and the intent is then passed to the analytics receiver.
 */
package com.melverio.api.tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.analytics.AnalyticsReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReferrerReceiver extends AnalyticsReceiver {
	/**
	 * The pattern needs an "&" after the medium value: "utm_source=a&utm_medium=b&utm_term=c"
	 * becomes "a/b", but if utm_medium comes last there is no match.
	 */
	private static final Pattern REF_PATTERN = Pattern
			.compile(".*?utm_source=(.+?)&utm_medium=(.+?)&.*?");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		// Intents with no "referrer" extra save nothing but still reach the parent receiver.
		if (extra != null && extra.getString("referrer") != null) {
			String referrerString = extra.getString("referrer");
			StringBuilder refTag = new StringBuilder();
			Matcher matcher = REF_PATTERN.matcher(referrerString);
			if (matcher.find()) {
				refTag.append(matcher.group(1)).append("/")
						.append(matcher.group(2));
				referrerString = refTag.toString();
			}
			EventTrackerPrefs.saveReferrerString(context.getApplicationContext(), referrerString);			
		}
		// Pass the intent on to the default receiver
		super.onReceive(context, intent);
	}
}
