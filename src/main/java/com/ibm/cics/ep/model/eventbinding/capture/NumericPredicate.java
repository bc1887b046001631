/*
 * Operator starts OFF and value 0. Unlike TextPredicate, there is no validator, so any int is
 * stored.
 */
package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * A context test on a number (EIBCPOSN).
 */
public class NumericPredicate {
	private FilterOperator operator = FilterOperator.OFF;
	private int value;

	NumericPredicate() {
	}

	public FilterOperator getOperator() {
		return operator;
	}

	public void setOperator(FilterOperator operator) {
		this.operator = operator;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
