/*
 * Wraps the GoogleAnalyticsTracker singleton in the EventTracker interface. Starting a session
 * also records a page view named after the package. Each level method becomes a trackEvent call,
 * with the level number as the action string. Every library call is wrapped in a try block whose
 * exceptions are ignored.
 */
package com.melverio.api.tracker;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class StandardEventTracker implements EventTracker {

	private Context _context = null;

	private GoogleAnalyticsTracker _tracker = null;

	private String _packageName = null;

	private String _account = null;

	/**
	 * If this constructor fails partway, fields it did not reach stay null; later calls then throw
	 * inside their own try blocks and are ignored.
	 */
	StandardEventTracker(Context context, String accountId) {
		try {
			_context = context;
			_account = accountId;
			_tracker = GoogleAnalyticsTracker.getInstance();
			_packageName = _context.getPackageName();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void start() {
		try {
			_tracker.startNewSession(_account, _context);
			trackStart();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void start(int dispatchPeriod) {
		try {
			// Passes dispatchPeriod to the library's startNewSession overload that takes it.
			_tracker.startNewSession(_account, dispatchPeriod, _context);
			trackStart();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void stop() {
		try {
			_tracker.stopSession();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void commit() {
		try {
			// Sends the hits the library has queued.
			_tracker.dispatch();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void logEvent(String category, String action, String label, int value) {
		try {
			_tracker.trackEvent(category, action, label, value);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Enter and retry log the level as the event value; pass, failed and skip log gold instead.
	 */
	@Override
	public void logLevelEnter(int level) {
		logEvent("level_enter", String.valueOf(level), "enter", level);
	}

	@Override
	public void logLevelRetry(int level) {
		logEvent("level_retry", String.valueOf(level), "retry", level);
	}

	@Override
	public void logLevelPass(int level, int gold) {
		logEvent("level_pass", String.valueOf(level), "pass", gold);
	}

	@Override
	public void logLevelFailed(int level, int gold) {
		logEvent("level_failed", String.valueOf(level), "failed", gold);
	}

	@Override
	public void logLevelSkip(int level, int gold) {
		logEvent("level_skip", String.valueOf(level), "skip", gold);
	}


	private void trackStart() {
		try {
			StringBuilder sb = new StringBuilder();
			// For package "a.b" this builds the page path "/a.b/start".
			sb.append("/").append(_packageName).append("/").append("start");
			_tracker.trackPageView(sb.toString());
		} catch (Exception e) {
			// ignore
		}
	}
}
