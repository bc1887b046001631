package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * The operators as named for context (text and numeric) predicates: the FilterOperator constants.
 */
public final class TextFilterOperator {
	public static final FilterOperator OFF = FilterOperator.OFF;

	private TextFilterOperator() {
	}
}
