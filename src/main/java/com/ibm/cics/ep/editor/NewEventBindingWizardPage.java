/*
 * A wizard page for creating an event binding file in a CICS bundle, built on the shared
 * bundle-part page. The constructor fixes the extension and banner image and keeps two flags from
 * the creating wizard. Name checks go to a BundleEventBindingValidator. Once the controls are
 * built, createControl attaches a help ID chosen from those flags and then validates the page.
 */
package com.ibm.cics.ep.editor;

import com.ibm.cics.bundle.sm.internal.BundleEventBindingValidator;
import com.ibm.cics.bundle.ui.NewCICSBundlePartWizardPage;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.resource.EditorMessages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class NewEventBindingWizardPage extends NewCICSBundlePartWizardPage implements EMConstants {

static final String COPYRIGHT = 
"Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2009, 2015 " +
"All Rights Reserved. US Government Users Restricted Rights - Use, duplication " +
"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	

	/**
	 * Each page creates its own validator, used only for file name checks.
	 */
	BundleEventBindingValidator bundleEventBindingValidator = new BundleEventBindingValidator();

	private boolean isSystemExampleWizard;
	private boolean isApplicationSampleWizard;
	
	/**
	 * Constructor for NewEventBindingWizardPage.
	 * 
	 * @param pageName
	 * @param selection
	 * @param isApplicationSampleWizard 
	 * @param isSystemExampleWizard 
	 * 
	 */
	public NewEventBindingWizardPage(String pageName, IStructuredSelection selection, boolean isApplicationSampleWizard, boolean isSystemExampleWizard) {
		super(pageName, selection);
		setFileExtension("evbind"); //$NON-NLS-1$
		setImageDescriptor(Activator.getImageDescriptor("icons/wizban/eventbindingcreatewiz.gif")); //$NON-NLS-1$
		this.isSystemExampleWizard = isSystemExampleWizard;
		this.isApplicationSampleWizard = isApplicationSampleWizard;
	}
	
	
	/**
	 * The validator's message for the proposed name is returned as it comes, with no changes here.
	 */
	protected String specificBundleEntryTypeValidation(String aFileName) {
		return bundleEventBindingValidator.validateName(aFileName);
	}
	
	protected String getBundleEntryNameRequiredErrorMessage() {
		return EditorMessages.getString("NewEventBindingWizardPage.1"); //$NON-NLS-1$
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		
		String helpID = null;
		
		// The system-example flag is tested first, so if both flags are true the help ID ends in
		// PageExample, not PageAppExample.
		if (isSystemExampleWizard) {
			helpID = "com.ibm.cics.ep.editor.NewEventBindingWizardPageExample"; //$NON-NLS-1$
		} else if (isApplicationSampleWizard) {
			helpID = "com.ibm.cics.ep.editor.NewEventBindingWizardPageAppExample"; //$NON-NLS-1$
		} else {
			helpID = "com.ibm.cics.ep.editor.NewEventBindingWizardPage"; //$NON-NLS-1$
		}
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.getControl(), helpID);
		
		// Runs after the help is attached, once the superclass has built the controls, so the
		// page's first message and completion state come from the name already in them.
		validatePage();
	}

	
}
