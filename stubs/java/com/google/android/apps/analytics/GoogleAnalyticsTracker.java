package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics SDK's tracker (an outside library). It sends nothing: it keeps what
 * it is told in the public fields below.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	/** Tracked events as "category|action|label|value", oldest first. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> pageViews = Collections.synchronizedList(new ArrayList<String>());
	/** The account of the open session, null when none is open. */
	public static String account;
	/** Seconds between automatic dispatches; -1 when only dispatch() sends. */
	public static int dispatchPeriod;
	public static int dispatchCount;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		startNewSession(accountId, -1, context);
	}

	public void startNewSession(String accountId, int period, Context context) {
		account = accountId;
		dispatchPeriod = period;
	}

	public void stopSession() {
		account = null;
	}

	public boolean dispatch() {
		dispatchCount++;
		return true;
	}

	public void trackEvent(String category, String action, String label, int value) {
		events.add(category + "|" + action + "|" + label + "|" + value);
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}
}
