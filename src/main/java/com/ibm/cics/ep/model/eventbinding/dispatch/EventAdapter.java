package com.ibm.cics.ep.model.eventbinding.dispatch;

/**
 * How events are emitted: the common part of the adapters.
 */
public abstract class EventAdapter {
	/** The raw data format, such as "CFE"; null when unset. */
	private String dataFormat;

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}
}
