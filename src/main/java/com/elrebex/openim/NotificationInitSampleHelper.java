package com.elrebex.openim;

/** Status bar notifications for IM messages. */
public class NotificationInitSampleHelper {

	/** The kit's default notifications are kept. */
	public static void init() {
	}
}
