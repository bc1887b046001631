package com.ibm.cics.ep.model.eventbinding.exporters;

/**
 * A schema export cannot go on; the message tells the user why.
 */
public class ExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExportException(String message) {
		super(message);
	}
}
