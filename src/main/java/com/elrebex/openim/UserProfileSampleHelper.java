package com.elrebex.openim;

/** Where the IM kit gets user names and avatars from. */
public class UserProfileSampleHelper {

	/** The kit shows the IM user ids themselves: no profile callback is registered. */
	public static void initProfileCallback() {
	}
}
