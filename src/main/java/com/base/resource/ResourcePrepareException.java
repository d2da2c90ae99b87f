/*
 * Checked exception whose four constructors pass a message, a cause, both or neither straight to
 * Exception; serialVersionUID is fixed at 1 for serialization.
 */
package com.base.resource;

public class ResourcePrepareException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResourcePrepareException() {
		super();
	}

	public ResourcePrepareException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ResourcePrepareException(String detailMessage) {
		super(detailMessage);
	}

	public ResourcePrepareException(Throwable throwable) {
		super(throwable);
	}

}
