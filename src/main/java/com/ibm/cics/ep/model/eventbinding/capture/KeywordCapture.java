package com.ibm.cics.ep.model.eventbinding.capture;

import com.ibm.cics.ep.model.eventbinding.FormatDataType;

/**
 * An information source that captures the value of a capture point keyword.
 */
public class KeywordCapture {
	private String eventItemName;
	private KeywordCaptureSources source;
	private FormatDataType formatdataType;
	private int formatlength;

	KeywordCapture() {
	}

	public KeywordCapture(String eventItemName) {
		this.eventItemName = eventItemName;
	}

	public String getEventItemName() {
		return eventItemName;
	}

	public KeywordCaptureSources getSource() {
		return source;
	}

	public void setSource(KeywordCaptureSources source) {
		this.source = source;
	}

	public FormatDataType getFormatdataType() {
		return formatdataType;
	}

	public void setFormatdataType(FormatDataType type) {
		this.formatdataType = type;
	}

	public int getFormatlength() {
		return formatlength;
	}

	public void setFormatlength(int length) {
		this.formatlength = length;
	}
}
