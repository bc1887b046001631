package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * The comparison operators of predicates and data filters. The names are the raw values
 * (RawFriendly gives the friendly ones). TextFilterOperator and DataFilterOperator name the same
 * constants.
 */
public enum FilterOperator {
	OFF, EQ, NEQ, SW, DNSW, GT, GTE, LT, LTE, EXISTS, DNEXISTS, GHT, GLT
}
