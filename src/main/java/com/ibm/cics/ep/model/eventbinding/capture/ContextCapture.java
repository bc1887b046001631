package com.ibm.cics.ep.model.eventbinding.capture;

import com.ibm.cics.ep.model.eventbinding.FormatDataType;

/**
 * An information source that captures a task context value.
 */
public class ContextCapture {
	private String eventItemName;
	private ContextCaptureSources source;
	private FormatDataType formatdataType;
	private int formatlength;

	ContextCapture() {
	}

	public ContextCapture(String eventItemName) {
		this.eventItemName = eventItemName;
	}

	public String getEventItemName() {
		return eventItemName;
	}

	public ContextCaptureSources getSource() {
		return source;
	}

	public void setSource(ContextCaptureSources source) {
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
