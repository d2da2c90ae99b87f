/*
 * Checked exception for hook handling; each constructor passes its message and cause straight to
 * Exception.
 */
package com.base.hook;

public class HookException extends Exception {

	private static final long serialVersionUID = 1L;

	public HookException() {
		super();
	}
	
	public HookException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public HookException(String detailMessage) {
		super(detailMessage);
	}
	
	public HookException(Throwable throwable) {
		super(throwable);
	}

}
