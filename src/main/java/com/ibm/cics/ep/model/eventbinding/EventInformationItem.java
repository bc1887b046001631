/*
 * Holds one information item of an event as plain values with getters and setters. ModelXml writes
 * and reads its fields as attributes of an EventInformationItem element, and outside code obtains
 * instances through ObjectFactory.
 */
package com.ibm.cics.ep.model.eventbinding;

/**
 * One item of information an event carries.
 */
public class EventInformationItem {
	private String name;
	private String description;
	/** raw data type, such as "text" or "numeric" */
	private String dataType;
	/**
	 * Zero until set, and ModelXml always writes it, because a primitive int is never null.
	 */
	private int length;
	private int dataPrecision;

	EventInformationItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getDataPrecision() {
		return dataPrecision;
	}

	public void setDataPrecision(int precision) {
		this.dataPrecision = precision;
	}
}
