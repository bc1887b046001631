package com.ibm.cics.ep.model.eventbinding;

/**
 * Thrown when a binding cannot be written or a document cannot be read; the message gives the
 * reason.
 */
public class MarshallException extends Exception {
	private static final long serialVersionUID = 1L;

	public MarshallException(String reason) {
		super(reason);
	}

	public MarshallException(String reason, Throwable cause) {
		super(reason, cause);
	}
}
