package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name and description of a new, renamed or copied capture specification. The name
 * may not be one of the caller's names in use, nor, when it stays in its event specification, the
 * name of another capture specification there.
 */
public class EditCaptureSpecificationNameDialog extends NameDialog {

	private final ArrayList<String> namesTaken = new ArrayList<String>();

	public EditCaptureSpecificationNameDialog(Shell shell, EMCaptureSpecification captureSpecification,
			EditorMode mode, ArrayList<String> namesInUse) {
		super(shell, mode, captureSpecification.getCaptureSpecification().getName(),
				captureSpecification.getCaptureSpecification().getDescription(), "icons/ecl16/capturespec.gif"); //$NON-NLS-1$
		EventCaptureSpecification capSpec = captureSpecification.getCaptureSpecification();
		if (namesInUse != null) {
			namesTaken.addAll(namesInUse);
		}
		// The capture specification itself does not count. A copy goes into the event
		// specification whose names the caller gives in namesInUse, so only those are taken.
		if (mode != EditorMode.Copy && mode != EditorMode.EditCopy && capSpec.getParent() != null) {
			for (EventCaptureSpecification other : capSpec.getParent().getEventCaptureSpecificationList()) {
				if (other != capSpec) {
					namesTaken.add(other.getName());
				}
			}
		}
	}

	@Override
	protected Collection<String> namesTaken() {
		return namesTaken;
	}
}
