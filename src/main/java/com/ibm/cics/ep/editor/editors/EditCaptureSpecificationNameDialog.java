package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Asks for the name and description of a renamed or copied capture specification. The name must
 * pass EditEventSpecificationNameDialog.checkName against the caller's names in use and the names
 * of the other capture specifications of the same event specification. The values are kept on OK,
 * so the getters stay valid after the dialog is closed.
 */
public class EditCaptureSpecificationNameDialog extends TitleAreaDialog implements EMConstants {

	private final EventCaptureSpecification captureSpecification;
	private final EditorMode mode;
	private final ArrayList<String> namesTaken = new ArrayList<String>();

	private Text textName;
	private Text textDescription;

	private String name;
	private String description;

	public EditCaptureSpecificationNameDialog(Shell shell, EMCaptureSpecification captureSpecification,
			EditorMode mode, ArrayList<String> namesInUse) {
		super(shell);
		this.captureSpecification = captureSpecification.getCaptureSpecification();
		this.mode = mode;
		if (namesInUse != null) {
			namesTaken.addAll(namesInUse);
		}
		// The capture specification itself does not count. A copy goes into the event
		// specification whose names the caller gives in namesInUse, so only those are taken.
		if (mode != EditorMode.Copy && mode != EditorMode.EditCopy && this.captureSpecification.getParent() != null) {
			for (EventCaptureSpecification other : this.captureSpecification.getParent()
					.getEventCaptureSpecificationList()) {
				if (other != this.captureSpecification) {
					namesTaken.add(other.getName());
				}
			}
		}
		name = EditEventSpecificationNameDialog.nonNull(this.captureSpecification.getName());
		description = EditEventSpecificationNameDialog.nonNull(this.captureSpecification.getDescription());
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(EditorMessages.getString("EditCaptureSpecificationNameDialog.Title." + mode)); //$NON-NLS-1$
		newShell.setImage(ImageCache.getImage("icons/ecl16/capturespec.gif")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.ibm.cics.ep.editor.EditCaptureSpecificationName"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(EditorMessages.getString("EditCaptureSpecificationNameDialog.Title." + mode)); //$NON-NLS-1$
		setTitleImage(ImageCache.getImage("icons/wizban/capturespecaddwiz.gif")); //$NON-NLS-1$
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		body.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());

		new Label(body, SWT.NONE).setText(EditorMessages.getString("EditCaptureSpecificationNameDialog.Name")); //$NON-NLS-1$
		textName = new Text(body, SWT.BORDER);
		textName.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).create());
		textName.setText(name);
		textName.setTextLimit(EditEventSpecificationNameDialog.MAX_NAME_LENGTH);

		new Label(body, SWT.NONE).setText(EditorMessages.getString("EditCaptureSpecificationNameDialog.Description")); //$NON-NLS-1$
		textDescription = new Text(body, SWT.BORDER);
		textDescription.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		textDescription.setText(description);

		textName.addModifyListener(e -> validate());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		validate();
		textName.setFocus();
		textName.selectAll();
	}

	/**
	 * Shows the name error, if any, and enables OK only for an acceptable name.
	 */
	private void validate() {
		String error = EditEventSpecificationNameDialog.checkName(textName.getText(), namesTaken);
		setErrorMessage(error);
		if (error == null) {
			setMessage(EditorMessages.getString("EditCaptureSpecificationNameDialog.Message")); //$NON-NLS-1$
		}
		getButton(IDialogConstants.OK_ID).setEnabled(error == null);
	}

	@Override
	protected void okPressed() {
		name = textName.getText();
		description = textDescription.getText();
		super.okPressed();
	}
}
