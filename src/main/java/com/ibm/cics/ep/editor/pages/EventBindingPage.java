/*
 * Builds the page that edits one event binding. The left column has description and user tag
 * fields bound to the binding through data links, then radio buttons for the adapter type and a
 * field for the adapter name. The right column has a table of the binding's event specifications
 * and buttons to add, remove, copy, open or export them. Adding, removing and changing the adapter
 * type run as Operation objects through the editor mediator, so they can be undone. Each such
 * operation changes the model first, then refreshes this table and the Specification page, and
 * then marks the editor dirty.
 */
package com.ibm.cics.ep.editor.pages;

import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.ep.editor.datalinks.DLinkEbAdapterName;
import com.ibm.cics.ep.editor.datalinks.DLinkEbDescription;
import com.ibm.cics.ep.editor.datalinks.DLinkEbUserTag;
import com.ibm.cics.ep.editor.datalinks.DataLink;
import com.ibm.cics.ep.editor.datalinks.ModelLink;
import com.ibm.cics.ep.editor.editors.EditEventSpecificationNameDialog;
import com.ibm.cics.ep.editor.editors.EditorMediator;
import com.ibm.cics.ep.editor.editors.EventBindingEditor;
import com.ibm.cics.ep.editor.editors.EventSpecificationItemAdapter;
import com.ibm.cics.ep.editor.editors.ImageCache;
import com.ibm.cics.ep.editor.editors.Operation;
import com.ibm.cics.ep.editor.editors.SchemaExportDialogOptions;
import com.ibm.cics.ep.editor.editors.SchemaExportHelper;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.model.EMConstants.AdapterResourceType;
import com.ibm.cics.ep.model.EMConstants.EditorMode;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.logging.Level;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The Binding page: the binding's description and user tag, the list of its event specifications
 * (add, remove, copy, open, export their schemas) and the choice of how its adapter is given.
 */
public class EventBindingPage extends EditorPage {

	/**
	 * Index i of this array matches index i of adapterButtons, both when the buttons are built and
	 * when showAdapterType sets them.
	 */
	private static final AdapterResourceType[] ADAPTER_TYPES = { AdapterResourceType.EPADAPTER_EMBEDDED,
			AdapterResourceType.EPADAPTER, AdapterResourceType.EPADAPTERSET };

	private final EventBindingEditor editor;
	private TableViewer tableViewer;
	private final Button[] adapterButtons = new Button[ADAPTER_TYPES.length];
	/**
	 * Stays null until createContents runs, so showAdapterType uses it to tell whether the page
	 * has been built yet.
	 */
	private Text textAdapterName;

	public EventBindingPage(EventBindingEditor editor, String pageId, String title) {
		super(editor, pageId, title, null);
		this.editor = editor;
	}

	/**
	 * Looked up through the editor on every call rather than kept in a field.
	 */
	private EMEventBinding eb() {
		return editor.getEMEventBinding();
	}

	private EditorMediator mediator() {
		return eb().getEditorMediator();
	}

	@Override
	protected void createContents(Composite body) {
		setTitleText(EditorMessages.getString("EventBindingPage.Title")); //$NON-NLS-1$
		FormToolkit toolkit = getToolkit();
		TableWrapLayout layout = new TableWrapLayout();
		// Two equal-width columns: general information and adapter on the left, event
		// specifications on the right.
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		body.setLayout(layout);

		// left: general information and adapter
		Composite left = toolkit.createComposite(body);
		left.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		left.setLayout(new TableWrapLayout());
		Composite general = createSection(toolkit, left, "EventBindingPage.General", 2); //$NON-NLS-1$
		Text description = createText(toolkit, general, "EventBindingPage.Description", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL, //$NON-NLS-1$
				new DLinkEbDescription(eb()));
		((GridData) description.getLayoutData()).heightHint = 60;
		createText(toolkit, general, "EventBindingPage.UserTag", SWT.NONE, new DLinkEbUserTag(eb())); //$NON-NLS-1$

		Composite adapter = createSection(toolkit, left, "EventBindingPage.Adapter", 2); //$NON-NLS-1$
		for (int i = 0; i < ADAPTER_TYPES.length; i++) {
			// A per-iteration final copy so that each listener captures its own type.
			final AdapterResourceType type = ADAPTER_TYPES[i];
			// The label key is built from the enum name, for example
			// "EventBindingPage.Adapter.EPADAPTER".
			adapterButtons[i] = toolkit.createButton(adapter, EditorMessages.getString("EventBindingPage.Adapter." + type.name()), SWT.RADIO); //$NON-NLS-1$
			adapterButtons[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			adapterButtons[i].addListener(SWT.Selection, e -> {
				// Only the button that is turning on acts, and only when its type differs from the
				// model's, so choosing the current type again adds no undoable operation.
				if (((Button) e.widget).getSelection() && type != adapterType()) {
					changeAdapterType(type);
				}
			});
		}
		textAdapterName = createText(toolkit, adapter, "EventBindingPage.AdapterName", SWT.NONE, new DLinkEbAdapterName(eb())); //$NON-NLS-1$
		// Runs after textAdapterName is assigned, because showAdapterType returns early while it
		// is null.
		showAdapterType();

		// right: event specifications
		Composite specs = createSection(toolkit, body, "EventBindingPage.EventSpecifications", 2); //$NON-NLS-1$
		// SINGLE selection, so the first element that getSelected returns is the only one
		// selected.
		Table table = toolkit.createTable(specs, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		// The table spans six rows of the two-column grid, so the buttons created below stack in
		// the second column beside it.
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 6);
		tableData.heightHint = 200;
		// the columns scroll in the table rather than widening the page past its buttons
		tableData.widthHint = 200;
		table.setLayoutData(tableData);
		new TableColumn(table, SWT.NONE).setText(EditorMessages.getString("EventBindingPage.Name")); //$NON-NLS-1$
		new TableColumn(table, SWT.NONE).setText(EditorMessages.getString("EventBindingPage.Description")); //$NON-NLS-1$
		table.getColumn(0).setWidth(150);
		table.getColumn(1).setWidth(250);
		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new SpecLabelProvider());
		// The input is the binding's list of event specifications; each refresh re-reads the
		// elements of this input, which is how the add and remove methods keep the table in step
		// with the model.
		tableViewer.setInput(eb().getEventSpecifications());
		// Double-clicking a row does the same as the Open button.
		tableViewer.addDoubleClickListener(e -> openSelected());

		createButton(toolkit, specs, "EventBindingPage.Add", () -> addEventSpecification()); //$NON-NLS-1$
		createButton(toolkit, specs, "EventBindingPage.Remove", () -> { //$NON-NLS-1$
			// getSelected returns null when no row is selected, and then Remove and Copy do
			// nothing.
			EMEventSpecification es = getSelected();
			if (es != null)
				removeEventSpecification(es);
		});
		createButton(toolkit, specs, "EventBindingPage.Copy", () -> { //$NON-NLS-1$
			EMEventSpecification es = getSelected();
			if (es != null)
				mediator().copyEventSpecification(es);
		});
		createButton(toolkit, specs, "EventBindingPage.Open", () -> openSelected()); //$NON-NLS-1$
		createButton(toolkit, specs, "EventBindingPage.Export", () -> exportSchemas()); //$NON-NLS-1$
	}

	/**
	 * @return the client (a 2-column grid) of a new titled section
	 */
	static Composite createSection(FormToolkit toolkit, Composite parent, String key, int columns) {
		Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		section.setText(EditorMessages.getString(key));
		// The description key is the title key plus ".Description", for example
		// "EventBindingPage.General.Description".
		section.setDescription(EditorMessages.getString(key + ".Description")); //$NON-NLS-1$
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		Composite client = toolkit.createComposite(section);
		// Each row holds a label in one column and its field in the other; every caller in this
		// file passes 2.
		client.setLayout(new GridLayout(columns, false));
		section.setClient(client);
		return client;
	}

	/**
	 * A label and a text bound to the data link.
	 */
	private Text createText(FormToolkit toolkit, Composite parent, String key, int style, DataLink dataLink) {
		Label label = toolkit.createLabel(parent, EditorMessages.getString(key));
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		// The text is returned so that callers can adjust its GridData, as createContents does to
		// set the description field's height.
		Text text = toolkit.createText(parent, "", SWT.BORDER | style); //$NON-NLS-1$
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 150;
		text.setLayoutData(data);
		ModelLink.create(text, label, dataLink, this);
		return text;
	}

	private static void createButton(FormToolkit toolkit, Composite parent, String key, Runnable action) {
		Button button = toolkit.createButton(parent, EditorMessages.getString(key), SWT.PUSH);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		button.addListener(SWT.Selection, e -> action.run());
	}

	private EMEventSpecification getSelected() {
		// The cast holds because the table's input holds only EMEventSpecification objects; an
		// empty selection gives null.
		return (EMEventSpecification) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
	}

	private void openSelected() {
		EMEventSpecification es = getSelected();
		if (es != null) {
			SpecPageSimple specPage = editor.getSpecPageSimple();
			// The Specification page is made active before switchToEvent, which rebuilds its
			// details from the model.
			editor.setActivePage(specPage.getPageId());
			specPage.switchToEvent(es);
		}
	}

	/**
	 * Names (in the list) may have been changed on the Specification page.
	 */
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		// Event specification names may have been changed on the other page; the guard skips the
		// refresh when the table was never built or has been disposed.
		if (active && tableViewer != null && !tableViewer.getTable().isDisposed()) {
			tableViewer.refresh();
		}
	}

	public void addEventSpecificationToTable(EMEventSpecification eventSpecification) {
		// Operations may run while this page's controls are not built or are disposed; the model
		// change still stands, and the table reads it when it is created.
		if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
			tableViewer.refresh();
			// Passing reveal as true also scrolls the table so the added row is visible.
			tableViewer.setSelection(new StructuredSelection(eventSpecification), true);
		}
	}

	/**
	 * The event specification is already gone from the binding; the list shows the binding's.
	 */
	public void removeEventSpecificationFromTreeOnly(String eventSpecificationName) {
		if (tableViewer != null && !tableViewer.getTable().isDisposed()) {
			// Only refreshes this table, so it has to run after the model has removed the
			// specification.
			tableViewer.refresh();
		}
	}

	private void addEventSpecification() {
		// The new specification is added to the binding only by the operation below, so cancelling
		// the dialog leaves the binding unchanged.
		EventSpecification eventSpecification = eb().getObjectFactory().createEventSpecification(eb().getModelEventBinding());
		final EMEventSpecification es = new EMEventSpecification(eb(), eventSpecification);
		EditEventSpecificationNameDialog dialog = new EditEventSpecificationNameDialog(getSite().getShell(), mediator(), es,
				EditorMode.New);
		int result = dialog.open();
		// CleanUp is called whatever the dialog's result was.
		dialog.CleanUp();
		if (result != EditEventSpecificationNameDialog.OK) {
			return;
		}
		// The name and description are set once, outside the operation, so undoing and then
		// redoing adds back the same object with the same name.
		eventSpecification.setName(dialog.getName());
		eventSpecification.setDescription(dialog.getDescription());
		run(new Operation(EditorMessages.getString("EventBindingPage.Operation.Add")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				// Order matters: the model first, because the table refresh and the tree update
				// both read the binding's list.
				editorMediator.getEMEventBinding().addEventSpecification(es);
				addEventSpecificationToTable(es);
				editorMediator.getSpecPageSimple().addEventSpecificationToTree(es);
				editorMediator.setDirty();
			}

			@Override
			public void undo() throws ExecutionException {
				editorMediator.getEMEventBinding().removeEventSpecification(es);
				// Refreshes this page's table after the model removal; the name argument does not
				// affect it.
				removeEventSpecificationFromTreeOnly(es.getEventSpecification().getName());
				editorMediator.getSpecPageSimple().removeEventSpecificationFromTree(es);
				editorMediator.setDirty();
			}

			@Override
			public void redo() throws ExecutionException {
				// Redo repeats execute, adding the same EMEventSpecification object again.
				execute();
			}
		});
	}

	private void removeEventSpecification(final EMEventSpecification es) {
		run(new Operation(EditorMessages.getString("EventBindingPage.Operation.Remove")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				editorMediator.getEMEventBinding().removeEventSpecification(es);
				removeEventSpecificationFromTreeOnly(es.getEventSpecification().getName());
				editorMediator.getSpecPageSimple().removeEventSpecificationFromTree(es);
				editorMediator.setDirty();
			}

			@Override
			public void undo() throws ExecutionException {
				// comes back at the end of the list
				editorMediator.getEMEventBinding().addEventSpecification(es);
				// Refreshes the table and selects the restored row.
				addEventSpecificationToTable(es);
				editorMediator.getSpecPageSimple().addEventSpecificationToTree(es);
				editorMediator.setDirty();
			}

			@Override
			public void redo() throws ExecutionException {
				execute();
			}
		});
	}

	private AdapterResourceType adapterType() {
		AdapterResourceType type = eb().getModelEventBinding().getAdapterResourceType();
		// A binding with no type set is treated as embedded, which selects the first radio button
		// and disables the name field.
		return type == null ? AdapterResourceType.EPADAPTER_EMBEDDED : type;
	}

	/**
	 * Shows the model's adapter choice: the radio buttons, and the name field only when the adapter
	 * is named rather than embedded.
	 */
	private void showAdapterType() {
		// Called from createContents and from adapter operations, which can run before the page
		// has been built.
		if (textAdapterName == null || textAdapterName.isDisposed())
			return;
		AdapterResourceType type = adapterType();
		for (int i = 0; i < ADAPTER_TYPES.length; i++) {
			adapterButtons[i].setSelection(ADAPTER_TYPES[i] == type);
		}
		// Only enables or disables the field; its text is left as it was when switching to
		// embedded.
		textAdapterName.setEnabled(type != AdapterResourceType.EPADAPTER_EMBEDDED);
	}

	private void changeAdapterType(final AdapterResourceType newType) {
		// The type is captured when the operation is built, so undo restores the type from before
		// this change.
		final AdapterResourceType oldType = adapterType();
		run(new Operation(EditorMessages.getString("EventBindingPage.Operation.Adapter")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				set(newType);
			}

			@Override
			public void undo() throws ExecutionException {
				set(oldType);
			}

			@Override
			public void redo() throws ExecutionException {
				set(newType);
			}

			// Shared by execute, undo and redo: it sets the model, updates the radio buttons and
			// marks the editor dirty.
			private void set(AdapterResourceType type) {
				editorMediator.getEMEventBinding().getModelEventBinding().setAdapterResourceType(type);
				showAdapterType();
				editorMediator.setDirty();
			}
		});
	}

	/**
	 * Exports the schemas of the chosen event specifications for the data formats of the binding's
	 * adapter: the embedded one, or the EP adapter or EP adapter set it names.
	 */
	private void exportSchemas() {
		EventBinding binding = eb().getModelEventBinding();
		AdapterResourceType type = adapterType();
		// For the embedded adapter, export is delegated to DispatcherPage with the dispatcher
		// adapter of the binding's dispatcher specification.
		if (type == AdapterResourceType.EPADAPTER_EMBEDDED) {
			DispatcherPage.exportSchemas(getSite().getShell(), eb().getEventSpecifications(),
					binding.getEventDispatcherSpecification().getDispatcherAdapter());
		} else {
			SchemaExportHelper.exportSchema(
					new SchemaExportDialogOptions(getSite().getShell(), "EventBindingPage.Export.Title", null, //$NON-NLS-1$
							new EventSpecificationItemAdapter()),
					new SchemaExportOptions(type == AdapterResourceType.EPADAPTER ? ExportResourceType.EXPORT_FOR_EPADAPTER
							: ExportResourceType.EXPORT_FOR_EPADAPTERSET, binding.getAdapterName(), eb().getEventSpecifications()));
		}
	}

	private void run(Operation operation) {
		try {
			mediator().execute(operation);
		} catch (ExecutionException e) {
			// A failed operation is only logged at SEVERE, and the caller carries on as normal.
			editor.getLogger().logp(Level.SEVERE, EventBindingPage.class.getName(), "run", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
	}

	private static class SpecLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			// The icon appears only in the name column.
			return columnIndex == 0 ? ImageCache.getImage("icons/ecl16/eventspec.gif") : null; //$NON-NLS-1$
		}

		public String getColumnText(Object element, int columnIndex) {
			EventSpecification es = ((EMEventSpecification) element).getEventSpecification();
			String text = columnIndex == 0 ? es.getName() : es.getDescription();
			// A null name or description is shown as an empty cell.
			return text == null ? "" : text; //$NON-NLS-1$
		}
	}
}
