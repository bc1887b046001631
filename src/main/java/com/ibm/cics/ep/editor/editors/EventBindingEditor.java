/*
 * Provides the multi-page form editor for event binding (.evbind) and EP adapter (.epadapter)
 * files. init chooses the model kind from the file extension, loads the file into an
 * EMEventBinding or an EMEPAdapter, and registers a workspace listener; createPages then adds the
 * pages that edit that model. Pages report edits through setDirty, and doSave writes the model
 * back to the same file and drops the undo history. navigateToRoute turns a route of named model
 * components into page switches and tab selections. The closing flag is shared by partRemoved, the
 * perspective listener and isClosing.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.bundle.core.VariableResolver;
import com.ibm.cics.common.util.Debug;
import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.eclipse.common.editor.IError;
import com.ibm.cics.eclipse.common.editor.MultiPageFormEditorPart;
import com.ibm.cics.ep.editor.listeners.ResourceChangeListener;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEPAdapter;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.editor.model.outline.OutlinePage;
import com.ibm.cics.ep.editor.pages.DispatcherPage;
import com.ibm.cics.ep.editor.pages.EventBindingPage;
import com.ibm.cics.ep.editor.pages.SpecPageSimple;
import com.ibm.cics.ep.importers.LanguageSubstructure;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.RawFriendly;
import com.ibm.cics.ep.model.eventbinding.ModelComponent;
import com.ibm.cics.ep.model.eventbinding.capture.DataType;
import com.ibm.cics.ep.model.navigator.NamedModelComponent;
import com.ibm.cics.ep.model.navigator.Route;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener3;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.ide.IGotoMarker;

/**
 * Event Binding Editor
 * 
 * An EventBindingEditor extends MultiPageFormEditorPart and edits an event
 * binding (.evbind) or EP adapter (.epadapter) file in its pages
 * 
 * Uses EMEventBinding as a data container for the edited file
 */
public class EventBindingEditor extends MultiPageFormEditorPart implements EMConstants, IGotoMarker {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2009, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	/**
	 * Trace sink for logString; each entry carries the time since the previous entry.
	 */
	private static final Debug debug = new Debug(EventBindingEditor.class);

	private DispatcherPage dispatcherPage = null;  // The dispatcher page
	private EventBindingPage ebPage = null;  // The event binding page
	private EMEventBinding eMeventBinding = null; // Object containing data being edited on this page
	private IFile file = null; // Representation on disk of this editor's input
	private IFileEditorInput iFileEditorInput = null;  // Editor's input
	private InputStream inputStream = null;  // Input data for editor
	private boolean isPageModified = false;  // has the editor been modified?
	private SpecPageSimple specPageSimple = null;  // The specification page
	protected FormToolkit toolkit = null;

	
	/**
	 * Start point for logString's elapsed time, so the first entry measures from the editor's
	 * construction.
	 */
	private long lastEntryTime = System.currentTimeMillis();
	/**
	 * Both choice lists are built once in the constructor and handed out as the same arrays by
	 * their getters.
	 */
	private String[] dataTypeOperatorChoices;
	private String[] floatDataTypeOperatorChoices;
	private OutlinePage myOutlinePage;
	private LanguageSubstructure languageSubStructure = null;

	@SuppressWarnings("unused")
	private final boolean showOutlineView = false;

	/**
	 * Named after the package and used for save and marker errors; other classes reach it through
	 * getLogger.
	 */
	private static final Logger logger = Logger
			.getLogger(EventBindingEditor.class.getPackage().getName());
	/**
	 * Property id fired to listeners at the start of doSave, before the model is written.
	 */
	public static final int BINDING_SAVED = 3699843;

	public EventBindingEditor() {
		super();
		// The choice lists are filled before any page exists, so pages can read them while they
		// build their controls.
		initialiseOperatorChoices();
		perspectiveListener = new PerspectiveListener();
		// Registered on the window that is active at construction; dispose removes it again.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(perspectiveListener);
	}

	/**
	 * Stays null until init has loaded the file, which is why dispose checks it before removing
	 * it.
	 */
	private IResourceChangeListener resourceChangeListener;
	private IWorkbenchPart workbenchPart;
	/**
	 * Set by partRemoved just before the close, or by the perspective listener when an editor
	 * close is reported; reported by isClosing.
	 */
	private boolean closing = false;
	private final PerspectiveListener perspectiveListener;

	@Override
	public void trackFocus(Composite aComposite) {
		super.trackFocus(aComposite);
	}

	/**
	 * Save the event binding after the form editor is changed
	 */
	public void doSave(IProgressMonitor monitor) {
		try {
			// Listeners hear BINDING_SAVED before the model is written, so they can act on the
			// model first.
			firePropertyChange(BINDING_SAVED);
			eMeventBinding.Save(file, monitor);
			// Reached only if Save returns normally; on an exception the flag stays set and the
			// editor stays dirty.
			isPageModified = false;
			super.isDirty();

			firePropertyChange(IEditorPart.PROP_DIRTY); // clear dirty markers

			// drop the undo and redo history of this editor
			PlatformUI.getWorkbench().getOperationSupport().getOperationHistory().dispose(getUndoContext(), true, true,
					true);

		} catch (Exception e) {
			// On any failure the error is logged with its stack trace and shown to the user in a
			// dialog, and the dirty state is kept.
			String title = EditorMessages.getString("EventBindingEditor.2"); //$NON-NLS-1$
			logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),
					"doSave", e.getLocalizedMessage(), e); //$NON-NLS-1$
			MessageBox.errorBox(getShell(), title, e.toString());
		}
	}

	public void doSaveAs() {}

	public Object getAdapter(Class adapter) {
		return super.getAdapter(adapter);
	}

	/**
	 * Builds the code page names offered to the user: a localised default label first, then every
	 * charset name the JVM supports, in the sorted order of Charset.availableCharsets.
	 */
	public String[] getCodepagesAvailable() {
		LinkedList<String> codepages = new LinkedList<String>();
		codepages.addAll(Charset.availableCharsets().keySet());
		String defaultCodepage = EditorMessages.getString("EventBindingEditor.4"); //$NON-NLS-1$
		codepages.addFirst(defaultCodepage);
		return codepages.toArray(new String[0]);
	}

	public String[] getDataTypeOperatorChoices() {
		return this.dataTypeOperatorChoices;
	}

	public String[] getFloatDataTypeOperatorChoices() {
		return this.floatDataTypeOperatorChoices;
	}
	
	public DispatcherPage getDispatcherPage() {
		return dispatcherPage;
	}

	/**
	 * 
	 * @return the event binding page
	 */
	public EventBindingPage getEbPage() {
		return ebPage;
	}

	/**
	 * 
	 * @return the root event binding object
	 */
	public EMEventBinding getEMEventBinding() {
		return eMeventBinding;
	}
	
	public Image getImage(String name) {
		return ImageCache.getImage(name);
	}

	public LanguageSubstructure getLanguageSubStructure() {
		return languageSubStructure;
	}

	/**
	 * @return the specification page
	 */
	public SpecPageSimple getSpecPageSimple() {
		return specPageSimple;
	}
	
    /**
     * init() - Do any initialization necessary
     */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);

		String name = input.getName();
		// Takes the text after the last dot, e.g. "orders.evbind" gives "evbind"; a name with no
		// dot yields the whole name, since lastIndexOf returns -1.
		String extension = name.substring(name.lastIndexOf(".") + 1, name.length());
		if (extension.equalsIgnoreCase("evbind")) {
			editorType = EditorType.EVBIND;
		} else if (extension.equalsIgnoreCase("epadapter")) {
			editorType = EditorType.EPADAPTER;
		} else {
			// Any other extension, compared case-insensitively, stops the editor from opening.
			throw new PartInitException(EditorMessages.getString("EventBindingEditor.InvalidFileExtenstion"));
		}

		setPartName(name);
		workbenchPart = site.getPart();

		if (input instanceof IFileEditorInput) {
			iFileEditorInput = (IFileEditorInput) input;
			file = iFileEditorInput.getFile();
			// The try-with-resources closes the file contents once loading is done or has failed.
			try (InputStream contents = file.getContents()) {
				inputStream = new BufferedInputStream(contents);
				// Files that still contain unresolved variables are rejected before any model is
				// built.
				if (VariableResolver.streamContainsVariables(inputStream)) {
					throw new PartInitException(MessageFormat
							.format(EditorMessages.getString("EventBindingEditor.inputContainsVariables"), file.getName())); //$NON-NLS-1$
				}

				// Both cases pass the editor to a new EditorMediator; EPADAPTER builds the
				// EMEPAdapter form of the model.
				switch (editorType) {
				case EVBIND:
					eMeventBinding = new EMEventBinding(new EditorMediator(this));
					break;

				case EPADAPTER:
					eMeventBinding = new EMEPAdapter(new EditorMediator(this));
					break;
				}

				// Reads the whole file into the model; any failure here is wrapped below into a
				// PartInitException with the message and cause.
				eMeventBinding.Load(inputStream);

			} catch (CoreException e) {
				PartInitException partInitException = new PartInitException(
						EditorMessages.getString("EventBindingEditor.6") + e.getMessage(), e);
				throw partInitException;
			} catch (Exception e) {
				PartInitException partInitException = new PartInitException(
						EditorMessages.getString("EventBindingEditor.6") + e.getMessage(), e);
				throw partInitException;
			}

			// Registered only after a successful load, for post-change, pre-close, pre-delete and
			// pre- and post-build workspace events.
			resourceChangeListener = new ResourceChangeListener(this);
			ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener,
					IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE
							| IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_BUILD
							| IResourceChangeEvent.POST_BUILD);

		} else {
			// Inputs that are not workspace files cannot be edited and are rejected.
			PartInitException partInitException = new PartInitException(
					EditorMessages.getString("EventBindingEditor.7")); //$NON-NLS-1$
			throw partInitException;
		}
	}

	public void partRemoved(IPath workspacePartPath) {
		// Acts only when the removed resource is this editor's file; other paths are ignored.
		if (file.getFullPath().equals(workspacePartPath)) {
			// The close is queued on the display thread rather than run in the caller's thread.
			getSite().getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					// Set before closeEditor, so isClosing() already reports true while the close
					// is in progress. Passing false closes without prompting and discards unsaved
					// edits. closeEditor disposes the editor.
					closing = true;
					getSite().getPage().closeEditor((IEditorPart) workbenchPart, false);
				}
			});
		}
	}
	
	public Shell getShell() {
		return getSite().getShell();
	}

	@Override
	public void dispose() {
		// init may have failed before the listener was created, leaving it null.
		if (resourceChangeListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
		}
		getSite().getWorkbenchWindow().removePerspectiveListener(perspectiveListener);
		super.dispose();
	}

	/**
	 * @return true if the editor has been modified
	 */
	public boolean isDirty() {

		// Dirty when a page has called setDirty since the last save, or when the superclass
		// reports its own dirty state.
		if (isPageModified || super.isDirty()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSaveAsAllowed() {
		return true;
	}


	/**
	 * Print the string to the trace with time filled in
	 * 
	 * @param logString
	 *            to be logged
	 */
	public void logString(String logString) {
		// Example: called 250 ms after the previous entry, the trace gets the 14-character time
		// "+" plus ten spaces and "250", then ": " and the text.
		long currentTime = System.currentTimeMillis();

		StringBuffer debugString = new StringBuffer();
		debugString.append(formatElapsedTime(currentTime - lastEntryTime)).append(": ").append(logString); //$NON-NLS-1$

		debug.event("logString", debugString.toString()); //$NON-NLS-1$

		lastEntryTime = currentTime;
	}

	public FormToolkit safeGetToolkit() {
		// Fetched lazily on first use and cached for later calls.
		if (toolkit == null) {
			toolkit = getFormToolkit();
		}
		return toolkit;
	}
	
	/**
	 * Mark that the editor has been modified
	 */
	public void setDirty() {
		// Read before the flag is set, so PROP_DIRTY fires only on the change from clean to dirty
		// and not on every edit.
		boolean wasDirty = isDirty();
		isPageModified = true;
		
		if (!wasDirty) {
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	/**
	 * Accessor method
	 * 
	 * @param languageSubStructure
	 *            the languageSubStructure to set
	 */
	public void setLanguageSubStructure(LanguageSubstructure languageSubStructure) {
		this.languageSubStructure = languageSubStructure;
	}

	/**
	 * Format the time stamp
	 * 
	 * Turn the difference between now and the last recorded time into a string
	 * on the form +hh:mm:ss.SSS, +mm:ss.SSS, +ss.SSS or +SSS, padded to 14
	 * characters
	 * 
	 * @param elapsed time in msecs
	 * @return +SSS formatted string
	 */
	private String formatElapsedTime(long elapsed) {
		// Examples: 65432 ms is under an hour, so "mm:ss.SSS" gives "01:05.432", which is
		// left-padded with spaces to 13 characters and prefixed with "+"; 500 ms gives "500"
		// padded the same way.
		Date elapsedDate = new Date(elapsed);
		StringBuffer padder;
		int resultStringSize = 14;

		SimpleDateFormat formatMilli = new SimpleDateFormat("SSS");
		SimpleDateFormat formatSecs = new SimpleDateFormat("ss.SSS");
		SimpleDateFormat formatMins = new SimpleDateFormat("mm:ss.SSS");
		SimpleDateFormat formatHours = new SimpleDateFormat("HH:mm:ss.SSS");
		// The elapsed time is read as a time since the epoch in UTC, so no local zone offset is
		// added to it.
		for (SimpleDateFormat format : new SimpleDateFormat[] { formatMilli, formatSecs, formatMins, formatHours }) {
			format.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		}
		long MILLIS_PER_SEC = 1000;
		long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SEC;
		long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

		// Zero or negative elapsed time yields 14 spaces, keeping the trace columns aligned.
		if (elapsed > 0) {
			String result;
			if (elapsed < MILLIS_PER_SEC) {
				result = formatMilli.format(elapsedDate);
			} else if (elapsed < MILLIS_PER_MINUTE) {
				result = formatSecs.format(elapsedDate);
			} else if (elapsed < MILLIS_PER_HOUR) {
				result = formatMins.format(elapsedDate);
			} else {
				result = formatHours.format(elapsedDate);
			}
			padder = new StringBuffer(result);

			// Pads to one less than the width so the leading "+" makes exactly 14 characters.
			while (padder.length() < resultStringSize - 1) {
				padder.insert(0, ' ');
			}

			padder.insert(0, '+');
		} else {
			padder = new StringBuffer(resultStringSize);
			for (int i = 0; i < resultStringSize; i++) {
				padder.append(' ');
			}
		}
		return padder.toString();
	}

	/**
	 * Initialise all the lists of operators
	 */
	private void initialiseOperatorChoices() {

		// One friendly string per DataType constant, in the enum's declared order.
		DataType[] dataTypes = DataType.values();
		dataTypeOperatorChoices = new String[dataTypes.length];

		int offset = 0;
		for (DataType dataType : dataTypes) {
			String rawDataType = dataType.toString();
			dataTypeOperatorChoices[offset++] = RawFriendly.rawValueToFriendlyString(rawDataType);
		}

		// The float list has room for three entries, filled from DataType.getFloatValueList in its
		// order.
		floatDataTypeOperatorChoices = new String[3];
		offset = 0;
		for (String floatType : DataType.getFloatValueList()) {
			String friendlyFloatType = new String(RawFriendly.rawValueToFriendlyString(floatType));

			floatDataTypeOperatorChoices[offset++] = friendlyFloatType;
		}

	}

	protected void addPageBusinessEventCapSpec() {
		addPage(new EditorPage(this, "BECS", EditorMessages.getString("EventBindingEditor.22"), null) { //$NON-NLS-1$ //$NON-NLS-2$
			protected void createContents(Composite aComposite) {
				setTitleText(EditorMessages.getString("EventBindingEditor.23")); //$NON-NLS-1$
				TableWrapLayout tableWrapLayout = new TableWrapLayout();
				tableWrapLayout.numColumns = 2;
				aComposite.setLayout(tableWrapLayout);

			}
		});
	}

	/**
	 * Create pages for the editor.
	 */
	protected void createPages() {

	    // Binding files get the binding and specification pages; adapter files get only the
	    // dispatcher page, so ebPage and specPageSimple stay null for them.
	    if (editorType == EMConstants.EditorType.EVBIND) {
    		ebPage = new EventBindingPage(this, "Binding", EditorMessages.getString("EventBindingEditor.25"));
    		addPage(ebPage);
    		specPageSimple = new SpecPageSimple(this, "Specification", EditorMessages.getString("EventBindingEditor.27"));
    		addPage(specPageSimple);
		}

		dispatcherPage = new DispatcherPage(this, "Dispatcher", EditorMessages.getString("EventBindingEditor.29"));
		addPage(dispatcherPage);
		
		// wipe all the undo and redo history
		PlatformUI.getWorkbench().getOperationSupport().getOperationHistory().dispose(getUndoContext(), true, true, false);
	}

	/**
	 * Returns the context help id for the editor
	 */
	@Override
	public String getOverallHelpContextId() {
		return null;
	}

	/**
	 * Reads the problem XPath of the marker
	 */
	public void gotoMarker(IMarker marker) {

		String xpath = null;
		// A CoreException while reading the attribute is logged and not rethrown.
		try {
			xpath = (String) marker.getAttribute("Problem_XPATH");
		} catch (CoreException e) {
			logger.logp(Level.SEVERE, EventBindingEditor.class.getName(),
					"gotoMarker", e.getLocalizedMessage(), e); //$NON-NLS-1$			
		}
	}
	
    public IUndoContext getUndoContext() {
        return super.getUndoContext();
    }

	public void navigateToRoute(Route route) {

		// A route that is null-listed or empty changes nothing.
		if (route.namedModelComponents == null || route.namedModelComponents.isEmpty())
			return;

		for (Iterator iterator = route.namedModelComponents.iterator(); iterator.hasNext();) {

			NamedModelComponent nmc = (NamedModelComponent) iterator.next();

			// Components are handled in route order, so an event specification earlier in the
			// route selects the event whose capture specifications a later MODEL_CAPSPEC entry is
			// looked up in; kinds not listed here are skipped.
			switch (nmc.getModelComponent()) {
			case MODEL_EVENTSPEC:
				switchToEventSpecification(nmc.getName());
				break;
			case MODEL_CAPSPEC:
				switchToCaptureSpecification(nmc.getName());
				// Capture specification tabs are chosen by position: 0 for the specification
				// itself, 1 for filters, command options and application data, 2 for the
				// information source.
				specPageSimple.selectCaptureSpecificationTab(0);
				break;
			case MODEL_CAPSPEC_CONTEXTFILTER:
			case MODEL_CAPSPEC_APPLICATION_COMMAND_OPTIONS:
			case MODEL_CAPSPEC_APPLICATION_DATA:
				specPageSimple.selectCaptureSpecificationTab(1);
				break;
			case MODEL_CAPSPEC_INFORMATION_SOURCE:
				specPageSimple.selectCaptureSpecificationTab(2);
				break;
			case MODEL_ADAPTER_CUSTOM:
			case MODEL_ADAPTER_SET:
			case MODEL_ADAPTER_CICSTRAN:
			case MODEL_ADAPTER_HTTP:
			case MODEL_ADAPTER_WMQ:
			case MODEL_ADAPTER_TSQ:
			case MODEL_ADAPTER_TDQ:
			case MODEL_DISPATCHER:
			case MODEL_DSPOLICY:
				// Every adapter, dispatcher and policy component leads to the dispatcher page.
				setActivePage(getDispatcherPage().getPageId());
				break;
			}
		}
	}
	
	private void switchToEventSpecification(String name) {
		// Matches on the name's data and stops at the first match; with no match the active page
		// is left unchanged.
		for (EMEventSpecification emEventSpec : eMeventBinding.getEventSpecifications()) {
			if (emEventSpec.getName().getData().equals(name)) {
				setActivePage(specPageSimple.getPageId());
				specPageSimple.switchToEvent(emEventSpec);
				break;
			}
		}
	}
	
	private void switchToCaptureSpecification(String name) {
		// Searches only the capture specifications of the event specification currently selected
		// on the specification page.
		for (EMCaptureSpecification emCaptureSpec : specPageSimple.getSelectedEventSpecification()
				.getEMCaptureSpecifications()) {
			if (emCaptureSpec.getName().getData().equals(name)) {
				setActivePage(specPageSimple.getPageId());
				specPageSimple.switchToEventCapture(emCaptureSpec.getCaptureSpecification());
				break;
			}
		}
	}
	
	private class PerspectiveListener implements IPerspectiveListener3 {

		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		}

		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
			// Only an editor-close change sets the flag; the other callbacks do nothing.
			if (changeId.equals(IWorkbenchPage.CHANGE_EDITOR_CLOSE) == true) {
				closing = true;
			}
		}

		public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		}

		public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		}

		public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		}

		public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor oldPerspective,
				IPerspectiveDescriptor newPerspective) {
		}

		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
				IWorkbenchPartReference partRef, String changeId) {
		}

	}
	
	public boolean isClosing() {
		return closing;
	}

	public Logger getLogger() {
		return logger;
	}
	
	public static final String ID = "com.ibm.cics.ep.editor.editors.EventBinding.editor"; //$NON-NLS-1$
	
	/**
	 * Defaults to EVBIND and is replaced in init from the file extension, before createPages reads
	 * it.
	 */
	private EMConstants.EditorType editorType = EMConstants.EditorType.EVBIND;

	public EMConstants.EditorType getEditorType() {
		return editorType;
	}
	
	/**
	 * Public and also exposed through the getter and setter; starts as RESTING.
	 */
	public EMConstants.CommandStatus commandStatus = EMConstants.CommandStatus.RESTING ;  

	public EMConstants.CommandStatus getCommandStatus() {
		return commandStatus;
	}

	public void setCommandStatus(EMConstants.CommandStatus commandStatus) {
		this.commandStatus = commandStatus;
	}
	
	public void updateStatusBarMessage(){
		// Shows the most severe error in the status bar, or clears the message when there is none.
		IError mostSevereError = getMostSevereError() ;
		if( mostSevereError != null ) {
			setStatusErrorMessage( mostSevereError ) ;
		} else {
			clearStatusMessage() ;
		}
	}

}
