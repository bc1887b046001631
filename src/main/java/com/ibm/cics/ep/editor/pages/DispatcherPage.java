/*
 * Binds a type combo and four stacked groups of fields, one per adapter kind in TYPES order, to
 * the adapter views of the event binding, and shows only the group for the dispatcher's current
 * adapter. Picking another type runs an undoable operation that puts that kind's adapter object on
 * the dispatcher and calls showType. showType syncs the combo, the visible group and the error
 * markers with the model. createContents must run first; before that, showType does nothing.
 * exportSchemas is a static helper that works without the page's controls.
 */
package com.ibm.cics.ep.editor.pages;

import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.ep.editor.datalinks.DataLink;
import com.ibm.cics.ep.editor.datalinks.ModelLink;
import com.ibm.cics.ep.editor.editors.EventBindingEditor;
import com.ibm.cics.ep.editor.editors.EventSpecificationItemAdapter;
import com.ibm.cics.ep.editor.editors.Operation;
import com.ibm.cics.ep.editor.editors.SchemaExportDialogOptions;
import com.ibm.cics.ep.editor.editors.SchemaExportHelper;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMHttpAdapter;
import com.ibm.cics.ep.editor.model.EMTDQAdapter;
import com.ibm.cics.ep.editor.model.EMTSQAdapter;
import com.ibm.cics.ep.editor.model.EMTransactionAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTDQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTransactionEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The Dispatcher page: which adapter emits the captured events (TSQ, TDQ, HTTP or transaction
 * start) and its settings.
 */
public class DispatcherPage extends EditorPage {

	/** Adapter types in combo order. */
	private static final String[] TYPES = { "TSQ", "TDQ", "HTTP", "Transaction" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final EventBindingEditor editor;
	/**
	 * Its item indexes match TYPES, typeComposites and the values returned by currentType.
	 */
	private Combo comboType;
	private StackLayout stack;
	/**
	 * One composite per entry of TYPES, stacked so that at most one is visible at a time.
	 */
	private Composite[] typeComposites;

	public DispatcherPage(EventBindingEditor editor, String pageId, String title) {
		super(editor, pageId, title, null);
		this.editor = editor;
	}

	private EMEventBinding eb() {
		return editor.getEMEventBinding();
	}

	@Override
	protected void createContents(Composite body) {
		setTitleText(EditorMessages.getString("DispatcherPage.Title")); //$NON-NLS-1$
		FormToolkit toolkit = getToolkit();
		body.setLayout(new TableWrapLayout());
		Composite client = EventBindingPage.createSection(toolkit, body, "DispatcherPage.Adapter", 2); //$NON-NLS-1$
		toolkit.createLabel(client, EditorMessages.getString("DispatcherPage.Type")); //$NON-NLS-1$
		comboType = new Combo(client, SWT.READ_ONLY);
		toolkit.adapt(comboType, true, true);
		for (String type : TYPES) {
			comboType.add(EditorMessages.getString("DispatcherPage.Type." + type)); //$NON-NLS-1$
		}
		// The comparison with the model means that reselecting the type already in use adds no
		// operation to the history.
		comboType.addListener(SWT.Selection, e -> {
			if (comboType.getSelectionIndex() != currentType()) {
				changeType(comboType.getSelectionIndex());
			}
		});

		Composite holder = toolkit.createComposite(client);
		holder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		stack = new StackLayout();
		holder.setLayout(stack);
		// Index i holds the fields for TYPES[i]; changeType and currentType rely on the same
		// numbering.
		typeComposites = new Composite[TYPES.length];
		for (int i = 0; i < TYPES.length; i++) {
			typeComposites[i] = toolkit.createComposite(holder);
			typeComposites[i].setLayout(new GridLayout(2, false));
		}

		// Each getEM...Adapter call creates and sets up its view on first use; the order of the
		// field calls gives the row order within each group.
		EMTSQAdapter tsq = eb().getEMTSQAdapter();
		field(typeComposites[0], "DispatcherPage.QueueName", tsq.getQueueName(), SWT.NONE); //$NON-NLS-1$
		field(typeComposites[0], "DispatcherPage.TempStorage", tsq.getTempStorage(), SWT.READ_ONLY); //$NON-NLS-1$
		field(typeComposites[0], "DispatcherPage.SysId", tsq.getSysId(), SWT.NONE); //$NON-NLS-1$
		field(typeComposites[0], "DispatcherPage.54", tsq.getDataFormat(), SWT.READ_ONLY); //$NON-NLS-1$
		EMTDQAdapter tdq = eb().getEMTDQAdapter();
		field(typeComposites[1], "DispatcherPage.QueueName", tdq.getQueueName(), SWT.NONE); //$NON-NLS-1$
		field(typeComposites[1], "DispatcherPage.SysId", tdq.getSysId(), SWT.NONE); //$NON-NLS-1$
		field(typeComposites[1], "DispatcherPage.54", tdq.getDataFormat(), SWT.READ_ONLY); //$NON-NLS-1$
		EMHttpAdapter http = eb().getEMHttpAdapter();
		field(typeComposites[2], "DispatcherPage.Urimap", http.getUrimap(), SWT.NONE); //$NON-NLS-1$
		field(typeComposites[2], "DispatcherPage.54", http.getDataFormat(), SWT.READ_ONLY); //$NON-NLS-1$
		EMTransactionAdapter transaction = eb().getEMTransactionAdapter();
		field(typeComposites[3], "DispatcherPage.TransactionId", transaction.getTransactionId(), SWT.NONE); //$NON-NLS-1$
		// The cast holds because field returns a Text whenever the style lacks SWT.READ_ONLY.
		final Text userId = (Text) field(typeComposites[3], "DispatcherPage.UserId", transaction.getTransactionUserId(), SWT.NONE); //$NON-NLS-1$
		final Button useContext = toolkit.createButton(typeComposites[3], EditorMessages.getString("DispatcherPage.UseContextUserId"), SWT.CHECK); //$NON-NLS-1$
		useContext.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// The checkbox is linked with no label, and showType skips it because it is a Button.
		ModelLink.create(useContext, null, transaction.getUseContextId(), this);
		// the user ID is only used when the context's user ID is not
		useContext.addListener(SWT.Selection, e -> {
			userId.setEnabled(!useContext.getSelection());
			((ModelLink) userId.getData()).validate();
		});
		// Sets the starting state from the linked value; the listener above only reacts to later
		// clicks.
		userId.setEnabled(!useContext.getSelection());
		field(typeComposites[3], "DispatcherPage.SysId", transaction.getSysId(), SWT.NONE); //$NON-NLS-1$
		// Run last, once every group exists, so that the stack has a top control and the visible
		// fields show their errors.
		showType();
	}

	/**
	 * A label and a text (or, for SWT.READ_ONLY, a combo) bound to the data link.
	 */
	private Control field(Composite parent, String key, DataLink dataLink, int style) {
		FormToolkit toolkit = getToolkit();
		Label label = toolkit.createLabel(parent, EditorMessages.getString(key));
		Control control;
		// Only the READ_ONLY bit is tested, so SWT.NONE and any other style give a bordered Text.
		if ((style & SWT.READ_ONLY) != 0) {
			control = new Combo(parent, SWT.READ_ONLY);
			toolkit.adapt(control, true, true);
		} else {
			control = toolkit.createText(parent, "", SWT.BORDER); //$NON-NLS-1$
		}
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Fixed preferred width so that short values do not shrink the control.
		data.widthHint = 150;
		control.setLayoutData(data);
		ModelLink.create(control, label, dataLink, this);
		return control;
	}

	/**
	 * @return the combo index of the dispatcher's adapter, -1 for none or another kind
	 */
	private int currentType() {
		// A null adapter matches none of the instanceof tests and gives -1, as does an adapter of
		// any other class.
		EventAdapter adapter = dispatcher().getDispatcherAdapter();
		if (adapter instanceof CicsTSQEventAdapter)
			return 0;
		if (adapter instanceof CicsTDQEventAdapter)
			return 1;
		if (adapter instanceof HttpEventAdapter)
			return 2;
		if (adapter instanceof CicsTransactionEventAdapter)
			return 3;
		return -1;
	}

	private EventDispatcher dispatcher() {
		return eb().getModelEventBinding().getEventDispatcherSpecification();
	}

	/**
	 * Shows the fields of the dispatcher's adapter.
	 */
	private void showType() {
		// Also guards calls from undo or redo after the page's controls are disposed.
		if (comboType == null || comboType.isDisposed())
			return;
		int type = currentType();
		if (type < 0) {
			comboType.deselectAll();
		} else {
			comboType.select(type);
		}
		// With no matching adapter, no group is shown and the combo has no selection.
		stack.topControl = type < 0 ? null : typeComposites[type];
		// only the fields of the dispatcher's adapter report errors
		for (int i = 0; i < typeComposites.length; i++) {
			for (Control control : typeComposites[i].getChildren()) {
				// Only Text and Combo fields are validated or cleared; the checkbox carries a
				// ModelLink too but has nothing to report.
				if (control.getData() instanceof ModelLink && !(control instanceof Button)) {
					if (i == type) {
						((ModelLink) control.getData()).validate();
					} else {
						ModelLink.report(control, null, this);
					}
				}
			}
		}
		// The holder must lay out again for the new top control, and the form reflows because the
		// groups differ in height.
		typeComposites[0].getParent().layout(true, true);
		getManagedForm().reflow(true);
	}

	/**
	 * Makes the adapter of the chosen type (with the values last given to it) the dispatcher's.
	 */
	private void changeType(int type) {
		// Captured before the operation runs, so undo can restore exactly this object, even when
		// it is null.
		final EventAdapter oldAdapter = dispatcher().getDispatcherAdapter();
		EventAdapter newAdapter;
		switch (type) {
		case 0:
			// The view's existing adapter object is reused, so values typed into that group before
			// a switch come back with it.
			newAdapter = eb().getEMTSQAdapter().getCicsTSQEventAdapter();
			break;
		case 1:
			newAdapter = eb().getEMTDQAdapter().getCicsTDQEventAdapter();
			break;
		case 2:
			newAdapter = eb().getEMHttpAdapter().getHttpEventAdapter();
			break;
		// Covers index 3; any other index would also give the transaction adapter, but the
		// read-only combo only yields 0 to 3.
		default:
			newAdapter = eb().getEMTransactionAdapter().getCicsTransactionEventAdapter();
		}
		// Copied into a final variable so the anonymous operation can capture it.
		final EventAdapter adapter = newAdapter;
		Operation operation = new Operation(EditorMessages.getString("DispatcherPage.Operation.Type")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				set(adapter);
			}

			@Override
			public void undo() throws ExecutionException {
				set(oldAdapter);
			}

			@Override
			public void redo() throws ExecutionException {
				set(adapter);
			}

			// execute, undo and redo all go through here, so each one updates the model, refreshes
			// the page and marks the editor dirty.
			private void set(EventAdapter eventAdapter) {
				dispatcher().setDispatcherAdapter(eventAdapter);
				showType();
				editorMediator.setDirty();
			}
		};
		try {
			// A failed operation is only logged; the user sees no message.
			eb().getEditorMediator().execute(operation);
		} catch (ExecutionException e) {
			editor.getLogger().logp(Level.SEVERE, DispatcherPage.class.getName(), "changeType", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Exports the schemas of the chosen event specifications for the data format of the event
	 * adapter (none: tells the user there is nothing to export).
	 */
	static void exportSchemas(Shell shell, List<?> eventSpecifications, EventAdapter eventAdapter) {
		// The item adapter shows the event specifications in the export dialog.
		SchemaExportDialogOptions dialogOptions = new SchemaExportDialogOptions(shell, "DispatcherPage.Export.Title", null, //$NON-NLS-1$
				new EventSpecificationItemAdapter());
		// The list is passed through as given, with no check on the type of its items.
		SchemaExportOptions exportOptions = new SchemaExportOptions(ExportResourceType.EXPORT_FOR_EPADAPTER, null, eventSpecifications);
		// With no adapter there is no data format to export for, so the user gets the
		// cannot-export message instead of the dialog.
		if (eventAdapter == null) {
			SchemaExportHelper.showUnexportableMessage("", shell, exportOptions); //$NON-NLS-1$
		} else {
			SchemaExportHelper.exportSchema(dialogOptions, exportOptions, eventAdapter);
		}
	}
}
