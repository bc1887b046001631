package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * An information source that captures the value of a capture point keyword.
 */
public class KeywordCapture extends Capture {
	private KeywordCaptureSources source;

	KeywordCapture() {
	}

	public KeywordCapture(String eventItemName) {
		super(eventItemName);
	}

	public KeywordCaptureSources getSource() {
		return source;
	}

	public void setSource(KeywordCaptureSources source) {
		this.source = source;
	}
}
