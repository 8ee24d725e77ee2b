package com.melverio.api.promptclient.prompt;

import android.content.Context;

import com.melverio.utils.net.SimplePostRequest;
import com.melverio.utils.net.asyc.AsyncRequestHandler;
import com.melverio.utils.net.asyc.IAsyncCallable;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the recommendation server for its entries and saves them. The server answers a form post
 * with a JSON list of entries: [{"title", "desc", "link"}, ..].
 */
public class PromptService {

	/** The recommendation server's address. */
	public static String SERVER = "http://recommend.example";

	private static Context _context;

	public static void init(Context context) {
		// The application context is kept, so this static field does not hold an activity.
		_context = context.getApplicationContext();
	}

	static Context getContext() {
		return _context;
	}

	/**
	 * Runs on the request thread; a failed request leaves the saved entries as they were.
	 */
	public static void fetchPrompt() {
		// Captured when the fetch is queued, so init must have run before.
		final Context context = _context;
		AsyncRequestHandler.INSTANCE.addHttpPostRequest(new IAsyncCallable() {
			public void doProcess() throws Exception {
				Map<String, String> params = new HashMap<String, String>();
				params.put("pkg", MelverioMarks.getMark());
				// The answer is parsed before saveAll, so bad JSON throws and stores nothing.
				RecommendSaver.saveAll(context, RecommendSaver.read(new JSONArray(
						new SimplePostRequest(SERVER, params).sendRequest())));
			}

			public void onException(Exception e) {
				e.printStackTrace();
			}
		});
	}
}
