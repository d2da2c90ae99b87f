/*
 * Stand-in for the OpenIM (Alibaba IM) kit of one user: login accepts the kit's own user with any
 * non-empty password (there is no IM server here), and the chat screen is the plain
 * ChattingActivity of this folder.
 */
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.ui.ChattingActivity;

public class YWIMKit {

	private final String userId;
	private final String appKey;
	private boolean loggedIn;

	YWIMKit(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	public void login(String user, String password, IWxCallback callback) {
		if (YWAPI.application == null || appKey == null) {
			callback.onError(-1, "IM SDK not initialised");
		} else if (!userId.equals(user) || password == null || password.isEmpty()) {
			callback.onError(1, "wrong user id or password");
		} else {
			loggedIn = true;
			callback.onProgress(100);
			callback.onSuccess(user);
		}
	}

	/** The chat screen with the contact, for a logged-in user; null before login. */
	public Intent getChattingActivityIntent(EServiceContact contact) {
		if (!loggedIn) {
			return null;
		}
		Intent intent = new Intent(YWAPI.application, ChattingActivity.class);
		intent.putExtra(ChattingActivity.EXTRA_USER, userId);
		intent.putExtra(ChattingActivity.EXTRA_CONTACT, contact.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
