package com.ibm.cics.ep.model.eventbinding.capture;

import com.ibm.cics.ep.model.eventbinding.FormatDataType;

/**
 * An information source of a capture specification: where the value of the information item
 * eventItemName comes from, and the format it is given in the event.
 */
public abstract class Capture {
	private String eventItemName;
	private FormatDataType formatdataType;
	private int formatlength;

	Capture() {
	}

	Capture(String eventItemName) {
		this.eventItemName = eventItemName;
	}

	public String getEventItemName() {
		return eventItemName;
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
