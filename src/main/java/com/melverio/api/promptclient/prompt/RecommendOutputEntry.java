package com.melverio.api.promptclient.prompt;

/**
 * The entry a prompt hands out to be shown or opened.
 */
public class RecommendOutputEntry {

	private RecommendEntry _entry;

	public RecommendOutputEntry(RecommendEntry entry) {
		// Wraps the same entry object with no copy, so a show count set through it is that entry's
		// count.
		_entry = entry;
	}

	public RecommendEntry getEntry() {
		return _entry;
	}
}
