/*
 * Builds a form with a General section, whose name and description fields go to ModelLink.create
 * with their labels and the message controller, and an Items section with a table of the event
 * specification's information items and Add, Edit and Remove buttons. Add and Edit open an
 * ItemDialog, Edit and Remove use the table selection, and each then hands an anonymous Operation
 * to the editor mediator. Every execute, undo and redo of these operations ends in showItems.
 * ItemValues carries a snapshot of an item's five editable values from the dialog to the model and
 * back for undo.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.datalinks.DLinkEsDescription;
import com.ibm.cics.ep.editor.datalinks.ModelLink;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.editor.pages.SpecPageSimple;
import com.ibm.cics.ep.model.RawFriendly;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.FormatDataType;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Composite to edit an event specification: its name, description and information items (name,
 * description, type, length, precision). Each change is an operation, so it can be undone.
 */
public class EventSpecificationComposite extends Composite {

	private static final Logger logger = Logger.getLogger(EventSpecificationComposite.class.getPackage().getName());
	/**
	 * One toolkit per composite, released by the dispose listener set in the constructor.
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	private final EditorMediator editorMediator;
	private final EMEventSpecification eMeventSpecification;
	private final TableViewer itemViewer;

	public EventSpecificationComposite(Composite parent, int style, EditorMediator editorMediator, IMessageController messageController,
			EMEventSpecification eMeventSpecification) {
		super(parent, style);
		this.editorMediator = editorMediator;
		this.eMeventSpecification = eMeventSpecification;
		toolkit.adapt(this);
		setLayout(new TableWrapLayout());
		// Without this the toolkit's resources would outlive the composite.
		addListener(SWT.Dispose, e -> toolkit.dispose());

		Composite general = createSection("EventSpecificationComposite.General"); //$NON-NLS-1$
		Label labelName = toolkit.createLabel(general, EditorMessages.getString("EventSpecificationComposite.Name")); //$NON-NLS-1$
		Text textName = toolkit.createText(general, "", SWT.BORDER); //$NON-NLS-1$
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ModelLink.create(textName, labelName, eMeventSpecification.getName(), messageController);
		textName.addListener(SWT.Modify, e -> editorMediator.getSpecPageSimple().refreshTree());
		Label labelDescription = toolkit.createLabel(general, EditorMessages.getString("EventSpecificationComposite.Description")); //$NON-NLS-1$
		Text textDescription = toolkit.createText(general, "", SWT.BORDER); //$NON-NLS-1$
		textDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The description goes through a DLinkEsDescription built from the binding and this event
		// specification, while the name uses the link the model object gives.
		ModelLink.create(textDescription, labelDescription, new DLinkEsDescription(editorMediator.getEMEventBinding(), eMeventSpecification),
				messageController);

		Composite items = createSection("EventSpecificationComposite.Items"); //$NON-NLS-1$
		Table table = toolkit.createTable(items, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		// The table takes the first column and four rows of the two-column grid, so the three
		// buttons created after it stack in the second column beside it.
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4);
		// Preferred height of 180 pixels, whatever the number of items.
		tableData.heightHint = 180;
		table.setLayoutData(tableData);
		String[] columns = { "Name", "Description", "Type", "Length", "Precision" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Widths pair with column names by index, so both arrays must keep the same length, five.
		int[] widths = { 120, 200, 80, 60, 70 };
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			// The message key is the prefix plus the column name, for example
			// EventSpecificationComposite.Type.
			column.setText(EditorMessages.getString("EventSpecificationComposite." + columns[i])); //$NON-NLS-1$
			column.setWidth(widths[i]);
		}
		itemViewer = new TableViewer(table);
		itemViewer.setContentProvider(ArrayContentProvider.getInstance());
		itemViewer.setLabelProvider(new ItemLabelProvider());
		itemViewer.setInput(items());
		// Double-clicking a row does the same as pressing Edit.
		itemViewer.addDoubleClickListener(e -> editItem());

		createButton(items, "EventSpecificationComposite.Add", () -> addItem()); //$NON-NLS-1$
		createButton(items, "EventSpecificationComposite.Edit", () -> editItem()); //$NON-NLS-1$
		createButton(items, "EventSpecificationComposite.Remove", () -> removeItem()); //$NON-NLS-1$
	}

	private Composite createSection(String key) {
		// The key names the section title and key + ".Description" its description text.
		Section section = toolkit.createSection(this, Section.TITLE_BAR | Section.DESCRIPTION);
		section.setText(EditorMessages.getString(key));
		section.setDescription(EditorMessages.getString(key + ".Description")); //$NON-NLS-1$
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		Composite client = toolkit.createComposite(section);
		// Two columns: a label and its field in General, the table and its buttons in Items.
		client.setLayout(new GridLayout(2, false));
		section.setClient(client);
		return client;
	}

	private void createButton(Composite parent, String key, Runnable action) {
		Button button = toolkit.createButton(parent, EditorMessages.getString(key), SWT.PUSH);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		button.addListener(SWT.Selection, e -> action.run());
	}

	private List<EventInformationItem> items() {
		// Read on every call, so removeItem's index and ItemDialog's duplicate check see the list
		// as it is when they run.
		return eMeventSpecification.getEventSpecification().getEventInformationItemList();
	}

	private EventInformationItem getSelectedItem() {
		// Null when nothing is selected; the table is SWT.SINGLE, so there is at most one selected
		// element.
		return (EventInformationItem) ((IStructuredSelection) itemViewer.getSelection()).getFirstElement();
	}

	/**
	 * After an operation: shows the event specification on the Specification page with its items as
	 * they are now.
	 */
	private static void showItems(EditorMediator editorMediator, EMEventSpecification es) {
		SpecPageSimple specPage = editorMediator.getSpecPageSimple();
		editorMediator.setActivePage(specPage.getPageId());
		specPage.switchToEvent(es);
		editorMediator.setDirty();
	}

	private void addItem() {
		// A null item makes the dialog start blank and check the name against every existing item.
		ItemDialog dialog = new ItemDialog(getShell(), null);
		// Cancel leaves the model unchanged and records no operation.
		if (dialog.open() != ItemDialog.OK)
			return;
		// The item is created and filled before the operation, so execute, undo and redo all work
		// on this one object.
		final EventInformationItem newItem = editorMediator.getEMEventBinding().getObjectFactory()
				.createEventInformationItem(eMeventSpecification.getEventSpecification());
		dialog.values.applyTo(newItem);
		final EMEventSpecification emEs = eMeventSpecification;
		run(new Operation(EditorMessages.getString("EventSpecificationComposite.Operation.Add")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				// A new item is appended at the end of the list.
				emEs.getEventSpecification().getEventInformationItemList().add(newItem);
				showItems(editorMediator, emEs);
			}

			@Override
			public void undo() throws ExecutionException {
				emEs.getEventSpecification().removeEventInformationItem(newItem);
				showItems(editorMediator, emEs);
			}

			@Override
			public void redo() throws ExecutionException {
				// Redo repeats execute and adds the same object again.
				execute();
			}
		});
	}

	private void editItem() {
		final EventInformationItem item = getSelectedItem();
		// Edit with no row selected does nothing.
		if (item == null)
			return;
		ItemDialog dialog = new ItemDialog(getShell(), item);
		if (dialog.open() != ItemDialog.OK)
			return;
		// Snapshot taken after OK but before the change, so undo restores the values the item had
		// when the operation was built.
		final ItemValues oldValues = new ItemValues(item);
		// values is set only in okPressed, so it is not null once open returned OK.
		final ItemValues newValues = dialog.values;
		final EMEventSpecification emEs = eMeventSpecification;
		run(new Operation(EditorMessages.getString("EventSpecificationComposite.Operation.Edit")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				newValues.applyTo(item);
				showItems(editorMediator, emEs);
			}

			@Override
			public void undo() throws ExecutionException {
				oldValues.applyTo(item);
				showItems(editorMediator, emEs);
			}

			@Override
			public void redo() throws ExecutionException {
				execute();
			}
		});
	}

	private void removeItem() {
		final EventInformationItem item = getSelectedItem();
		if (item == null)
			return;
		// Position kept for undo: removing the second of three items gives index 1, and undo
		// inserts the item back at 1 rather than at the end.
		final int index = items().indexOf(item);
		final EMEventSpecification emEs = eMeventSpecification;
		run(new Operation(EditorMessages.getString("EventSpecificationComposite.Operation.Remove")) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				emEs.getEventSpecification().removeEventInformationItem(item);
				showItems(editorMediator, emEs);
			}

			@Override
			public void undo() throws ExecutionException {
				emEs.getEventSpecification().getEventInformationItemList().add(index, item);
				showItems(editorMediator, emEs);
			}

			@Override
			public void redo() throws ExecutionException {
				execute();
			}
		});
	}

	private void run(Operation operation) {
		try {
			// A failure is only logged at SEVERE; no message reaches the user from here.
			editorMediator.execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, EventSpecificationComposite.class.getName(), "run", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * The editable values of an information item.
	 */
	private static class ItemValues {
		String name, description, dataType;
		int length, precision;

		ItemValues(EventInformationItem item) {
			name = item.getName();
			description = item.getDescription();
			dataType = item.getDataType();
			length = item.getLength();
			precision = item.getDataPrecision();
		}

		/**
		 * Blank values, null strings and zeros, used for a new item and filled field by field in
		 * okPressed.
		 */
		ItemValues() {
		}

		/**
		 * Writes all five values, so one ItemValues can both carry out an edit and reverse it.
		 */
		void applyTo(EventInformationItem item) {
			item.setName(name);
			item.setDescription(description);
			item.setDataType(dataType);
			item.setLength(length);
			item.setDataPrecision(precision);
		}
	}

	private class ItemLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			EventInformationItem item = (EventInformationItem) element;
			switch (columnIndex) {
			case 0:
				return nonNull(item.getName());
			case 1:
				return nonNull(item.getDescription());
			case 2:
				// The raw data type name is shown in friendly form; a missing type shows as empty
				// text.
				return item.getDataType() == null ? "" : RawFriendly.rawValueToFriendlyString(item.getDataType()); //$NON-NLS-1$
			case 3:
				return String.valueOf(item.getLength());
			// Any index past 3, here only the fifth column, shows Precision.
			default:
				return String.valueOf(item.getDataPrecision());
			}
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}

	/**
	 * Asks for the values of a new or changed information item; the name must be unique among the
	 * items of the event specification.
	 */
	private class ItemDialog extends TitleAreaDialog {
		/**
		 * Null for a new item; otherwise the item being edited, which validate skips when it looks
		 * for duplicate names.
		 */
		private final EventInformationItem item;
		private ItemValues values;
		private Text textName, textDescription;
		private Combo comboType;
		private Spinner spinnerLength, spinnerPrecision;

		ItemDialog(Shell shell, EventInformationItem item) {
			super(shell);
			this.item = item;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(EditorMessages.getString(item == null ? "EventSpecificationComposite.Dialog.Add" : "EventSpecificationComposite.Dialog.Edit")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			// configureShell has already run when the shell was created, so the title repeats the
			// Add or Edit shell text.
			setTitle(getShell().getText());
			Composite area = (Composite) super.createDialogArea(parent);
			Composite body = new Composite(area, SWT.NONE);
			body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			body.setLayout(new GridLayout(2, false));
			// Starting values come from the item, or are blank for a new one.
			ItemValues v = item == null ? new ItemValues() : new ItemValues(item);
			textName = dialogText(body, "EventSpecificationComposite.Name", v.name); //$NON-NLS-1$
			textDescription = dialogText(body, "EventSpecificationComposite.Description", v.description); //$NON-NLS-1$
			new Label(body, SWT.NONE).setText(EditorMessages.getString("EventSpecificationComposite.Type")); //$NON-NLS-1$
			comboType = new Combo(body, SWT.READ_ONLY);
			// Every FormatDataType is offered in friendly form; okPressed turns the chosen text
			// back into the raw name.
			for (FormatDataType type : FormatDataType.values()) {
				comboType.add(RawFriendly.rawValueToFriendlyString(type.name()));
			}
			// A new item, whose data type is null, starts on the first type.
			comboType.setText(v.dataType == null ? comboType.getItem(0) : RawFriendly.rawValueToFriendlyString(v.dataType));
			spinnerLength = dialogSpinner(body, "EventSpecificationComposite.Length", v.length); //$NON-NLS-1$
			spinnerPrecision = dialogSpinner(body, "EventSpecificationComposite.Precision", v.precision); //$NON-NLS-1$
			// Only the name is checked; the other fields take any value their widgets allow.
			textName.addListener(SWT.Modify, e -> validate());
			return area;
		}

		private Text dialogText(Composite body, String key, String value) {
			new Label(body, SWT.NONE).setText(EditorMessages.getString(key));
			Text text = new Text(body, SWT.BORDER);
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			data.widthHint = 250;
			text.setLayoutData(data);
			text.setText(nonNull(value));
			return text;
		}

		private Spinner dialogSpinner(Composite body, String key, int value) {
			new Label(body, SWT.NONE).setText(EditorMessages.getString(key));
			Spinner spinner = new Spinner(body, SWT.BORDER);
			// Raises the SWT default maximum of 100; the minimum stays 0, so negative values
			// cannot be entered.
			spinner.setMaximum(Integer.MAX_VALUE);
			spinner.setSelection(value);
			return spinner;
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			super.createButtonsForButtonBar(parent);
			// validate needs the OK button, which exists only once the button bar is built, so
			// calling it here sets the first state and OK starts disabled for an empty name.
			validate();
		}

		/**
		 * Enables OK only for a name that is not empty and not used by another item.
		 */
		private void validate() {
			// Trimmed, so a name of spaces counts as empty and " A" clashes with an existing item
			// named "A".
			String name = textName.getText().trim();
			String error = null;
			if (name.length() == 0) {
				error = EditorMessages.getString("EventSpecificationComposite.Name.Empty"); //$NON-NLS-1$
			}
			// The loop also runs for an empty name, and a match then replaces the empty-name
			// message.
			for (EventInformationItem other : items()) {
				if (other != item && name.equals(other.getName())) {
					error = EditorMessages.getString("EventSpecificationComposite.Name.InUse", new Object[] { name }); //$NON-NLS-1$
				}
			}
			setErrorMessage(error);
			// The normal prompt is set only when the name is valid; otherwise the error text is
			// what shows.
			if (error == null)
				setMessage(EditorMessages.getString("EventSpecificationComposite.Dialog.Message")); //$NON-NLS-1$
			getButton(IDialogConstants.OK_ID).setEnabled(error == null);
		}

		@Override
		protected void okPressed() {
			// The widgets are read here while they still exist; once super.okPressed closes the
			// dialog only values is left.
			values = new ItemValues();
			// Saved trimmed, in the same form validate checked.
			values.name = textName.getText().trim();
			values.description = textDescription.getText();
			values.dataType = RawFriendly.friendlyStringToRawValue(comboType.getText());
			values.length = spinnerLength.getSelection();
			values.precision = spinnerPrecision.getSelection();
			super.okPressed();
		}
	}
}
