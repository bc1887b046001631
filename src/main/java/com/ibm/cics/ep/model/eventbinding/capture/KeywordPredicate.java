package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * One keyword test of a capture point. The flags and the validator come from the capture
 * point's definition and are not saved.
 */
public class KeywordPredicate {
	private String keyword = ""; //$NON-NLS-1$
	private FilterOperator filterOperator = FilterOperator.OFF;
	private String filterValue = ""; //$NON-NLS-1$
	transient boolean primaryPredicate;
	transient boolean systemFromOption;
	transient boolean systemToOption;
	transient boolean mutuallyExclusive;
	transient boolean percent;
	transient FilterValueValidator filterValueValidator = FilterValueValidator.ANY;

	KeywordPredicate() {
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public FilterOperator getFilterOperator() {
		return filterOperator;
	}

	public void setFilterOperator(FilterOperator operator) {
		this.filterOperator = operator;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String value) {
		this.filterValue = value;
	}

	public boolean isPrimaryPredicate() {
		return primaryPredicate;
	}

	public boolean isSystemFromOption() {
		return systemFromOption;
	}

	public boolean isSystemToOption() {
		return systemToOption;
	}

	public boolean isMutuallyExclusive() {
		return mutuallyExclusive;
	}

	public boolean isPercent() {
		return percent;
	}

	public FilterValueValidator getFilterValueValidator() {
		return filterValueValidator;
	}

	/**
	 * Takes the flags (letters P, F, T, X, %) and validator of the capture point's definition.
	 */
	void define(String flags, FilterValueValidator validator) {
		primaryPredicate = flags.indexOf('P') >= 0;
		systemFromOption = flags.indexOf('F') >= 0;
		systemToOption = flags.indexOf('T') >= 0;
		mutuallyExclusive = flags.indexOf('X') >= 0;
		percent = flags.indexOf('%') >= 0;
		filterValueValidator = validator;
	}
}
