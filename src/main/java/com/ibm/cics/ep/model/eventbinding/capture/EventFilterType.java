package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * The kind of capture point a location filter describes.
 */
public enum EventFilterType {
	CICS_API, PROGRAM_INIT, SYSTEM, UNDEFINED
}
