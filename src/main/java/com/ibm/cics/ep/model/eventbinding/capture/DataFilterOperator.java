package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * The operators as named for application data filters: the FilterOperator constants.
 */
public final class DataFilterOperator {
	public static final FilterOperator EQ = FilterOperator.EQ;

	private DataFilterOperator() {
	}
}
