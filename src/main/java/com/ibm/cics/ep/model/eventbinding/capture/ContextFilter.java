/*
 * Holds six context tests, each created once in a final field, so callers change a test through
 * the object its getter returns rather than replacing it. Each of the five text tests gets its own
 * validator, which fixes the value limits.
 */
package com.ibm.cics.ep.model.eventbinding.capture;

import com.ibm.cics.ep.model.validation.rules.RuleAppContextCurrentProgram;

/**
 * The task context tests of a capture specification. Every test starts OFF.
 */
@SuppressWarnings("nls")
public class ContextFilter {
	/**
	 * Transaction id allows at most 4 characters and user id at most 8. Any text is accepted
	 * within that length: "ABCDE" as a transaction id fails with the 4-character limit, while an
	 * empty value always passes.
	 */
	private final TextPredicate transactionId = new TextPredicate(new FilterValueValidator(4, null, null));
	private final TextPredicate currentProgram = new TextPredicate(new FilterValueValidator(8, null, new RuleAppContextCurrentProgram()));
	private final TextPredicate userId = new TextPredicate(new FilterValueValidator(8, null, null));
	/**
	 * A maxLength of 0 means no length check, so these two accept exactly the values CapturePoint
	 * lists for RESP and EIBAID.
	 */
	private final TextPredicate commandResp = new TextPredicate(new FilterValueValidator(0, CapturePoint.values("RESP"), null));
	private final TextPredicate eibaid = new TextPredicate(new FilterValueValidator(0, CapturePoint.values("EIBAID"), null));
	/**
	 * The numeric test has no validator; it stores only an operator and an int.
	 */
	private final NumericPredicate eibcposn = new NumericPredicate();

	public ContextFilter() {
	}

	public TextPredicate getTransactionId() {
		return transactionId;
	}

	public TextPredicate getCurrentProgram() {
		return currentProgram;
	}

	public TextPredicate getUserId() {
		return userId;
	}

	public TextPredicate getCommandResp() {
		return commandResp;
	}

	public TextPredicate getEibaid() {
		return eibaid;
	}

	public NumericPredicate getEibcposn() {
		return eibcposn;
	}
}
