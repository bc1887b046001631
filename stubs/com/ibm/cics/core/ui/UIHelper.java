package com.ibm.cics.core.ui;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Stand-in for the SDK class of the same name, written from its callers: marks controls the
 * user has touched (dirty) and shows error and required-field decorations on controls.
 */
public class UIHelper {

	private static final String DIRTY = "UIHelper.dirty"; //$NON-NLS-1$
	private static final String ERROR_DECORATION = "UIHelper.errorDecoration"; //$NON-NLS-1$

	public static void setDirty(Control control) {
		control.setData(DIRTY, Boolean.TRUE);
	}

	public static boolean isDirty(Control control) {
		return Boolean.TRUE.equals(control.getData(DIRTY));
	}

	/** Shows an error decoration with the message on the control. */
	public static void errorControl(Control control, String message) {
		ControlDecoration decoration = (ControlDecoration) control.getData(ERROR_DECORATION);
		if (decoration == null) {
			decoration = decorate(control, SWT.LEFT | SWT.TOP, FieldDecorationRegistry.DEC_ERROR);
			control.setData(ERROR_DECORATION, decoration);
		}
		decoration.setDescriptionText(message);
		decoration.show();
	}

	public static void clearError(Control control) {
		ControlDecoration decoration = (ControlDecoration) control.getData(ERROR_DECORATION);
		if (decoration != null) {
			decoration.hide();
		}
	}

	/** Marks the control (usually the label of a field) as required. */
	public static void addRequiredControlDecoration(Control control) {
		decorate(control, SWT.RIGHT | SWT.TOP, FieldDecorationRegistry.DEC_REQUIRED);
	}

	private static ControlDecoration decorate(Control control, int position, String decorationId) {
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(decorationId);
		ControlDecoration decoration = new ControlDecoration(control, position);
		decoration.setImage(fieldDecoration.getImage());
		decoration.setDescriptionText(fieldDecoration.getDescription());
		return decoration;
	}
}
