/*
 * Shows recommendation entries to the player, either as an in-app dialog or as a status-bar
 * notice. The dialog gets its entry from the caller, while the notice picks its own from
 * RecommendSaver on the main thread an hour after the last delayNotifyPrompt call. The notice's
 * timer goes through one shared handler and runnable, so only one notice is scheduled at a time.
 */
package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.melverio.api.promptclient.R;
import com.melverio.api.promptclient.util.Constants;

public class Utils {

	/**
	 * A fixed id, so a new notice replaces any earlier one still in the status bar.
	 */
	private static final int NOTIFY_ID = 1;

	/**
	 * The main looper makes the notice run on the UI thread, whatever thread calls
	 * delayNotifyPrompt.
	 */
	private static Handler _handler = new Handler(Looper.getMainLooper());

	private static Runnable _notifier = new Runnable() {
		public void run() {
			// Needs PromptService.init to have run before the hour is up, since the context comes
			// from there.
			notifyPrompt(PromptService.getContext());
		}
	};

	/**
	 * Shows the entry in the r_dlg dialog: download opens its link, cancel closes it.
	 */
	public static void showDialog(final Context context,
			final RecommendOutputEntry output) {
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.r_dlg);
		((TextView) dlg.findViewById(R.id.r_dlg_title)).setText(output
				.getEntry().getTitle());
		((TextView) dlg.findViewById(R.id.r_dlg_desc)).setText(output
				.getEntry().getDesc());
		dlg.findViewById(R.id.r_dlg_download).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The context given to showDialog must be an Activity for this cast.
						PromptUtil.download((Activity) context, output);
						dlg.dismiss();
					}
				});
		dlg.findViewById(R.id.r_dlg_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
		dlg.show();
	}

	/**
	 * An hour after the last call, a status-bar notice shows a dialog entry; tapping it opens the
	 * entry's link. Each call moves the notice to an hour later.
	 */
	public static void delayNotifyPrompt() {
		_handler.removeCallbacks(_notifier);
		_handler.postDelayed(_notifier, PromptUtil.HOUR);
	}

	private static void notifyPrompt(Context context) {
		// A random start from 0 to 99, taken modulo the entry count, spreads notices over the
		// list: with 3 entries, 47 starts the search at the third.
		RecommendEntry entry = RecommendSaver.retrieveEntry(context,
				Constants.random.nextInt(100), false);
		if (entry == null) {
			return;
		}
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.r_statusbar);
		views.setTextViewText(R.id.title, entry.getTitle());
		views.setTextViewText(R.id.description, entry.getDesc());
		Notification notice = new Notification(R.drawable.r_icon,
				entry.getTitle(), System.currentTimeMillis());
		notice.contentView = views;
		notice.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getLink())), 0);
		notice.flags |= Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID,
				notice);
	}
}
