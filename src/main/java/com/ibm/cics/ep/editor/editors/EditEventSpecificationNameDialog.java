package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name and description of a new, renamed or copied event specification. The name
 * must be valid and not used by another event specification of the binding. In Copy mode, when the
 * source has capture specifications, the user also chooses whether they are copied too. The values
 * are kept on OK, so the getters stay valid after the dialog is closed and CleanUp() has run.
 */
public class EditEventSpecificationNameDialog extends NameDialog {

	private EditorMediator editorMediator;
	private EMEventSpecification eventSpecification;
	private boolean sourceContainsCaptureSpecs = false;

	private Button buttonCopyCaptureSpecs;
	private boolean copyCaptureSpecifications = false;

	public EditEventSpecificationNameDialog(Shell shell, EditorMediator editorMediator,
			EMEventSpecification eventSpecification, EditorMode mode) {
		super(shell, mode, eventSpecification.getEventSpecification().getName(),
				eventSpecification.getEventSpecification().getDescription(), "icons/ecl16/eventspec.gif"); //$NON-NLS-1$
		this.editorMediator = editorMediator;
		this.eventSpecification = eventSpecification;
	}

	/**
	 * Called before open(): the copy checkbox is shown only in Copy mode when the source has
	 * capture specifications.
	 */
	public void setSourceContainsCaptureSpecs(boolean contains) {
		sourceContainsCaptureSpecs = contains;
	}

	public boolean isCopyCaptureSpecifications() {
		return copyCaptureSpecifications;
	}

	/**
	 * Drops the references to the editor and the event specification; the getters keep working.
	 */
	public void CleanUp() {
		editorMediator = null;
		eventSpecification = null;
	}

	@Override
	protected void createExtraControls(Composite body) {
		if (mode == EditorMode.Copy && sourceContainsCaptureSpecs) {
			buttonCopyCaptureSpecs = new Button(body, SWT.CHECK);
			buttonCopyCaptureSpecs.setText(EditorMessages.getString("EditEventSpecificationNameDialog.CopyCaptureSpecs")); //$NON-NLS-1$
			buttonCopyCaptureSpecs.setSelection(true);
			buttonCopyCaptureSpecs.setLayoutData(GridDataFactory.fillDefaults().span(2, 1).create());
		}
	}

	@Override
	protected Collection<String> namesTaken() {
		ArrayList<String> namesTaken = new ArrayList<String>();
		for (EMEventSpecification other : editorMediator.getEMEventBinding().getEventSpecifications()) {
			if (other != eventSpecification
					&& other.getEventSpecification() != eventSpecification.getEventSpecification()) {
				namesTaken.add(other.getEventSpecification().getName());
			}
		}
		return namesTaken;
	}

	@Override
	protected void okPressed() {
		copyCaptureSpecifications = buttonCopyCaptureSpecs != null && buttonCopyCaptureSpecs.getSelection();
		super.okPressed();
	}
}
