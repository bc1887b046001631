package com.ibm.cics.eclipse.common.editor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.operations.UndoRedoActionGroup;

/**
 * Stand-in for the SDK class of the same name, written from its callers: a form editor whose
 * pages are EditorPages, with an undo context of its own (hooked to the workbench Undo/Redo
 * actions) and a store of the errors reported on controls, shown on the status line.
 * Pages are activated by id with the inherited FormEditor.setActivePage(String).
 */
public abstract class MultiPageFormEditorPart extends FormEditor {

	private static final String FOCUS_TRACKED = "MultiPageFormEditorPart.focusTracked"; //$NON-NLS-1$

	private final IUndoContext undoContext = new ObjectUndoContext(this);
	private final Map<Control, String> errors = new LinkedHashMap<Control, String>();

	/** Context help id of the editor as a whole, or null. */
	public abstract String getOverallHelpContextId();

	/** Shows the most severe error on the status line, or clears it; called when errors change. */
	public abstract void updateStatusBarMessage();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		new UndoRedoActionGroup(site, undoContext, true).fillActionBars(site.getActionBars());
	}

	/** Subclasses add their pages in createPages. */
	@Override
	protected void addPages() {
	}

	/** Adds the page; a failure is logged, the page then is missing. */
	public int addPage(EditorPage page) {
		try {
			return super.addPage(page);
		} catch (PartInitException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getLocalizedMessage(), e);
			return -1;
		}
	}

	public FormToolkit getFormToolkit() {
		return getToolkit();
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * Shows the error of a control of the composite on the status line when it gains focus.
	 * Controls already tracked are skipped, so calling it again after rebuilding is safe.
	 */
	public void trackFocus(Composite composite) {
		for (Control control : composite.getChildren()) {
			if (control.getData(FOCUS_TRACKED) == null) {
				control.setData(FOCUS_TRACKED, Boolean.TRUE);
				control.addFocusListener(FocusListener.focusGainedAdapter(e -> {
					String message = errors.get(control);
					if (message != null) {
						setStatusErrorMessage(() -> message);
					} else {
						updateStatusBarMessage();
					}
				}));
			}
			if (control instanceof Composite) {
				trackFocus((Composite) control);
			}
		}
	}

	void addError(Control control, String message) {
		errors.put(control, message);
		updateStatusBarMessage();
	}

	void clearError(Control control) {
		errors.remove(control);
		updateStatusBarMessage();
	}

	/** @return the first recorded error of a control still alive, or null when there is none */
	public IError getMostSevereError() {
		errors.keySet().removeIf(Control::isDisposed);
		if (errors.isEmpty()) {
			return null;
		}
		String message = errors.values().iterator().next();
		return () -> message;
	}

	public void setStatusErrorMessage(IError error) {
		getStatusLine().setErrorMessage(error.getMessage());
	}

	public void clearStatusMessage() {
		getStatusLine().setErrorMessage(null);
		getStatusLine().setMessage(null);
	}

	private IStatusLineManager getStatusLine() {
		return getEditorSite().getActionBars().getStatusLineManager();
	}
}
