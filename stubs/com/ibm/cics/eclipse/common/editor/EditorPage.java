package com.ibm.cics.eclipse.common.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Stand-in for the SDK class of the same name, written from its callers: a form page of a
 * MultiPageFormEditorPart that builds its contents in createContents and passes the errors
 * reported on its controls to the editor.
 */
public abstract class EditorPage extends FormPage implements IMessageController {

	private final String helpId;
	private String titleText;

	/**
	 * @param helpId context help id of the page, or null for the editor's overall one
	 */
	public EditorPage(MultiPageFormEditorPart editor, String pageId, String title, String helpId) {
		super(editor, pageId, title);
		this.helpId = helpId;
	}

	/** Fills the body of the page's scrolled form (already adapted to the toolkit). */
	protected abstract void createContents(Composite body);

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		if (titleText != null) {
			form.setText(titleText);
		}
		createContents(form.getBody());
		// the form measured itself empty: measure it again, so that it scrolls when too small
		managedForm.reflow(true);
		String help = helpId != null ? helpId : getMultiPageEditor().getOverallHelpContextId();
		if (help != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(form, help);
		}
	}

	/** Sets the form title; kept until the form exists when called earlier. */
	protected void setTitleText(String text) {
		titleText = text;
		if (getManagedForm() != null) {
			getManagedForm().getForm().setText(text);
		}
	}

	public String getPageId() {
		return getId();
	}

	protected FormToolkit getToolkit() {
		return getEditor().getToolkit();
	}

	public void addError(Control control, String message) {
		getMultiPageEditor().addError(control, message);
	}

	public void clearError(Control control) {
		getMultiPageEditor().clearError(control);
	}

	private MultiPageFormEditorPart getMultiPageEditor() {
		return (MultiPageFormEditorPart) getEditor();
	}
}
