/*
 * Operator starts OFF and value empty. The validator limits the value, but only ContextFilter's
 * constructor sets a specific one.
 */
package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * A context test on a text value, such as the transaction id.
 */
public class TextPredicate {
	private FilterOperator operator = FilterOperator.OFF;
	private String value = ""; //$NON-NLS-1$
	/**
	 * Not saved; the default ANY validator passes every value.
	 */
	transient FilterValueValidator filterValueValidator = FilterValueValidator.ANY;

	TextPredicate() {
	}

	TextPredicate(FilterValueValidator validator) {
		this.filterValueValidator = validator;
	}

	public FilterOperator getOperator() {
		return operator;
	}

	public void setOperator(FilterOperator operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public FilterValueValidator getFilterValueValidatorOnly() {
		return filterValueValidator;
	}
}
