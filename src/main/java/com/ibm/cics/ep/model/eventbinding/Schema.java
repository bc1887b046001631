package com.ibm.cics.ep.model.eventbinding;

/**
 * A version of the event binding file format; later versions support more capture points.
 */
public class Schema {
	private final String version;
	/** position in SchemaManager.getSupportedSchemas() */
	final int index;

	Schema(String version, int index) {
		this.version = version;
		this.index = index;
	}

	public String getVersion() {
		return version;
	}
}
