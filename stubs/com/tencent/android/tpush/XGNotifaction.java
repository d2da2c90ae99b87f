/*
 * Stand-in for the XG (Tencent) push SDK's incoming notification: doNotify posts it to the status
 * bar, and tapping it opens the activity the push named, with the "tag.tpush.NOTIFIC" extra.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class XGNotifaction {

	private static int nextId = 1;
	private final Context context;
	private final String title;
	private final String content;
	private final String customContent;
	private final String activity;

	XGNotifaction(Context context, String title, String content, String customContent, String activity) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.activity = activity;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void doNotify() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("xg", "push", NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent().setClassName(context, activity)
				.putExtra("tag.tpush.NOTIFIC", new XGPushClickedResult(customContent))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = nextId++;
		Notification n = new Notification.Builder(context, "xg").setContentTitle(title).setContentText(content)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		nm.notify(id, n);
	}
}
