/*
 * Shows one radio button per float data type choice from the editor mediator and keeps the chosen
 * text in a field that getType reads after the dialog closes. The choices are fetched once in the
 * constructor, so the preset type, the buttons and their listeners all use the same array. Each
 * listener writes the field only when its own button becomes selected, because SWT also sends a
 * selection event to the radio button that loses the selection.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.resource.EditorMessages;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Asks which floating point type (one of the editor's float data type choices, in friendly form) a
 * language structure field has. The first choice is selected at the start.
 */
public class EditFloatTypeDialog extends TitleAreaDialog {

	private final String[] choices;

	private String type;

	public EditFloatTypeDialog(Shell shell, EditorMediator editorMediator) {
		super(shell);
		choices = editorMediator.getFloatDataTypeOperatorChoices();
		// With an empty choice array no radio button is drawn and getType returns null.
		type = (choices.length > 0) ? choices[0] : null;
	}

	/**
	 * @return the chosen friendly float type
	 */
	public String getType() {
		// Still the first choice if the user pressed OK without touching a button.
		return type;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(EditorMessages.getString("EditFloatTypeDialog.Title")); //$NON-NLS-1$
		newShell.setImage(ImageCache.getImage("icons/ecl16/langstructedit.gif")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.ibm.cics.ep.editor.EditFloatType"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(EditorMessages.getString("EditFloatTypeDialog.Title")); //$NON-NLS-1$
		setMessage(EditorMessages.getString("EditFloatTypeDialog.Message")); //$NON-NLS-1$
		setTitleImage(ImageCache.getImage("icons/wizban/languagestructureeditwiz.gif")); //$NON-NLS-1$
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		body.setLayout(GridLayoutFactory.swtDefaults().create());

		for (final String choice : choices) {
			final Button radio = new Button(body, SWT.RADIO);
			radio.setText(choice);
			// Only the button whose text equals the preset type starts selected, so at first it is
			// the first button.
			radio.setSelection(choice.equals(type));
			radio.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Without this check the button being deselected would overwrite the type with
					// its own text.
					if (radio.getSelection()) {
						type = choice;
					}
				}
			});
		}
		return area;
	}
}
