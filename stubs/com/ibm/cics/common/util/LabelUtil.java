package com.ibm.cics.common.util;

/**
 * Stand-in for the SDK class of the same name, written from its callers.
 */
public class LabelUtil {

	/** @return the label ending in a colon (one is added when missing) */
	public static String appendColon(String label) {
		return label.endsWith(":") ? label : label + ":"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
