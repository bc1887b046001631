package com.ibm.cics.ep.model.validation.rules;

import com.ibm.cics.ep.resource.EditorMessages;

/**
 * The rule for the current program context filter. The mirror program DFHMIRS, which links to
 * user programs for distributed program link requests, is the extra program that only the
 * LINK_PROGRAM capture point allows; any other program name is left to the filter's other checks.
 */
@SuppressWarnings("nls")
public class RuleAppContextCurrentProgram {
	static final String EXTRA_PROGRAM = "DFHMIRS";

	private boolean allowExtraProgram;

	public void setAllowExtraProgram(boolean allow) {
		this.allowExtraProgram = allow;
	}

	/**
	 * @return the error text for the program name, or null when it is valid
	 */
	public String validate(String program) {
		if (!program.equals(EXTRA_PROGRAM) || allowExtraProgram)
			return null;
		return EditorMessages.getString("RuleAppContextCurrentProgram.ExtraProgram", new Object[] { program });
	}
}
