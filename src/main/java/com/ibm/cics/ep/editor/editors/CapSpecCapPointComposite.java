/*
 * Builds the capture point tab from two form sections, one for the capture specification's name
 * and description with rename, copy and remove buttons, and one for choosing the capture point and
 * when an API event is captured. The two lists are filled once from the binding's object factory;
 * a choice in either clears the other and is passed to the owner as text with spaces for
 * underscores. Rename and the before/after choice are undoable operations run through the editor
 * mediator, and the owner performs capture point changes, removal and copying. Every method reads
 * the capture specification through its wrapper again rather than keeping it, so the current
 * object is always used.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.EventFilterType;
import com.ibm.cics.ep.model.eventbinding.capture.LocationFilter;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The capture point tab of a capture specification: its name and description (rename, copy,
 * remove), the capture point chosen from the application and system event lists, and whether an
 * application event is captured before or after the command. The changes themselves are made by
 * the owning CaptureSpecificationComposite.
 */
public class CapSpecCapPointComposite extends Composite implements EMConstants {

	private static final Logger logger = Logger.getLogger(CapSpecCapPointComposite.class.getPackage().getName());

	/**
	 * Built with the current display, so the composite must be created on the UI thread; disposed
	 * with the composite.
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	private final EditorMediator editorMediator;
	private final EMCaptureSpecification eMcaptureSpecification;
	/**
	 * Performs capture point changes, removal and the copy itself; this composite only collects
	 * the user's choices.
	 */
	private final CaptureSpecificationComposite owner;
	private final Label capturePointLabel;
	private final Section sectionSpec;
	private final Section sectionCapturePoint;
	private final Label labelName;
	private final Label labelDescription;
	/** Application event capture points (CICS API and program initiation) and system events. */
	private final List listApplication;
	private final List listSystem;
	private final Button radioBefore;
	private final Button radioAfter;

	public CapSpecCapPointComposite(Composite parent, int style, Composite aComposite, EditorMediator editorMediator,
			IMessageController messageController, EMCaptureSpecification eMcaptureSpecification, CaptureSpecificationComposite owner) {
		super(parent, style);
		this.editorMediator = editorMediator;
		this.eMcaptureSpecification = eMcaptureSpecification;
		this.owner = owner;
		toolkit.adapt(this);
		setLayout(new TableWrapLayout());

		// Starts as blank text; changeCapturePointLabel replaces it.
		capturePointLabel = toolkit.createLabel(this, "  "); //$NON-NLS-1$
		capturePointLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

		// Name and description, with rename, copy and remove
		sectionSpec = createSection(EditorMessages.getString("CapSpecCapPointComposite.Section.Spec"), //$NON-NLS-1$
				EditorMessages.getString("CapSpecCapPointComposite.Section.Spec.Description")); //$NON-NLS-1$
		Composite compositeSpec = toolkit.createComposite(sectionSpec);
		compositeSpec.setLayout(new GridLayout(2, false));
		sectionSpec.setClient(compositeSpec);
		toolkit.createLabel(compositeSpec, EditorMessages.getString("CapSpecCapPointComposite.Name")); //$NON-NLS-1$
		labelName = toolkit.createLabel(compositeSpec, ""); //$NON-NLS-1$
		labelName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		toolkit.createLabel(compositeSpec, EditorMessages.getString("CapSpecCapPointComposite.Description")); //$NON-NLS-1$
		labelDescription = toolkit.createLabel(compositeSpec, "", SWT.WRAP); //$NON-NLS-1$
		GridData descriptionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// wraps at the tab's width rather than widening it
		descriptionData.widthHint = 100;
		labelDescription.setLayoutData(descriptionData);
		Composite buttons = toolkit.createComposite(compositeSpec);
		// Three equal columns hold the rename, copy and remove buttons side by side.
		buttons.setLayout(new GridLayout(3, true));
		buttons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		createButton(buttons, "CapSpecCapPointComposite.Rename", () -> editCaptureSpecName()); //$NON-NLS-1$
		createButton(buttons, "CapSpecCapPointComposite.Copy", () -> copyThisCaptureSpecification()); //$NON-NLS-1$
		// Removal goes straight to the owner with no dialog here.
		createButton(buttons, "CapSpecCapPointComposite.Remove", () -> owner.removeThisCaptureSpecification()); //$NON-NLS-1$

		// Capture point lists and before/after choice
		sectionCapturePoint = createSection(EditorMessages.getString("CaptureSpecificationComposite.0"), //$NON-NLS-1$
				EditorMessages.getString("CapSpecCapPointComposite.Section.Point.Description")); //$NON-NLS-1$
		Composite compositePoint = toolkit.createComposite(sectionCapturePoint);
		// Two equal columns: the headings above put application events on the left and system
		// events on the right.
		compositePoint.setLayout(new GridLayout(2, true));
		sectionCapturePoint.setClient(compositePoint);
		toolkit.createLabel(compositePoint, EditorMessages.getString("CaptureSpecificationComposite.Application.Event")); //$NON-NLS-1$
		toolkit.createLabel(compositePoint, EditorMessages.getString("CaptureSpecificationComposite.System.Event")); //$NON-NLS-1$
		listApplication = createList(compositePoint);
		listSystem = createList(compositePoint);
		// Filled once, from the binding the mediator holds when the tab is built.
		fillCapturePointLists(editorMediator.getEMEventBinding());

		Composite compositeWhen = toolkit.createComposite(compositePoint);
		compositeWhen.setLayout(new GridLayout(3, false));
		// Spans both columns below the two lists.
		compositeWhen.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		toolkit.createLabel(compositeWhen, EditorMessages.getString("CapSpecCapPointComposite.When")); //$NON-NLS-1$
		radioBefore = toolkit.createButton(compositeWhen, EditorMessages.getString("CapSpecCapPointComposite.Before"), SWT.RADIO); //$NON-NLS-1$
		radioAfter = toolkit.createButton(compositeWhen, EditorMessages.getString("CapSpecCapPointComposite.After"), SWT.RADIO); //$NON-NLS-1$
		SelectionAdapter whenListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both radios report a change; only the one now selected acts.
				if (((Button) e.widget).getSelection()) {
					// Selecting Before passes true, After passes false.
					changePre(e.widget == radioBefore);
				}
			}
		};
		radioBefore.addSelectionListener(whenListener);
		radioAfter.addSelectionListener(whenListener);

		// Shows the model's name, description, capture point and timing once the controls exist.
		showNameAndDescription();
		selectCapturePointInListboxes();
		updateControls();
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
	}

	private Section createSection(String title, String description) {
		// Each section starts expanded and can be collapsed by its twistie.
		Section section = toolkit.createSection(this, Section.TITLE_BAR | Section.TWISTIE | Section.DESCRIPTION | Section.EXPANDED);
		section.setText(title);
		section.setDescription(description);
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		return section;
	}

	private void createButton(Composite parent, String key, final Runnable action) {
		Button button = toolkit.createButton(parent, EditorMessages.getString(key), SWT.PUSH);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
	}

	private List createList(Composite parent) {
		// Single selection, so at most one capture point is chosen in each list.
		final List list = new List(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		toolkit.adapt(list, true, true);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A fixed height hint stops a long list from growing the tab.
		gridData.heightHint = 200;
		list.setLayoutData(gridData);
		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A selection event that leaves nothing selected is ignored.
				if (list.getSelectionCount() == 0) {
					return;
				}
				// One capture point at a time: choosing in one list clears the other.
				(list == listApplication ? listSystem : listApplication).deselectAll();
				owner.capturePointChanged(list.getSelection()[0]);
			}
		});
		return list;
	}

	/**
	 * Fills the lists with the capture points of the binding's schema, in their data-file order,
	 * with underscores shown as spaces (the form capturePointChanged takes).
	 */
	private void fillCapturePointLists(EMEventBinding eMeventBinding) {
		// Every capture point name is placed by the filter type of a location filter created for
		// it: SYSTEM types go to the system list, all others to the application list.
		for (String name : eMeventBinding.getObjectFactory().getCapturePointNames()) {
			String shown = name.replace("_", " "); //$NON-NLS-1$ //$NON-NLS-2$
			EventFilterType type = eMeventBinding.getObjectFactory().createApiLocationFilter(name).getFilterType();
			(type == EventFilterType.SYSTEM ? listSystem : listApplication).add(shown);
		}
	}

	private void showNameAndDescription() {
		// Also called from undo and redo of a rename, so it leaves the labels alone once the
		// composite is disposed.
		if (isDisposed()) {
			return;
		}
		EventCaptureSpecification captureSpecification = eMcaptureSpecification.getCaptureSpecification();
		labelName.setText(nonNull(captureSpecification.getName()));
		labelDescription.setText(nonNull(captureSpecification.getDescription()));
		// The new texts may change the labels' sizes, so the tab is laid out again.
		layout(true, true);
	}

	private static String nonNull(String text) {
		return text == null ? "" : text; //$NON-NLS-1$
	}

	/**
	 * Selects the model's capture point in its list and clears the other list.
	 */
	public void selectCapturePointInListboxes() {
		// The model's name is converted the same way as the list entries; with no API location
		// filter it is "", which matches no entry, so both lists are cleared.
		String current = getLocationName().replace("_", " "); //$NON-NLS-1$ //$NON-NLS-2$
		for (List list : new List[] { listApplication, listSystem }) {
			int index = list.indexOf(current);
			if (index < 0) {
				list.deselectAll();
			} else {
				list.setSelection(index);
				list.showSelection();
			}
		}
		updateControls();
	}

	private String getLocationName() {
		LocationFilter locationFilter = eMcaptureSpecification.getCaptureSpecification().getLocationFilter();
		// Any location filter that is not an ApiLocationFilter, or none, gives "".
		return locationFilter instanceof ApiLocationFilter ? nonNull(((ApiLocationFilter) locationFilter).getLocationName()) : ""; //$NON-NLS-1$
	}

	public void changeCapturePointLabel(String description) {
		capturePointLabel.setText(description);
		layout(true);
	}

	/**
	 * @return the capture point selected in either list, with spaces for underscores, or ""
	 */
	public String getCurrentCapturePointSelected() {
		// The application list is checked first.
		if (listApplication.getSelectionCount() > 0) {
			return listApplication.getSelection()[0];
		}
		if (listSystem.getSelectionCount() > 0) {
			return listSystem.getSelection()[0];
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * The before/after choice applies to CICS API capture points only; it shows the model's
	 * setting.
	 */
	public void updateControls() {
		LocationFilter locationFilter = eMcaptureSpecification.getCaptureSpecification().getLocationFilter();
		// A system event, or no location filter, disables both radios and selects neither; a CICS
		// API point with isPre false selects After.
		boolean api = locationFilter != null && locationFilter.getFilterType() == EventFilterType.CICS_API;
		boolean pre = api && ((ApiLocationFilter) locationFilter).isPre();
		radioBefore.setEnabled(api);
		radioAfter.setEnabled(api);
		radioBefore.setSelection(api && pre);
		radioAfter.setSelection(api && !pre);
	}

	/**
	 * Captures the event before or after the command, as an undoable operation.
	 */
	private void changePre(final boolean newPre) {
		final boolean oldPre = ((ApiLocationFilter) eMcaptureSpecification.getCaptureSpecification().getLocationFilter()).isPre();
		// Choosing the setting already in the model creates no operation.
		if (oldPre == newPre) {
			return;
		}
		Operation operation = new Operation(EditorMessages.getString("CapSpecCapPointComposite.Operation.When")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				// The first run is left to the owner; undo and redo set the flag here directly.
				owner.isPreChanged(newPre);
			}

			@Override
			public void undo() throws ExecutionException {
				setPre(oldPre);
			}

			@Override
			public void redo() throws ExecutionException {
				setPre(newPre);
			}

			// Reads the current capture specification each time, because it may have been replaced
			// since the operation was created.
			private void setPre(boolean pre) {
				((ApiLocationFilter) eMcaptureSpecification.getCaptureSpecification().getLocationFilter()).setPre(pre);
				editorMediator.setDirty();
				// The model and dirty flag change even after disposal; only the radios need live
				// widgets.
				if (!isDisposed()) {
					updateControls();
				}
			}
		};
		execute(operation, "changePre"); //$NON-NLS-1$
	}

	/**
	 * Execution failures are logged under the given method name and not rethrown.
	 */
	private void execute(Operation operation, String method) {
		try {
			editorMediator.execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, CapSpecCapPointComposite.class.getName(), method, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Renames the capture specification and changes its description through the name dialog.
	 */
	public void editCaptureSpecName() {
		EventCaptureSpecification captureSpecification = eMcaptureSpecification.getCaptureSpecification();
		// Opened in Edit mode with an empty list of names in use.
		EditCaptureSpecificationNameDialog dialog = new EditCaptureSpecificationNameDialog(getShell(), eMcaptureSpecification, EditorMode.Edit,
				new ArrayList<String>());
		if (dialog.open() != Window.OK) {
			return;
		}
		// A null name or description counts as "", so a specification with no description and an
		// empty dialog description is unchanged.
		final String oldName = nonNull(captureSpecification.getName());
		final String oldDescription = nonNull(captureSpecification.getDescription());
		final String newName = dialog.getName();
		final String newDescription = dialog.getDescription();
		// A dialog closed with OK but no change creates no operation.
		if (oldName.equals(newName) && oldDescription.equals(newDescription)) {
			return;
		}
		Operation operation = new Operation(EditorMessages.getString("CapSpecCapPointComposite.Operation.Rename")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				set(newName, newDescription);
			}

			@Override
			public void undo() throws ExecutionException {
				set(oldName, oldDescription);
			}

			@Override
			public void redo() throws ExecutionException {
				set(newName, newDescription);
			}

			private void set(String name, String description) {
				EventCaptureSpecification current = eMcaptureSpecification.getCaptureSpecification();
				current.setName(name);
				current.setDescription(description);
				editorMediator.setDirty();
				// The specification tree is refreshed so it shows the new name.
				editorMediator.getSpecPageSimple().refreshTree();
				showNameAndDescription();
			}
		};
		execute(operation, "editCaptureSpecName"); //$NON-NLS-1$
	}

	/**
	 * Copies the capture specification, under a name from the name dialog, to an event
	 * specification the user chooses (this one when the binding has no other). The copy itself is
	 * the owner's undoable copyThisCaptureSpecificationTo.
	 */
	public void copyThisCaptureSpecification() {
		java.util.List<EMEventSpecification> eventSpecifications = editorMediator.getEMEventBinding().getEventSpecifications();
		EMEventSpecification source = null;
		// Finds the event specification holding this capture specification; if several hold it,
		// the last one found is used.
		for (EMEventSpecification eventSpecification : eventSpecifications) {
			if (eventSpecification.getEMCaptureSpecifications().contains(eMcaptureSpecification)) {
				source = eventSpecification;
			}
		}
		EMEventSpecification target = source;
		// The user picks a target only when there is more than one event specification; otherwise
		// the copy goes to the source.
		if (eventSpecifications.size() > 1) {
			ListDialog targetDialog = new ListDialog(getShell());
			targetDialog.setTitle(EditorMessages.getString("CapSpecCapPointComposite.Copy.Title")); //$NON-NLS-1$
			targetDialog.setMessage(EditorMessages.getString("CapSpecCapPointComposite.Copy.Message")); //$NON-NLS-1$
			targetDialog.setContentProvider(ArrayContentProvider.getInstance());
			targetDialog.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					return ((EMEventSpecification) element).getEventSpecification().getName();
				}
			});
			targetDialog.setInput(eventSpecifications);
			if (source != null) {
				targetDialog.setInitialSelections(source);
			}
			// Cancelling, or closing with nothing chosen, copies nothing.
			if (targetDialog.open() != Window.OK || targetDialog.getResult().length == 0) {
				return;
			}
			target = (EMEventSpecification) targetDialog.getResult()[0];
		}
		// Nothing is copied when no event specification holds this capture specification and no
		// target was chosen.
		if (target == null) {
			return;
		}

		EventCaptureSpecification sourceCaptureSpecification = eMcaptureSpecification.getCaptureSpecification();
		EventCaptureSpecification copy = owner.copyCurrentCaptureSpec(eMcaptureSpecification);
		// Stops if the owner returns no copy.
		if (copy == null) {
			return;
		}
		EMCaptureSpecification newEMCaptureSpecification = new EMCaptureSpecification(editorMediator.getEMEventBinding(), copy);
		ArrayList<String> namesInUse = new ArrayList<String>();
		// The names already used in the target event specification go to the name dialog in Copy
		// mode.
		for (EMCaptureSpecification other : target.getEMCaptureSpecifications()) {
			namesInUse.add(other.getCaptureSpecification().getName());
		}
		EditCaptureSpecificationNameDialog dialog = new EditCaptureSpecificationNameDialog(getShell(), newEMCaptureSpecification, EditorMode.Copy,
				namesInUse);
		if (dialog.open() != Window.OK) {
			return;
		}
		// The dialog's name and description go onto the copy before the owner adds it.
		copy.setName(dialog.getName());
		copy.setDescription(dialog.getDescription());
		owner.copyThisCaptureSpecificationTo(newEMCaptureSpecification, target, true, sourceCaptureSpecification);
	}

	/**
	 * The listener is added to both sections and removed from each section as it is disposed.
	 */
	public void setExpansionListener(final IExpansionListener expansionListener) {
		sectionSpec.addExpansionListener(expansionListener);
		sectionCapturePoint.addExpansionListener(expansionListener);
		DisposeListener disposeListener = new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				((Section) e.getSource()).removeExpansionListener(expansionListener);
			}
		};
		sectionSpec.addDisposeListener(disposeListener);
		sectionCapturePoint.addDisposeListener(disposeListener);
	}
}
