package com.ibm.cics.bundle.ui;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Stand-in for the SDK class of the same name, written from its callers: a new-file page whose
 * name (without the file extension) is also checked as a bundle part name by the subclass.
 */
public abstract class NewCICSBundlePartWizardPage extends WizardNewFileCreationPage {

	public NewCICSBundlePartWizardPage(String pageName, IStructuredSelection selection) {
		super(pageName, selection);
	}

	/** @return null when the bundle part name is valid, else the reason */
	protected abstract String specificBundleEntryTypeValidation(String aFileName);

	/** @return the message shown while no name is given */
	protected abstract String getBundleEntryNameRequiredErrorMessage();

	@Override
	protected boolean validatePage() {
		boolean valid = super.validatePage();
		String name = getFileName();
		String extension = getFileExtension();
		if (extension != null && name.toLowerCase().endsWith("." + extension.toLowerCase())) { //$NON-NLS-1$
			name = name.substring(0, name.length() - extension.length() - 1);
		}
		String problem;
		if (name.isEmpty()) {
			problem = getBundleEntryNameRequiredErrorMessage();
		} else if (getErrorMessage() != null) {
			return false; // the platform's own check of container and file name failed
		} else {
			problem = specificBundleEntryTypeValidation(name);
		}
		if (problem != null) {
			setErrorMessage(problem);
			return false;
		}
		return valid;
	}
}
