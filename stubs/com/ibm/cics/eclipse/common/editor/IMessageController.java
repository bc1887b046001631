package com.ibm.cics.eclipse.common.editor;

import org.eclipse.swt.widgets.Control;

/**
 * Stand-in for the SDK interface of the same name, written from its callers: takes the errors
 * that validators report against a control.
 */
public interface IMessageController {

	/** Records (or replaces) the error of the control. */
	void addError(Control control, String message);

	/** Drops the error of the control, if any. */
	void clearError(Control control);
}
