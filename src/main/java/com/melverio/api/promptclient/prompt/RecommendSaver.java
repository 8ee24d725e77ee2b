package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.content.SharedPreferences;


import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server's recommendations in the private "recommend" preferences, as one JSON list that
 * the dialog, the notice and the cover's "more" all take their entries from.
 */
public class RecommendSaver {

	/** A dialog entry is offered at most this many times. */
	public static final int MAX_SHOW = 3;

	private static final String DATA_FILE_NAME = "recommend";
	private static final String KEY = "entries";

	/**
	 * Looks from startPos (modulo the number of entries) onwards, wrapping round, for the first
	 * entry shown fewer than MAX_SHOW times; null when there is none. There is one list: embedded
	 * reads the same entries.
	 */
	public static synchronized RecommendEntry retrieveEntry(Context context,
			int startPos, boolean embedded) {
		List<RecommendEntry> list = load(context);
		// An empty list skips the loop and returns null, so the modulo never divides by zero.
		for (int i = 0; i < list.size(); i++) {
			// For example, with 3 entries and startPos 97, this checks indexes 1, 2, then 0.
			RecommendEntry entry = list.get((startPos + i) % list.size());
			if (entry.getShowCount() < MAX_SHOW) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Stores the entry in place of the stored one with the same link; an entry that a fetch has
	 * dropped meanwhile stays dropped.
	 */
	public static synchronized void save(Context context, RecommendEntry entry,
			boolean embedded) {
		// The load-change-store cycle runs under the class lock, so these methods do not
		// interleave within the process.
		List<RecommendEntry> list = load(context);
		// Entries are matched by link. With duplicate links, only the first stored one is
		// replaced.
		int i = indexOf(list, entry.getLink());
		if (i >= 0) {
			list.set(i, entry);
			store(context, list);
		}
	}

	/**
	 * Replaces the stored entries with the server's; an entry still served keeps its show count.
	 */
	static synchronized void saveAll(Context context,
			List<RecommendEntry> fetched) {
		List<RecommendEntry> old = load(context);
		for (RecommendEntry entry : fetched) {
			int i = indexOf(old, entry.getLink());
			if (i >= 0) {
				// The count comes from the first stored entry with that link.
				entry.setShowCount(old.get(i).getShowCount());
			}
		}
		// The fetched list and its order replace the stored one. An empty answer clears
		// everything.
		store(context, fetched);
	}

	static List<RecommendEntry> read(JSONArray array) throws JSONException {
		List<RecommendEntry> list = new ArrayList<RecommendEntry>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new RecommendEntry(array.getJSONObject(i)));
		}
		return list;
	}

	private static int indexOf(List<RecommendEntry> list, String link) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLink().equals(link)) {
				return i;
			}
		}
		return -1;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
	}

	private static List<RecommendEntry> load(Context context) {
		try {
			// Nothing stored yet reads as an empty list.
			return read(new JSONArray(prefs(context).getString(KEY, "[]")));
		} catch (JSONException e) {
			// only store writes this file
			throw new IllegalStateException(e);
		}
	}

	private static void store(Context context, List<RecommendEntry> list) {
		JSONArray array = new JSONArray();
		try {
			for (RecommendEntry entry : list) {
				array.put(entry.toJson());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// commit writes the file before returning.
		prefs(context).edit().putString(KEY, array.toString()).commit();
	}
}
