package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * Where a capture specification captures events.
 */
public abstract class LocationFilter {
	protected EventFilterType filterType = EventFilterType.UNDEFINED;

	public EventFilterType getFilterType() {
		return filterType;
	}
}
