package com.ibm.cics.ep.model.validation.rules;

import com.ibm.cics.ep.resource.EditorMessages;

/**
 * The rule for the current program context filter: CICS-supplied programs (names starting DFH)
 * raise no application events, so they are refused. At the LINK_PROGRAM capture point one extra
 * program is allowed: the mirror program DFHMIRS, which links to user programs for distributed
 * program link requests.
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
		if (!program.startsWith("DFH") || (allowExtraProgram && program.equals(EXTRA_PROGRAM)))
			return null;
		return EditorMessages.getString("RuleAppContextCurrentProgram.CicsProgram", new Object[] { program });
	}
}
