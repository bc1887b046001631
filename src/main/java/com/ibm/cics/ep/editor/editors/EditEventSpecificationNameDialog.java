package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Asks for the name and description of a new, renamed or copied event specification. The name
 * must be valid and not used by another event specification of the binding. In Copy mode, when the
 * source has capture specifications, the user also chooses whether they are copied too. The values
 * are kept on OK, so the getters stay valid after the dialog is closed and CleanUp() has run.
 */
public class EditEventSpecificationNameDialog extends TitleAreaDialog implements EMConstants {

	/** Longest name accepted by checkName. */
	static final int MAX_NAME_LENGTH = 32;

	private EditorMediator editorMediator;
	private EMEventSpecification eventSpecification;
	private final EditorMode mode;
	private boolean sourceContainsCaptureSpecs = false;

	private Text textName;
	private Text textDescription;
	private Button buttonCopyCaptureSpecs;

	private String name;
	private String description;
	private boolean copyCaptureSpecifications = false;

	public EditEventSpecificationNameDialog(Shell shell, EditorMediator editorMediator,
			EMEventSpecification eventSpecification, EditorMode mode) {
		super(shell);
		this.editorMediator = editorMediator;
		this.eventSpecification = eventSpecification;
		this.mode = mode;
		name = nonNull(eventSpecification.getEventSpecification().getName());
		description = nonNull(eventSpecification.getEventSpecification().getDescription());
	}

	/**
	 * The name rule shared by the event and capture specification name dialogs: not empty, at most
	 * MAX_NAME_LENGTH characters, only letters, digits, '_', '-' and '.', and not one of namesTaken.
	 * 
	 * @return the error text, or null when the name is acceptable
	 */
	public static String checkName(String name, Collection<String> namesTaken) {
		if (name.length() == 0) {
			return EditorMessages.getString("EditEventSpecificationNameDialog.Name.Empty"); //$NON-NLS-1$
		}
		Object[] inserts = { name, MAX_NAME_LENGTH };
		if (name.length() > MAX_NAME_LENGTH || !name.matches("[A-Za-z0-9_.\\-]+")) { //$NON-NLS-1$
			return EditorMessages.getString("EditEventSpecificationNameDialog.Name.Invalid", inserts); //$NON-NLS-1$
		}
		if (namesTaken.contains(name)) {
			return EditorMessages.getString("EditEventSpecificationNameDialog.Name.InUse", inserts); //$NON-NLS-1$
		}
		return null;
	}

	static String nonNull(String s) {
		return (s == null) ? "" : s; //$NON-NLS-1$
	}

	/**
	 * Called before open(): the copy checkbox is shown only in Copy mode when the source has
	 * capture specifications.
	 */
	public void setSourceContainsCaptureSpecs(boolean contains) {
		sourceContainsCaptureSpecs = contains;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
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
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(EditorMessages.getString("EditEventSpecificationNameDialog.Title." + mode)); //$NON-NLS-1$
		newShell.setImage(ImageCache.getImage("icons/ecl16/eventspec.gif")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.ibm.cics.ep.editor.EditEventSpecificationName"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(EditorMessages.getString("EditEventSpecificationNameDialog.Title." + mode)); //$NON-NLS-1$
		setTitleImage(ImageCache.getImage("icons/wizban/capturespecaddwiz.gif")); //$NON-NLS-1$
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		body.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());

		new Label(body, SWT.NONE).setText(EditorMessages.getString("EditEventSpecificationNameDialog.Name")); //$NON-NLS-1$
		textName = new Text(body, SWT.BORDER);
		textName.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).create());
		textName.setText(name);
		textName.setTextLimit(MAX_NAME_LENGTH);

		new Label(body, SWT.NONE).setText(EditorMessages.getString("EditEventSpecificationNameDialog.Description")); //$NON-NLS-1$
		textDescription = new Text(body, SWT.BORDER);
		textDescription.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		textDescription.setText(description);

		if (mode == EditorMode.Copy && sourceContainsCaptureSpecs) {
			buttonCopyCaptureSpecs = new Button(body, SWT.CHECK);
			buttonCopyCaptureSpecs.setText(EditorMessages.getString("EditEventSpecificationNameDialog.CopyCaptureSpecs")); //$NON-NLS-1$
			buttonCopyCaptureSpecs.setSelection(true);
			buttonCopyCaptureSpecs.setLayoutData(GridDataFactory.fillDefaults().span(2, 1).create());
		}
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
		ArrayList<String> namesTaken = new ArrayList<String>();
		for (EMEventSpecification other : editorMediator.getEMEventBinding().getEventSpecifications()) {
			if (other != eventSpecification
					&& other.getEventSpecification() != eventSpecification.getEventSpecification()) {
				namesTaken.add(other.getEventSpecification().getName());
			}
		}
		String error = checkName(textName.getText(), namesTaken);
		setErrorMessage(error);
		if (error == null) {
			setMessage(EditorMessages.getString("EditEventSpecificationNameDialog.Message")); //$NON-NLS-1$
		}
		getButton(IDialogConstants.OK_ID).setEnabled(error == null);
	}

	@Override
	protected void okPressed() {
		name = textName.getText();
		description = textDescription.getText();
		copyCaptureSpecifications = buttonCopyCaptureSpecs != null && buttonCopyCaptureSpecs.getSelection();
		super.okPressed();
	}
}
