package com.ibm.cics.bundle.sm.internal;

/**
 * Stand-in for the SDK class of the same name, written from its callers: checks the name of an
 * event binding bundle part (the file name without its extension).
 */
public class BundleEventBindingValidator {

	private static final int MAX_LENGTH = 32;

	/** @return null when the name is valid, else the reason */
	public String validateName(String name) {
		if (name == null || name.isEmpty()) {
			return "The name must not be empty."; //$NON-NLS-1$
		}
		if (!name.matches("[A-Za-z0-9$@#._-]+")) { //$NON-NLS-1$
			return "The name may contain only letters, digits and the characters $ @ # . - _"; //$NON-NLS-1$
		}
		if (name.length() > MAX_LENGTH) {
			return "The name must not be longer than " + MAX_LENGTH + " characters."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}
}
