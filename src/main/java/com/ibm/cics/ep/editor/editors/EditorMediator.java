package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.ep.editor.PreferenceStore;
import com.ibm.cics.ep.editor.editors.CopyCapSpecsForEventSpecDialog.CopyCaptureSpecData;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.editor.pages.EventBindingPage;
import com.ibm.cics.ep.editor.pages.SpecPageSimple;
import com.ibm.cics.ep.importers.LanguageSubstructure;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.RawFriendly;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.TreeMap;
import java.util.logging.Level;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Mediator class for classes within the editor UI area. Used to provide access to common objects/data and to provide
 * some common helper methods
 */
public class EditorMediator implements EMConstants {
	/**
	 * Almost every method here simply forwards to this editor.
	 */
	final private EventBindingEditor ebEditor;

	/**
	 * This holds the substructure from the last successful parse, or from the editor at the start
	 * of element selection.
	 */
	private LanguageSubstructure languageSubStructure;

	/**
	 * Mediator constructor
	 * 
	 * @param anEventBindingEditor
	 */
	public EditorMediator(EventBindingEditor anEventBindingEditor) {
		this.ebEditor = anEventBindingEditor;
	}

	/**
	 * @return last copybook imported without path information
	 */
	public String getLastCopyBookImportedWithoutPath() {
		// This keeps only the file name, for example "/a/b/X.cpy" gives "X.cpy". Path.lastSegment
		// returns null when the stored path has no segments.
		Path p = new Path(PreferenceStore.getLastCopyBookImported());
		return p.lastSegment();
	}

	/**
	 * Returns path of last copybook imported without name information
	 * 
	 * @return path of last copybook
	 */
	public String getLastCopyBookImportedPath() {
		Path p = new Path(PreferenceStore.getLastCopyBookImported());
		// This drops the file name, for example "/a/b/X.cpy" gives "/a/b".
		return p.removeLastSegments(1).toString();
	}

	/**
	 * @return the editor's LanguageSubstructure
	 */
	public LanguageSubstructure getLanguageSubStructure() {
		return ebEditor.getLanguageSubStructure();
	}

	/**
	 * @param operator
	 * 
	 * @return friendly string version
	 */
	public String rawValueToFriendlyString(String operator) {
		return RawFriendly.rawValueToFriendlyString(operator);
	}

	/**
	 * @param friendly
	 * 
	 * @return raw value
	 */
	public String friendlyStringToRawValue(String friendly) {
		return RawFriendly.friendlyStringToRawValue(friendly);
	}

	/**
	 * @return DataType Operator choices
	 */
	public String[] getDataTypeOperatorChoices() {
		return ebEditor.getDataTypeOperatorChoices();
	}

	/**
	 * @return Float DataType Operator choices
	 */
	public String[] getFloatDataTypeOperatorChoices() {
		return ebEditor.getFloatDataTypeOperatorChoices();
	}

	/**
	 * @return codepages available
	 */
	public String[] getCodepagesAvailable() {
		return ebEditor.getCodepagesAvailable();
	}

	/**
	 * @return the simple specification page
	 */
	public SpecPageSimple getSpecPageSimple() {
		return ebEditor.getSpecPageSimple();
	}

	/**
	 * set dirty
	 */
	public void setDirty() {
		ebEditor.setDirty();
	}

	/**
	 * @return EMEventBinding
	 */
	public EMEventBinding getEMEventBinding() {
		return ebEditor.getEMEventBinding();
	}

	/**
	 * @param pageId
	 */
	public void setActivePage(String pageId) {
		ebEditor.setActivePage(pageId);
	}

	/**
	 * @return dispatcherPage
	 */
	public EditorPage getDispatcherPage() {
		return ebEditor.getDispatcherPage();
	}

	/**
	 * @return ebPage
	 */
	public EventBindingPage getEbPage() {
		return ebEditor.getEbPage();
	}

	/**
	 * @param aComposite
	 */
	public void trackFocus(Composite aComposite) {
		ebEditor.trackFocus(aComposite);
	}

	/**
	 * @return isClosing
	 */
	public boolean isClosing() {
		return ebEditor.isClosing();
	}

	/**
	 * Executes the operation through the workbench operation history under the editor's undo context
	 * 
	 * @param operation
	 * 
	 * @throws ExecutionException
	 */
	public void execute(Operation operation) throws ExecutionException {
		// The mediator and this editor's undo context must be attached before the history runs the
		// operation. Its execute, undo and redo reach the editor through the mediator, and
		// undo/redo are scoped to this editor's context.
		operation.setEditorMediator(this);
		operation.addContext(ebEditor.getUndoContext());
		// No progress monitor or adaptable info is passed to the operation history.
		PlatformUI
				.getWorkbench()
				.getOperationSupport()
				.getOperationHistory()
				.execute(operation, null, null);
	}

	/**
	 * @return undo context
	 */
	public IUndoContext getUndoContext() {
		return ebEditor.getUndoContext();
	}

	/**
	 * Implements the actions on the SFL label link/button
	 * 
	 * @param parent
	 * @return source file name, or null if nothing usable was parsed
	 */
	private String selectSourceLanguageFileAndParse(Shell parent) {
		String sourceLanguageFileName = null;

		SelectSourceLanguageFile ssl = new SelectSourceLanguageFile(parent,
				this);

		int result = ssl.open();

		ParseCopyBookRunnable parseCopyBookRunnable = ssl
				.getParseCopyBookRunnable();

		// These preferences are saved whatever the dialog returns, so a cancelled selection still
		// becomes the remembered language, file and structure.
		PreferenceStore.setLastSourceLanguage(ssl.getSourceLanguage());
		PreferenceStore.setLastCopyBookImported(ssl.getSourceFileName());
		PreferenceStore.setLastStructure(ssl.getStructure());

		// If the dialog was not confirmed, the editor's language substructure is left unchanged
		// and null is returned.
		if (result == LanguageStructureElementSelectorDialog.OK) {
			int status = parseCopyBookRunnable.getStatus();

			if (status != IStatus.OK) {
				String message = ""; //$NON-NLS-1$

				String errorMessages = parseCopyBookRunnable
						.getErrorMessages();
				String warningMessages = parseCopyBookRunnable
						.getWarningMessages();

				String preamble = EditorMessages
						.getString("LanguageStructureElementSelector.1"); //$NON-NLS-1$
				
				switch (status) {
				case IStatus.WARNING:
					message = preamble
							+ EditorMessages
									.getString("LanguageStructureElementSelector.17") + warningMessages; //$NON-NLS-1$
					MessageBox.warningBox(
							parent,
							EditorMessages.getString("LanguageStructureElementSelector.18"), message); //$NON-NLS-1$
					break;
				case IStatus.ERROR:
					message = preamble
							+ EditorMessages
									.getString("LanguageStructureElementSelector.14") + errorMessages; //$NON-NLS-1$
					// The warning section is appended only when there are warnings, so an
					// error-only report has no empty heading.
					if (warningMessages.length() > 0) {
						message += EditorMessages
								.getString("LanguageStructureElementSelector.15") //$NON-NLS-1$
								+ warningMessages;
					}
					MessageBox.errorBox(
							parent,
							EditorMessages.getString("LanguageStructureElementSelector.16"), message); //$NON-NLS-1$
					break;
				}
			}

			// A parse with only warnings is still accepted after the warning box. Errors or
			// cancellation clear the editor's substructure and return null.
			if (status != IStatus.CANCEL && status != IStatus.ERROR) {
				sourceLanguageFileName = ssl.getSourceFileName();
				languageSubStructure = parseCopyBookRunnable
						.getLanguageSubStructure();
				ebEditor.setLanguageSubStructure(languageSubStructure);

			} else {
				ebEditor.setLanguageSubStructure(null);
			}
		}
		ssl.close();
		return sourceLanguageFileName;
	}

	/**
	 * Provide support code for select source language link/button
	 * 
	 * @param parent
	 * @return LanguageElementData or null
	 */
	public LanguageElementData getLanguageElementData(Shell parent) {
		String newCopyBookPath = null;
		LanguageStructureElementSelectorDialog selectorDialog = null;
		// This starts from the editor's current substructure, so the file dialog is skipped when a
		// structure has already been parsed.
		languageSubStructure = getLanguageSubStructure();

		// -1 from the selector dialog means: cancel and select a new structure
		int selectorResult = LanguageStructureElementSelectorDialog.OK;
		// The loop reopens file selection whenever the selector returns -1. A null file name ends
		// it as CANCEL, and no element data is read then.
		do {
			if (languageSubStructure == null
					|| selectorResult == -1) {
				newCopyBookPath = selectSourceLanguageFileAndParse(parent);

				if (newCopyBookPath == null) {
					selectorResult = LanguageStructureElementSelectorDialog.CANCEL;
					break;
				}
			}
			selectorDialog = new LanguageStructureElementSelectorDialog(parent,
					this, languageSubStructure,
					PreferenceStore.getLastSourceLanguage());
			selectorResult = selectorDialog.open();
		} while (selectorResult == -1);

		LanguageElementData languageElementData = null;
		if (selectorResult == LanguageStructureElementSelectorDialog.OK) {
			languageElementData = selectorDialog.getLanguageElementData();
		}

		selectorDialog = null;
		return languageElementData;
	}

	/**
	 * @return Shell
	 */
	public Shell getShell() {
		return ebEditor.getSite().getShell();
	}

	/**
	 * @param name
	 * @return image
	 */
	public Image getImage(String name) {
		return ebEditor.getImage(name);
	}

	/**
	 * @return editor type
	 */
	public EditorType getEditorType() {
		return ebEditor.getEditorType();
	}

	/**
	 * @return current command status
	 */
	public CommandStatus getCommandStatus() {
		return ebEditor.getCommandStatus();
	}

	/**
	 * @param commandStatus
	 */
	public void setCommandStatus(CommandStatus commandStatus) {
		ebEditor.setCommandStatus(commandStatus);
	}

	/**
	 * @param sourceEmEventSpec
	 */
	public void copyEventSpecification(EMEventSpecification sourceEmEventSpec) {
		Shell shell = getShell();
		EventSpecification sourceEventSpec = sourceEmEventSpec
				.getEventSpecification();

		// First clone the source event specification
		EventSpecification newEventSpec;
		try {
			// The clone is taken before any dialog opens. If cloning fails, the error is logged
			// and shown, and nothing is added.
			newEventSpec = (EventSpecification) sourceEventSpec.clone();

		} catch (CloneNotSupportedException ex) {
			String[] inserts = { sourceEventSpec.getName() };
			String error = EditorMessages.getString(
					"EventSpecificationComposite.Failed.To.Copy.Event.Specification", inserts); //$NON-NLS-1$
			ebEditor.getLogger().logp(Level.SEVERE, EventSpecificationComposite.class.getName(),
					"copyEventSpec", error);
			MessageBox.errorBox(getShell(),
					EditorMessages
							.getString("CaptureSpecificationComposite.Copy.Failed.Title"),
					error);
			return;
		}
		EMEventSpecification esNew = new EMEventSpecification(
				ebEditor.getEMEventBinding(), newEventSpec);

		// Get new name description and copy capture specs or not
		// for the copy
		EditEventSpecificationNameDialog ees = new EditEventSpecificationNameDialog(
				shell, this, esNew, EditorMode.Copy);
		// The name dialog is told whether the source has any capture specifications, so it can
		// decide whether to offer copying them.
		ees.setSourceContainsCaptureSpecs(!sourceEventSpec
				.getEventCaptureSpecificationList().isEmpty());
		int eesResult;
		boolean copyCaptureSpecifications = false;

		eesResult = ees.open();

		if (eesResult == EditEventSpecificationNameDialog.OK) {
			newEventSpec.setName(ees.getName());
			newEventSpec.setDescription(ees.getDescription());
			copyCaptureSpecifications = ees.isCopyCaptureSpecifications();
			// CleanUp runs on both the OK and cancel paths.
			ees.CleanUp();

		} else {
			ees.CleanUp();
			return;
		}

		// Now for copy
		TreeMap<String, CopyCaptureSpecData> renameMap = null;
		if (eesResult == EditEventSpecificationNameDialog.OK
				&& copyCaptureSpecifications == true) {
			// Call capture specification copy/rename dialog
			CopyCapSpecsForEventSpecDialog copyDlg = new CopyCapSpecsForEventSpecDialog(
					shell, this, sourceEmEventSpec);

			// Cancelling the rename dialog abandons the whole copy, and nothing is added to the
			// binding.
			int open = copyDlg.open();
			if (open != Dialog.OK) {
				// Cancelled so quit
				return;
			}
			// Get the rename map which is needed to copy
			renameMap = copyDlg.getRenameMap();
		}

		copyThisEventSpecificationTo(esNew,
				ees.isCopyCaptureSpecifications(), sourceEmEventSpec,
				renameMap);

		return;
	}

	private void copyThisEventSpecificationTo(final EMEventSpecification newEventSpec,
			final boolean copyCaptureSpecifications,
			final EMEventSpecification sourceEmEventSpec,
			final TreeMap<String, CopyCaptureSpecData> renameMap) {

		Operation operation = new Operation(
				EditorMessages
						.getString("EventSpecificationComposite.Operation.Copy.Event.Specification")) { //$NON-NLS-1$

			@Override
			public void execute() throws ExecutionException {
				executeOrRedo(false);
			}

			@Override
			public void redo() throws ExecutionException {
				executeOrRedo(true);
			}

			// Capture specifications are copied only on the first execute. Undo removes the event
			// specification but leaves its capture specifications attached, so redo re-adds it
			// with them intact.
			private void executeOrRedo(boolean redo) {

				// Do add event specification to eb
				editorMediator.getEMEventBinding().addEventSpecification(newEventSpec);
				// Now copy all the capture specs if requested
				if (redo == false && copyCaptureSpecifications == true) {
					for (EventCaptureSpecification oldCapSpec : sourceEmEventSpec
							.getEventSpecification()
							.getEventCaptureSpecificationList()) {
						// Capture specifications missing from the rename map are not copied.
						CopyCaptureSpecData copyData = renameMap.get(oldCapSpec
								.getName());
						if (copyData != null) {
							// Do add cap spec to new event specification
							newEventSpec.addEMCaptureSpecification(copyData.newEmCapSpec);
						}
					}
				}
				editorMediator.getEbPage().addEventSpecificationToTable(newEventSpec);
				SpecPageSimple specPageSimple = editorMediator.getSpecPageSimple();
				specPageSimple.addEventSpecificationToTree(newEventSpec);
				// The specification page is activated before switching to the new event, so the
				// selection happens on the page now shown.
				editorMediator.setActivePage(specPageSimple.getPageId());
				specPageSimple.switchToEvent(newEventSpec);

				editorMediator.setDirty();
			}

			@Override
			public void undo() throws ExecutionException {

				// Undo adding event specification to the event binding
				editorMediator.getEMEventBinding().removeEventSpecification(newEventSpec);

				// Undo adding from EB Table in EBPage
				editorMediator.getEbPage().removeEventSpecificationFromTreeOnly(
						newEventSpec.getEventSpecification().getName());

				// Undo adding to tree on specs page
				editorMediator.getSpecPageSimple()
						.removeEventSpecificationFromTree(newEventSpec);
			}

		};

		// Execute the action
		try {
			// A failed execution is only logged, and the user sees no message.
			this.execute(operation);
		} catch (ExecutionException e) {
			ebEditor.getLogger().logp(
					Level.SEVERE,
					EventSpecificationComposite.class.getName(),
					"addCaptureSpecification",
					"Unable to add capture specification", e); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a tableWrapData for the specified control
	 * 
	 * @param control
	 * @param indent
	 * @param colspan
	 */
	public void createTableWrapDataForControl(Control control, int indent,
			int colspan) {
		TableWrapData tableWrapData = new TableWrapData(
				TableWrapData.LEFT, TableWrapData.MIDDLE);
		// The control keeps its preferred width instead of stretching across the spanned columns.
		tableWrapData.grabHorizontal = false;
		tableWrapData.colspan = colspan;
		tableWrapData.indent = indent;
		control.setLayoutData(tableWrapData);
	}

}
