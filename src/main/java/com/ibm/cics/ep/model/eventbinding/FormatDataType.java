package com.ibm.cics.ep.model.eventbinding;

/**
 * The format in which an information source presents its captured value.
 */
public enum FormatDataType {
	text, numeric
}
