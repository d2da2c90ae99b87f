/*
 * Shared constants: the log tag for client pack messages and a connection timeout value.
 */
package com.elrebex.clientpack.util;

public class Cons {
	public static final String TAG="ClientPackPush";
	public static final int CONNECTION_TIMEOUT = 30000;
}
