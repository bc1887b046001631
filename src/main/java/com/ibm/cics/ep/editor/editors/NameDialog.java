package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.Collection;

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
 * Asks for the name and description of an event or capture specification. The name must pass
 * checkName against the names that the subclass says are taken. The values are kept on OK, so the
 * getters stay valid after the dialog is closed. Texts are the message keys that start with the
 * subclass's simple name.
 */
public abstract class NameDialog extends TitleAreaDialog implements EMConstants {

	/** Longest name accepted by checkName. */
	static final int MAX_NAME_LENGTH = 32;

	protected final EditorMode mode;
	private final String keyPrefix = getClass().getSimpleName() + '.';
	private final String shellImage;

	private Text textName;
	private Text textDescription;

	private String name;
	private String description;

	NameDialog(Shell shell, EditorMode mode, String name, String description, String shellImage) {
		super(shell);
		this.mode = mode;
		this.name = (name == null) ? "" : name; //$NON-NLS-1$
		this.description = (description == null) ? "" : description; //$NON-NLS-1$
		this.shellImage = shellImage;
	}

	/**
	 * The name rule of event and capture specifications: not empty, at most MAX_NAME_LENGTH
	 * characters, only letters, digits, '_', '-' and '.', and not one of namesTaken.
	 * 
	 * @return the error text, or null when the name is acceptable
	 */
	public static String checkName(String name, Collection<String> namesTaken) {
		if (name.length() == 0) {
			return EditorMessages.getString("NameDialog.Name.Empty"); //$NON-NLS-1$
		}
		Object[] inserts = { name, MAX_NAME_LENGTH };
		if (name.length() > MAX_NAME_LENGTH || !name.matches("[A-Za-z0-9_.\\-]+")) { //$NON-NLS-1$
			return EditorMessages.getString("NameDialog.Name.Invalid", inserts); //$NON-NLS-1$
		}
		if (namesTaken.contains(name)) {
			return EditorMessages.getString("NameDialog.Name.InUse", inserts); //$NON-NLS-1$
		}
		return null;
	}

	/** @return the names that the name may not be */
	protected abstract Collection<String> namesTaken();

	/** Adds controls below the description; none by default. */
	protected void createExtraControls(Composite body) {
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
		newShell.setText(EditorMessages.getString(keyPrefix + "Title." + mode)); //$NON-NLS-1$
		newShell.setImage(ImageCache.getImage(shellImage));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell,
				"com.ibm.cics.ep.editor." + getClass().getSimpleName().replace("Dialog", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(EditorMessages.getString(keyPrefix + "Title." + mode)); //$NON-NLS-1$
		setTitleImage(ImageCache.getImage("icons/wizban/capturespecaddwiz.gif")); //$NON-NLS-1$
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		body.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());

		new Label(body, SWT.NONE).setText(EditorMessages.getString(keyPrefix + "Name")); //$NON-NLS-1$
		textName = new Text(body, SWT.BORDER);
		textName.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).create());
		textName.setText(name);
		textName.setTextLimit(MAX_NAME_LENGTH);

		new Label(body, SWT.NONE).setText(EditorMessages.getString(keyPrefix + "Description")); //$NON-NLS-1$
		textDescription = new Text(body, SWT.BORDER);
		textDescription.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(300, SWT.DEFAULT).create());
		textDescription.setText(description);

		createExtraControls(body);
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
		String error = checkName(textName.getText(), namesTaken());
		setErrorMessage(error);
		if (error == null) {
			setMessage(EditorMessages.getString(keyPrefix + "Message")); //$NON-NLS-1$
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
