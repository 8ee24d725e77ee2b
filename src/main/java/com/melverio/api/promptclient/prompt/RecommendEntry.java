package com.melverio.api.promptclient.prompt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommended app as the server sends it (title, desc, link) and as the saver keeps it (plus
 * the show count).
 */
public class RecommendEntry {

	private String _title;
	private String _desc;
	private String _link;
	private int _showCount;

	RecommendEntry(JSONObject json) throws JSONException {
		// getString throws on a missing field, which fails the whole read.
		_title = json.getString("title");
		_desc = json.getString("desc");
		_link = json.getString("link");
		// The server sends no "shows", so optInt gives 0 and a fetched entry starts unshown.
		_showCount = json.optInt("shows");
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("title", _title).put("desc", _desc)
				.put("link", _link).put("shows", _showCount);
	}

	public String getTitle() {
		return _title;
	}

	public String getDesc() {
		return _desc;
	}

	public String getLink() {
		return _link;
	}

	public int getShowCount() {
		return _showCount;
	}

	public void setShowCount(int showCount) {
		_showCount = showCount;
	}
}
