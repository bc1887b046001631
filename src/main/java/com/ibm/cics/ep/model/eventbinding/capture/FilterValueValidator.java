package com.ibm.cics.ep.model.eventbinding.capture;

import java.util.List;

import com.ibm.cics.ep.model.validation.rules.RuleAppContextCurrentProgram;
import com.ibm.cics.ep.resource.EditorMessages;

/**
 * Checks the value of a keyword or context predicate: one of the valid values when there are
 * any, at most maxLength characters when maxLength is not 0, and the current program rule when
 * there is one.
 */
public class FilterValueValidator {
	static final FilterValueValidator ANY = new FilterValueValidator(0, null, null);

	private final int maxLength;
	private final List<String> validValues;
	private final RuleAppContextCurrentProgram currentProgramValidationRule;

	FilterValueValidator(int maxLength, List<String> validValues, RuleAppContextCurrentProgram rule) {
		this.maxLength = maxLength;
		this.validValues = validValues == null ? List.of() : validValues;
		this.currentProgramValidationRule = rule;
	}

	/**
	 * @return the values the predicate accepts, empty when any value is accepted
	 */
	public List<String> getValidValues() {
		return validValues;
	}

	/**
	 * @return the current program rule, or null when the predicate is not the current program
	 */
	public RuleAppContextCurrentProgram getCurrentProgramValidationRule() {
		return currentProgramValidationRule;
	}

	/**
	 * @return the error text for the value, or null when it is valid (an empty value is valid)
	 */
	public String validate(String value) {
		if (value == null || value.isEmpty())
			return null;
		if (!validValues.isEmpty() && !validValues.contains(value))
			return EditorMessages.getString("FilterValueValidator.NotValid", new Object[] { value }); //$NON-NLS-1$
		if (maxLength > 0 && value.length() > maxLength)
			return EditorMessages.getString("FilterValueValidator.TooLong", new Object[] { value, Integer.valueOf(maxLength) }); //$NON-NLS-1$
		return currentProgramValidationRule == null ? null : currentProgramValidationRule.validate(value);
	}
}
