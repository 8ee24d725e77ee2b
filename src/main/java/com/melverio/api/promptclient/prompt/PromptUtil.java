/*
 * Decides when a recommendation prompt may be shown, and which one. getRecommendEntry first runs
 * preJudge, which starts the prompt service, asks for a fetch, queues a delayed notification and
 * then checks a separate cooldown for each of the two modes. The cooldowns are held in static
 * fields. If the check passes, a stored entry is retrieved from a random start position and the
 * mode's timer is set. Dialog shows also raise and save the entry's show count. The first call in
 * each mode only primes its timer and returns nothing; show wraps the dialog path, and download
 * opens an entry's link.
 */
package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melverio.api.promptclient.util.Constants;

public class PromptUtil {
	public static final long HOUR = 3600000l;
	private static final long PROMPT_DLG_GAP = 3600000l;
	private static final long PROMPT_EMBEDDED_GAP = 600000l;
	private static final long SHOW_DLG_FIRST_INTERVAL = 60000l;
	/**
	 * Zero means the mode has not been primed yet, and the next preJudge call primes it.
	 */
	private static long lastShowEmbededTime;
	private static long lastShowDlgTime;

	static {
		lastShowEmbededTime = 0;
		lastShowDlgTime = 0;
	}

	public static boolean show(Context context) {
		RecommendOutputEntry res = getRecommendEntry(context, false);
		if (res != null) {
			Utils.showDialog(context, res);
			return true;
		}
		return false;
	}

	private static boolean preJudge(Context context, boolean embeded) {
		PromptService.init(context);
		MelverioMarks.MarkMe(context);

		PromptService.fetchPrompt();
		Utils.delayNotifyPrompt();

		long now = System.currentTimeMillis();
		if (embeded) {
			if (lastShowEmbededTime == 0) {
				// Priming backdates the timer by a full gap, so the very next embedded call
				// already passes: now - (T - 600000) >= 600000.
				lastShowEmbededTime = now - PROMPT_EMBEDDED_GAP;
				return false;
			}
			if (now - lastShowEmbededTime < PROMPT_EMBEDDED_GAP) {
				return false;
			}
		} else {
			if (lastShowDlgTime == 0) {
				// Priming at time T stores T - 3540000, so now - lastShowDlgTime reaches the
				// 3600000 gap at T + 60000, one minute after priming.
				lastShowDlgTime = now + SHOW_DLG_FIRST_INTERVAL
						- PROMPT_DLG_GAP;
				return false;
			}
			if (now - lastShowDlgTime < PROMPT_DLG_GAP) {
				return false;
			}
		}
		return true;
	}

	public static RecommendOutputEntry getRecommendEntry(Context context,
			boolean embeded) {
		if (!preJudge(context, embeded)) {
			return null;
		}

		// Picks a value from 0 to 99 and passes it to retrieveEntry as the start position.
		int startPos = Constants.random.nextInt(100);

		RecommendEntry re = RecommendSaver.retrieveEntry(context, startPos,
				false);
		if (re == null) {
			return null;
		}

		// Timers change only after an entry is found, so a call that finds nothing starts no
		// cooldown.
		if (embeded) {
			lastShowEmbededTime = System.currentTimeMillis();
		} else {
			lastShowDlgTime = System.currentTimeMillis();
		}

		// Only dialog shows are counted and written back; embedded shows leave the stored entry
		// unchanged.
		if (!embeded) {
			re.setShowCount(re.getShowCount() + 1);
			RecommendSaver.save(context, re, embeded);
		}

		return new RecommendOutputEntry(re);
	}

	public static void download(Activity activity, RecommendOutputEntry output) {
		if (output == null) {
			return;
		}
		// Any failure, whether from parsing the link or starting the activity, is printed and then
		// dropped.
		try {
			RecommendEntry re = output.getEntry();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(re
					.getLink()));
			activity.startActivity(intent);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}
}
