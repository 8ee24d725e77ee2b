/*
 * Interface for tracking sessions and events; the level methods report game-level progress, and
 * the outcome methods also carry a gold amount.
 */
package com.melverio.api.tracker;

public interface EventTracker {
	public void start();

	public void start(int dispatchPeriod);

	public void stop();

	public void commit();

	public void logEvent(String category, String action, String label, int value);

	public void logLevelEnter(int level);

	public void logLevelRetry(int level);

	public void logLevelPass(int level, int gold);

	public void logLevelFailed(int level, int gold);

	public void logLevelSkip(int level, int gold);
}
