package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * An information source that captures a task context value.
 */
public class ContextCapture extends Capture {
	private ContextCaptureSources source;

	ContextCapture() {
	}

	public ContextCapture(String eventItemName) {
		super(eventItemName);
	}

	public ContextCaptureSources getSource() {
		return source;
	}

	public void setSource(ContextCaptureSources source) {
		this.source = source;
	}
}
