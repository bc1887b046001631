package com.ibm.cics.ep.editor;

import com.ibm.cics.ep.editor.editors.EventBindingEditor;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.MarshallException;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.DialogUtil;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Event Binding Editor New Wizard (Eclipse Wizard).
 */
public class NewEventBindingWizard extends  Wizard implements  INewWizard, IExecutableExtension {
	
static final String COPYRIGHT = 
"Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2009, 2016 " +
"All Rights Reserved. US Government Users Restricted Rights - Use, duplication " +
"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private WizardNewFileCreationPage mainPage;
	
	private IWorkbench workbench;
	
	private IStructuredSelection selection;
	
	private IConfigurationElement configurationElement;
	
	private boolean generatesample;
	
	private boolean generateSampleSysOpen;
	private boolean generateSampleSysEnable;
	private boolean generateSampleSysTclass;
	private boolean generateSampleSysDb2;
	private boolean generateSampleSysAbend;
	private boolean generateSampleSysMaxtask;
	private boolean generateSampleCatalogOrder;
	
	private static final Logger logger = Logger.getLogger(NewEventBindingWizard.class.getPackage().getName());
	
	/**
	 * Constructor for NewEventBindingWizard.
	 */
	public NewEventBindingWizard() {
		this.setWindowTitle(EditorMessages.getString("EventBindingEditor.25")); 
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		
		// These flags come from setInitializationData or setGeneratesample and only pick the
		// page's help context. They must be set before pages are added.
		boolean isApplicationSampleWizard = generatesample || generateSampleCatalogOrder;
		
		boolean isSystemExampleWizard =
			generateSampleSysAbend ||
			generateSampleSysDb2 ||
			generateSampleSysEnable ||
			generateSampleSysMaxtask ||
			generateSampleSysOpen ||
			generateSampleSysTclass;
		
		mainPage = new NewEventBindingWizardPage(
				"event.binding.wizardPage", selection,  //$NON-NLS-1$
				isApplicationSampleWizard, isSystemExampleWizard);

		mainPage.setTitle(this.getWindowTitle());
		mainPage.setDescription(EditorMessages.getString("NewEventBindingWizard.1")); //$NON-NLS-1$
		addPage(mainPage);
	}
	
	/**
	 * We will accept the selection in the workbench to see if we can initialize from it.
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		this.setNeedsProgressMonitor(true);
		this.selection = currentSelection;
		this.workbench = workbench;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		/*
		 * Checks happen in the page.
		 */
		IFile file = mainPage.createNewFile(); 

		/*
		 * If no file was created the wizard cannot finish.
		 */
		if (file == null) {
			// Returning false keeps the wizard open.
			return false;
		}

		EventBinding newBinding = null;
		
		// The first flag that is set wins, so generatesample beats generateSampleCatalogOrder,
		// which beats the system samples in this order. A linked file with no flag set gets no
		// binding, so its existing contents are left as they are.
		if (generatesample) {
			newBinding = CreateEventBindings.getCatalogStockStatusOnRewriteEventBinding();
		} else if (generateSampleCatalogOrder) {

			newBinding = CreateEventBindings.getCatalogOrderForDSIEEventBinding();
		} else if (generateSampleSysOpen) {
			newBinding = CreateEventBindings.getSampleFileOpenEventBinding();
		} else if (generateSampleSysEnable) {
			newBinding = CreateEventBindings.getSampleFileEnableEventBinding();
		} else if (generateSampleSysTclass) {
			newBinding = CreateEventBindings.getSampleTranClassEventBinding();
		} else if (generateSampleSysDb2) {
			newBinding = CreateEventBindings.getSampleDb2EventBinding();
		} else if (generateSampleSysAbend) {
			newBinding = CreateEventBindings.getSampleTranAbendEventBinding();
		} else if (generateSampleSysMaxtask) {
			newBinding = CreateEventBindings.getSampleMaxtasksEventBinding();
		} else if (!file.isLinked()) {
			/*
			 * Create an empty event binding
			 */
			newBinding = CreateEventBindings.getEmptyEventBinding();
		}
			
		// A null binding means a linked file with no sample, and nothing is written to it.
		if (newBinding != null) {
			try {
				ByteArrayInputStream byteArrayInputStream = newBinding.marshall();
				// The charset is set to UTF-8 before the marshalled bytes are written to the file.
				file.setCharset("UTF-8", null); //$NON-NLS-1$
				// With force false, a file out of sync with the file system throws CoreException.
				// Both failures are only logged: the editor still opens and finish still returns
				// true, so the new file may be left without a binding.
				file.setContents(byteArrayInputStream, false, false, null);
			} catch (CoreException e) {
				logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),"performFinish",e.getLocalizedMessage(),e); //$NON-NLS-1$
			} catch (MarshallException e) {
				logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),"performFinish",e.getLocalizedMessage(),e); //$NON-NLS-1$
			}
		}
		
		// If there is no active window or page, the editor is not opened, but finish still
		// succeeds.
		final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		try {
			if (window != null) {
				IWorkbenchPage page = window.getActivePage();
				if (page != null) {
					/*
					 * Open the editor with the newly created file
					 */
					IDE.openEditor(page, file, true);
				}
			}
		} catch (PartInitException e) {
			logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),"performFinish",e.getLocalizedMessage(),e); //$NON-NLS-1$
			// window is never null here, because PartInitException can only come from inside the
			// window != null block.
			DialogUtil.openError(window.getShell(), "", e.getMessage(), e);
		}

		BasicNewProjectResourceWizard.updatePerspective(configurationElement);
		// This takes the active window from PlatformUI rather than from the workbench given to
		// init.
		BasicNewProjectResourceWizard.selectAndReveal(file, PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow());

		return true;
	}
	
	/*
	 * Sets initialisation data for the wizard. Usually this will be data that is
	 * associated with a wizard definition within plugin.xml. No page controls
	 * should be accessed in this call as the Wizard Controls have not been created
	 * at this point. In this instance the initialisation data is coming from the
	 * plugin.xml config. It sets the window title and which sample, if any, is
	 * generated into the new file.
	 * 
	 * This will be called when a wizard is being created for a wizard defined in
	 * plugin.xml where extended data is provided.
	 * 
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
	 *      java.lang.String, java.lang.Object)
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName,
			Object data) throws CoreException {
		/*
		 * Pick out information
		 */

		String fileTitle = config.getAttribute("title"); //$NON-NLS-1$
		// This replaces the title set in the constructor.
		this.setWindowTitle(fileTitle);
		String generateSample = config.getAttribute("generateSample"); //$NON-NLS-1$
		if (generateSample != null) {
			// Boolean.valueOf gives true only for "true" in any case; any other value gives false.
			// A missing attribute leaves the field as it was.
			generatesample = Boolean.valueOf(generateSample);
		}
		
		String confGenerateSampleCatalogOrder = config.getAttribute("generateSampleCatalogOrder"); //$NON-NLS-1$
		if (confGenerateSampleCatalogOrder != null) {
			generateSampleCatalogOrder = Boolean.valueOf(confGenerateSampleCatalogOrder);
		}
		
		String generateSampleSysOpen = config.getAttribute("generateSampleSysOpen"); //$NON-NLS-1$
		if (generateSampleSysOpen != null) {
			this.generateSampleSysOpen = Boolean.valueOf(generateSampleSysOpen);
		}
		
		String generateSampleSysEnable = config.getAttribute("generateSampleSysEnable"); //$NON-NLS-1$
		if (generateSampleSysEnable != null) {
			this.generateSampleSysEnable = Boolean.valueOf(generateSampleSysEnable);
		}
		
		String generateSampleSysTclass = config.getAttribute("generateSampleSysTclass"); //$NON-NLS-1$
		if (generateSampleSysTclass != null) {
			this.generateSampleSysTclass = Boolean.valueOf(generateSampleSysTclass);
		}
		
		String generateSampleSysDb2 = config.getAttribute("generateSampleSysDb2"); //$NON-NLS-1$
		if (generateSampleSysDb2 != null) {
			this.generateSampleSysDb2 = Boolean.valueOf(generateSampleSysDb2);
		}
		
		String generateSampleSysAbend = config.getAttribute("generateSampleSysAbend"); //$NON-NLS-1$
		if (generateSampleSysAbend != null) {
			this.generateSampleSysAbend = Boolean.valueOf(generateSampleSysAbend);
		}
		
		String generateSampleSysMaxtask = config.getAttribute("generateSampleSysMaxtask"); //$NON-NLS-1$
		if (generateSampleSysMaxtask != null) {
			this.generateSampleSysMaxtask = Boolean.valueOf(generateSampleSysMaxtask);
		}
		
		// Kept for updatePerspective in performFinish.
		configurationElement = config;
	}

	/**
	 * @param generatesample the generatesample to set
	 */
	public void setGeneratesample(boolean generatesample) {
		// This only affects the page's help context if it is called before addPages. A
		// generateSample attribute read later in setInitializationData overwrites it.
		this.generatesample = generatesample;
	}
	
}
