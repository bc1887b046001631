/*
 * Builds the Specification page. A tree on the left shows the binding's event specifications with
 * their capture specifications as children, and a details area on the right shows a composite for
 * the selected element. Every programmatic change of selection goes through select: before the
 * page is built it only records the element in pending; afterwards it refreshes the tree, sets the
 * selection and calls show. show saves the outgoing capture composite's tab and section state in
 * guiStates, disposes the old details, builds the new ones and enables the add-capture button.
 * Operations from both pages call the public add and remove methods to keep the tree in step.
 */
package com.ibm.cics.ep.editor.pages;

import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.ep.editor.editors.CaptureSpecificationComposite;
import com.ibm.cics.ep.editor.editors.EditCaptureSpecificationNameDialog;
import com.ibm.cics.ep.editor.editors.EditorMediator;
import com.ibm.cics.ep.editor.editors.EventBindingEditor;
import com.ibm.cics.ep.editor.editors.EventSpecificationComposite;
import com.ibm.cics.ep.editor.editors.ImageCache;
import com.ibm.cics.ep.editor.editors.Operation;
import com.ibm.cics.ep.editor.model.CaptureSpecificationGuiState;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.model.EMConstants.EditorMode;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The Specification page: a tree of the event specifications and their capture specifications;
 * beside it the details of the one selected (EventSpecificationComposite or
 * CaptureSpecificationComposite). The tree shows the model's lists, so the add and remove methods
 * that the operations call refresh it and select what they name.
 */
public class SpecPageSimple extends EditorPage {

	/** Sections open, first tab: how a capture specification is first shown. */
	private static final CaptureSpecificationGuiState DEFAULT_GUI_STATE = new CaptureSpecificationGuiState(true, true, true, 0);

	private final EventBindingEditor editor;
	private TreeViewer treeViewer;
	private Composite details;
	private Button buttonAddCaptureSpec;
	/** The element whose details are shown, and their composite. */
	private Object shown;
	/**
	 * The details control for shown; it is null when nothing is shown.
	 */
	private Control shownControl;
	/**
	 * The same object as shownControl while a capture specification is shown, and null otherwise.
	 */
	private CaptureSpecificationComposite captureSpecificationComposite;
	/**
	 * The event specification that is shown, or the parent of the capture specification that is
	 * shown; the add-capture button and addCaptureSpecification rely on it.
	 */
	private EMEventSpecification selectedEventSpecification;
	/** Element to show once the page is created. */
	private Object pending;
	/** Tabs and sections of each capture specification as last shown. */
	private final Map<EMCaptureSpecification, CaptureSpecificationGuiState> guiStates = new IdentityHashMap<EMCaptureSpecification, CaptureSpecificationGuiState>();

	public SpecPageSimple(EventBindingEditor editor, String pageId, String title) {
		super(editor, pageId, title, null);
		this.editor = editor;
	}

	private EMEventBinding eb() {
		return editor.getEMEventBinding();
	}

	private EditorMediator mediator() {
		return eb().getEditorMediator();
	}

	@Override
	protected void createContents(Composite body) {
		setTitleText(EditorMessages.getString("SpecPageSimple.Title")); //$NON-NLS-1$
		FormToolkit toolkit = getToolkit();
		// Two columns: the tree section and the details.
		body.setLayout(new GridLayout(2, false));

		Section section = toolkit.createSection(body, Section.TITLE_BAR | Section.DESCRIPTION);
		section.setText(EditorMessages.getString("SpecPageSimple.Tree")); //$NON-NLS-1$
		section.setDescription(EditorMessages.getString("SpecPageSimple.Tree.Description")); //$NON-NLS-1$
		GridData sectionData = new GridData(SWT.FILL, SWT.FILL, false, true);
		// The tree section does not grab horizontal space, so any extra width goes to the details.
		sectionData.widthHint = 250;
		section.setLayoutData(sectionData);
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(1, false));
		section.setClient(client);

		Tree tree = toolkit.createTree(client, SWT.SINGLE | SWT.BORDER);
		GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeData.heightHint = 300;
		tree.setLayoutData(treeData);
		treeViewer = new TreeViewer(tree);
		treeViewer.setContentProvider(new SpecContentProvider());
		treeViewer.setLabelProvider(new SpecLabelProvider());
		// The content provider ignores this input and reads eb() on each call.
		treeViewer.setInput(eb());
		treeViewer.expandAll();
		// User selections go straight to show, which returns at once if that element is already
		// shown.
		treeViewer.addSelectionChangedListener(e -> show(((IStructuredSelection) e.getSelection()).getFirstElement()));

		buttonAddCaptureSpec = toolkit.createButton(client, EditorMessages.getString("SpecPageSimple.AddCaptureSpecification"), SWT.PUSH); //$NON-NLS-1$
		buttonAddCaptureSpec.addListener(SWT.Selection, e -> addCaptureSpecification());
		// Stays disabled until an event specification, or one of its capture specifications, is
		// shown.
		buttonAddCaptureSpec.setEnabled(false);

		details = toolkit.createComposite(body);
		// FillLayout lets the one details composite fill the whole area.
		details.setLayout(new FillLayout());
		GridData detailsData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// the details fit the page's width rather than widening it (the tab folder asks for the
		// unwrapped width of its tabs)
		detailsData.widthHint = 200;
		details.setLayoutData(detailsData);

		// A selection requested before the page existed takes priority. For example, Open on the
		// Binding page calls switchToEvent first, which records pending; otherwise the first event
		// specification is shown.
		if (pending == null && !eb().getEventSpecifications().isEmpty()) {
			pending = eb().getEventSpecifications().get(0);
		}
		if (pending != null) {
			select(pending, false);
		}
	}

	private boolean isCreated() {
		return treeViewer != null && !treeViewer.getTree().isDisposed();
	}

	/**
	 * Selects the element in the tree and shows its details.
	 * 
	 * @param rebuild
	 *            true to rebuild the details even when the element is already shown (its model was
	 *            changed by an operation)
	 */
	private void select(Object element, boolean rebuild) {
		// Before the page is built, only the latest request is remembered; createContents applies
		// it.
		if (!isCreated()) {
			pending = element;
			return;
		}
		pending = null;
		// The refresh comes before setSelection, so that newly added elements already exist as
		// tree items.
		treeViewer.refresh();
		if (rebuild) {
			// Clearing shown first defeats the same-element check in show, so the details are
			// rebuilt from the model.
			show(null);
		}
		treeViewer.setSelection(element == null ? StructuredSelection.EMPTY : new StructuredSelection(element), true);
		// If the selection listener has already shown the element, this call returns at once
		// because shown already matches it.
		show(element);
	}

	/**
	 * Replaces the details by those of the element (null: none).
	 */
	private void show(Object element) {
		// An identity check, so re-selecting the same object keeps its composite and its state.
		if (element == shown) {
			return;
		}
		if (captureSpecificationComposite != null && !captureSpecificationComposite.isDisposed()) {
			// The state is saved before disposal, keyed by identity, so returning to this capture
			// specification reopens the same tabs and sections.
			guiStates.put(eMCaptureSpecificationShown(), captureSpecificationComposite.getCaptureSpecificationGuiState());
		}
		if (shownControl != null && !shownControl.isDisposed()) {
			shownControl.dispose();
		}
		// A button of the old details may have held the focus: keep it in the editor, where the
		// undo and redo keys work.
		if (treeViewer.getControl().getDisplay().getFocusControl() == null) {
			treeViewer.getControl().setFocus();
		}
		// Reset before building, so a null or unknown element leaves no stale details.
		shownControl = null;
		captureSpecificationComposite = null;
		shown = element;
		if (element instanceof EMEventSpecification) {
			selectedEventSpecification = (EMEventSpecification) element;
			shownControl = new EventSpecificationComposite(details, SWT.NONE, mediator(), this, selectedEventSpecification);
		} else if (element instanceof EMCaptureSpecification) {
			EMCaptureSpecification cs = (EMCaptureSpecification) element;
			// parentOf returns null if the capture specification is not under any event
			// specification.
			selectedEventSpecification = parentOf(cs);
			CaptureSpecificationGuiState state = guiStates.get(cs);
			captureSpecificationComposite = new CaptureSpecificationComposite(details, SWT.NONE, mediator(), this, details, cs,
					state == null ? DEFAULT_GUI_STATE : state, selectedEventSpecification);
			// Expanding or collapsing a section changes the composite's size, so the page is laid
			// out again.
			captureSpecificationComposite.setExpansionListener(new ExpansionAdapter() {
				@Override
				public void expansionStateChanged(ExpansionEvent e) {
					layoutClient(true);
				}
			});
			shownControl = captureSpecificationComposite;
		} else {
			selectedEventSpecification = null;
		}
		if (shownControl != null) {
			mediator().trackFocus((Composite) shownControl);
		}
		buttonAddCaptureSpec.setEnabled(selectedEventSpecification != null);
		layoutClient(true);
	}

	private EMCaptureSpecification eMCaptureSpecificationShown() {
		// The cast is valid only while a capture specification is shown; show calls this only
		// while captureSpecificationComposite is set.
		return (EMCaptureSpecification) shown;
	}

	private EMEventSpecification parentOf(EMCaptureSpecification cs) {
		// A linear search over all event specifications; it returns null if none of them holds cs.
		for (EMEventSpecification es : eb().getEventSpecifications()) {
			if (es.getEMCaptureSpecifications().contains(cs)) {
				return es;
			}
		}
		return null;
	}

	/**
	 * Shows the names as they are now (after a rename).
	 */
	public void refreshTree() {
		if (isCreated()) {
			// Passing true also updates the labels of existing items, not just the structure.
			treeViewer.refresh(true);
		}
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (active) {
			refreshTree();
		}
	}

	public void addEventSpecificationToTree(EMEventSpecification eventSpecification) {
		select(eventSpecification, false);
	}

	public void removeEventSpecificationFromTree(EMEventSpecification eventSpecification) {
		// This also matches when one of the removed specification's capture specifications is
		// shown, because selectedEventSpecification is then its parent, and the details are
		// cleared.
		if (selectedEventSpecification == eventSpecification) {
			select(null, false);
		} else if (isCreated()) {
			treeViewer.refresh();
		}
	}

	/**
	 * Shows the event specification, rebuilding its details from the model.
	 */
	public void switchToEvent(EMEventSpecification eventSpecification) {
		// rebuild is true, so the details reflect model changes even if this specification is
		// already shown.
		select(eventSpecification, true);
	}

	public void switchToEventCapture(EventCaptureSpecification captureSpecification) {
		for (EMEventSpecification es : eb().getEventSpecifications()) {
			for (EMCaptureSpecification cs : es.getEMCaptureSpecifications()) {
				// Matches on the model object rather than its EM wrapper; if nothing matches, the
				// selection is left unchanged.
				if (cs.getCaptureSpecification() == captureSpecification) {
					select(cs, false);
					return;
				}
			}
		}
	}

	/**
	 * @return the event specification shown, or the one of the capture specification shown
	 */
	public EMEventSpecification getSelectedEventSpecification() {
		return selectedEventSpecification;
	}

	public void selectCaptureSpecificationTab(int index) {
		// Does nothing when no capture specification is shown.
		if (captureSpecificationComposite != null)
			captureSpecificationComposite.selectTab(index);
	}

	public boolean isDisplayingCaptureSpec(EMCaptureSpecification captureSpecification) {
		return captureSpecificationComposite != null && captureSpecificationComposite.isDisplaying(captureSpecification);
	}

	/**
	 * Lays the details out again and resizes the page's form to them.
	 */
	public void layoutClient(boolean changed) {
		if (details != null && !details.isDisposed()) {
			details.layout(true, true);
			// The managed form can be null before the page's form exists, and then only the layout
			// is redone.
			if (getManagedForm() != null) {
				getManagedForm().reflow(changed);
			}
		}
	}

	public CaptureSpecificationComposite getCaptureSpecificationComposite() {
		return captureSpecificationComposite;
	}

	public void addCaptureSpecificationToTree(EMCaptureSpecification captureSpecification, EMEventSpecification eventSpecification) {
		// select refreshes the tree first, so the new child appears before it is selected.
		select(captureSpecification, false);
	}

	public void removeCaptureSpecFromTree(EMEventSpecification eventSpecification, EMCaptureSpecification captureSpecification) {
		// If the removed capture specification is shown, the details move to its event
		// specification; otherwise only the tree is refreshed.
		if (shown == captureSpecification) {
			select(eventSpecification, false);
		} else if (isCreated()) {
			treeViewer.refresh();
		}
	}

	/**
	 * Asks for the name of a new capture specification of the selected event specification and
	 * adds it.
	 */
	private void addCaptureSpecification() {
		// Only the button calls this method, and it is enabled only while
		// selectedEventSpecification is set.
		final EMEventSpecification es = selectedEventSpecification;
		EventCaptureSpecification capSpec = eb().getObjectFactory().createEventCaptureSpecification(eb().getModelEventBinding());
		final EMCaptureSpecification cs = new EMCaptureSpecification(eb(), capSpec);
		ArrayList<String> namesInUse = new ArrayList<String>();
		// The names of this event specification's existing capture specifications are passed to
		// the dialog as the names in use.
		for (EventCaptureSpecification other : es.getEventSpecification().getEventCaptureSpecificationList()) {
			namesInUse.add(other.getName());
		}
		EditCaptureSpecificationNameDialog dialog = new EditCaptureSpecificationNameDialog(editor.getShell(), cs, EditorMode.New,
				namesInUse);
		// On cancel nothing is added, and the capture specification just created is dropped.
		if (dialog.open() != EditCaptureSpecificationNameDialog.OK) {
			return;
		}
		// The name and description are set once, outside the operation, and are kept through undo
		// and redo.
		capSpec.setName(dialog.getName());
		capSpec.setDescription(dialog.getDescription());
		Operation operation = new Operation(EditorMessages.getString("SpecPageSimple.Operation.AddCaptureSpecification")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				es.addEMCaptureSpecification(cs);
				// Switches to this page before selecting, because a redo can run while another
				// page is active.
				editorMediator.setActivePage(getPageId());
				addCaptureSpecificationToTree(cs, es);
				editorMediator.setDirty();
			}

			@Override
			public void undo() throws ExecutionException {
				es.removeEMCaptureSpecification(cs);
				// Shows the parent event specification with its details rebuilt from the model,
				// which no longer has the capture specification.
				switchToEvent(es);
				editorMediator.setDirty();
			}

			@Override
			public void redo() throws ExecutionException {
				execute();
			}
		};
		// A failed operation is only logged, the same way as in EventBindingPage.run.
		try {
			mediator().execute(operation);
		} catch (ExecutionException e) {
			editor.getLogger().logp(Level.SEVERE, SpecPageSimple.class.getName(), "addCaptureSpecification", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
	}

	private class SpecContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object input) {
			// Reads the binding on every call, so a refresh picks up additions and removals.
			return eb().getEventSpecifications().toArray();
		}

		public Object[] getChildren(Object element) {
			// Capture specifications are leaves with no children.
			return element instanceof EMEventSpecification ? ((EMEventSpecification) element).getEMCaptureSpecifications().toArray()
					: new Object[0];
		}

		public Object getParent(Object element) {
			// Top-level event specifications have no parent; a capture specification's parent is
			// found by search.
			return element instanceof EMCaptureSpecification ? parentOf((EMCaptureSpecification) element) : null;
		}

		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private static class SpecLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof EMEventSpecification)
				return ((EMEventSpecification) element).getEventSpecification().getName();
			// Any element that is not an event specification is taken to be a capture
			// specification.
			return ((EMCaptureSpecification) element).getCaptureSpecification().getName();
		}

		@Override
		public Image getImage(Object element) {
			return ImageCache.getImage(element instanceof EMEventSpecification ? "icons/ecl16/eventspec.gif" //$NON-NLS-1$
					: "icons/ecl16/capturespec.gif"); //$NON-NLS-1$
		}
	}
}
