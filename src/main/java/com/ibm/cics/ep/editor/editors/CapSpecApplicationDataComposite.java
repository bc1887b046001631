/*
 * Shows the application data filters of one capture specification as a grid of bound controls, and
 * adds and removes filters as undoable operations. setUp stores the model wrappers and createRows
 * rebuilds every row; each cell is tied by ModelLink to a FilterLink, which reads and writes the
 * filter at its row index. Add and remove run Operations through the editor mediator; their
 * execute, undo and redo each call changed, which marks the editor dirty and rebuilds the rows.
 * Rows exist only after both setUp and setAppDataInUse(true), in either order.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.datalinks.DataLink;
import com.ibm.cics.ep.editor.datalinks.ModelLink;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.RawFriendly;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.DataType;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.StringValueDataFilter;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The application data filters of a capture specification (the "variable data" of its capture
 * point): one row per filter with its source, offset, length, data type, operator and value. Rows
 * are added empty or from a field of a language structure, and removed; each change is an
 * undoable operation. Filters are reached by their index in the current capture specification,
 * because undo and redo of other changes may replace the capture specification with a copy.
 */
public class CapSpecApplicationDataComposite extends Composite {

	private static final Logger logger = Logger.getLogger(CapSpecApplicationDataComposite.class.getPackage().getName());
	/**
	 * Six value columns plus one for the remove buttons; disposeRows also uses it to skip the
	 * heading row's children.
	 */
	private static final int COLUMNS = 7;

	/**
	 * Built with the current display, so the composite must be created on the UI thread; the
	 * dispose listener below disposes the toolkit.
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	private final EditorMediator editorMediator;
	private final Composite rows;
	private final Composite buttons;
	/** The column headings; the last, empty, heads the remove buttons. */
	private final Label[] headings = new Label[COLUMNS];
	private final Button buttonAdd;
	private final Button buttonAddFromStructure;
	/**
	 * Set by setUp; null until then, and createRows builds nothing while it is null.
	 */
	private EMCaptureSpecification eMcaptureSpecification;
	private EMEventBinding eMeventBinding;
	/**
	 * Read by createRows, so calling setUp while this is false builds no rows.
	 */
	private boolean appDataInUse;

	public CapSpecApplicationDataComposite(Composite parent, int style, EditorMediator editorMediator) {
		super(parent, style);
		this.editorMediator = editorMediator;
		toolkit.adapt(this);
		setLayout(new GridLayout(1, false));

		rows = toolkit.createComposite(this);
		rows.setLayout(new GridLayout(COLUMNS, false));
		rows.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Color gray = getDisplay().getSystemColor(SWT.COLOR_GRAY);
		// Each key both completes a message key and, through bind, gives the heading text that
		// names its column in error messages.
		String[] keys = { "Source", "Offset", "Length", "Type", "Operator", "Value" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		for (int i = 0; i < keys.length; i++) {
			headings[i] = toolkit.createLabel(rows, EditorMessages.getString("CapSpecApplicationDataComposite." + keys[i])); //$NON-NLS-1$
			headings[i].setForeground(gray);
		}
		// The empty seventh heading completes the heading row, so the first COLUMNS children of
		// rows are always the headings.
		headings[COLUMNS - 1] = toolkit.createLabel(rows, ""); //$NON-NLS-1$

		buttons = toolkit.createComposite(this);
		buttons.setLayout(new GridLayout(2, false));
		buttons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		buttonAdd = toolkit.createButton(buttons, EditorMessages.getString("CapSpecApplicationDataComposite.Add"), SWT.PUSH); //$NON-NLS-1$
		buttonAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Null asks addFilter for the default filter rather than one from a language
				// structure.
				addFilter(null);
			}
		});
		buttonAddFromStructure = toolkit.createButton(buttons, EditorMessages.getString("CapSpecApplicationDataComposite.AddFromStructure"), SWT.PUSH); //$NON-NLS-1$
		buttonAddFromStructure.setImage(ImageCache.getImage("icons/ecl16/langstructedit.gif")); //$NON-NLS-1$
		buttonAddFromStructure.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing is added when the mediator returns no language element.
				LanguageElementData data = editorMediator.getLanguageElementData(getShell());
				if (data != null) {
					addFilter(data);
				}
			}
		});
		// Starts hidden and excluded from layout until the capture point uses application data.
		setAppDataInUse(false);
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
	}

	/**
	 * With no application data at the capture point the rows are removed and the composite shows
	 * nothing.
	 */
	public void setAppDataInUse(boolean inUse) {
		appDataInUse = inUse;
		if (!inUse) {
			disposeRows();
		}
		// Setting exclude as well as hiding stops the hidden composites taking space; the casts
		// rely on the GridData both composites were given above.
		for (Composite child : new Composite[] { rows, buttons }) {
			child.setVisible(inUse);
			((GridData) child.getLayoutData()).exclude = !inUse;
		}
		layout(true);
	}

	public void setUp(EMCaptureSpecification eMcaptureSpecification, EMEventBinding eMeventBinding) {
		this.eMcaptureSpecification = eMcaptureSpecification;
		this.eMeventBinding = eMeventBinding;
		createRows();
	}

	private EventCaptureSpecification captureSpecification() {
		return eMcaptureSpecification.getCaptureSpecification();
	}

	private List<StringValueDataFilter> filters() {
		return captureSpecification().getStringValueDataFilterList();
	}

	private List<String> sources() {
		return ((ApiLocationFilter) captureSpecification().getLocationFilter()).getApplicationDataSources();
	}

	/**
	 * Disposes the rows below the headings, clearing any error reported on them.
	 */
	private void disposeRows() {
		// Children past the headings are the row controls, seven per filter, in creation order.
		Control[] children = rows.getChildren();
		for (int i = COLUMNS; i < children.length; i++) {
			// Errors are cleared before disposal so no error stays reported against a disposed
			// control.
			editorMediator.getSpecPageSimple().clearError(children[i]);
			children[i].dispose();
		}
	}

	private void createRows() {
		disposeRows();
		// Lets setAppDataInUse(true) come before setUp without failing.
		if (!appDataInUse || eMcaptureSpecification == null) {
			return;
		}
		IMessageController messageController = editorMediator.getSpecPageSimple();
		// Each row receives its index, so with three filters rows 0, 1 and 2 are built and 21
		// controls follow the headings.
		for (int i = 0; i < filters().size(); i++) {
			createRow(i, messageController);
		}
		rows.layout(true, true);
		layout(true, true);
	}

	/**
	 * The controls must be created in heading order, because the seven-column GridLayout places
	 * children by creation order.
	 */
	private void createRow(final int index, IMessageController messageController) {
		Combo source = new Combo(rows, SWT.READ_ONLY);
		bind(source, 0, new FilterLink(index) {
			@Override
			public Object getData() {
				return text(filter().getSource());
			}

			@Override
			public void setDataToModel(String data) {
				filter().setSource(data);
			}

			@Override
			public String[] getChoices() {
				return sources().toArray(new String[0]);
			}
		}, messageController);

		// Offset accepts 0 up to Integer.MAX_VALUE; the text is trimmed both when checked and when
		// parsed.
		bind(toolkit.createText(rows, null, SWT.BORDER), 1, new FilterLink(index) {
			@Override
			public Object getData() {
				return String.valueOf(filter().getOffset());
			}

			@Override
			public void setDataToModel(String data) {
				filter().setOffset(Integer.parseInt(data.trim()));
			}

			@Override
			public String validate(String data) {
				return checkNumber(data, 0, Integer.MAX_VALUE, "CapSpecApplicationDataComposite.Offset.Error"); //$NON-NLS-1$
			}
		}, messageController);

		bind(toolkit.createText(rows, null, SWT.BORDER), 2, new FilterLink(index) {
			@Override
			public Object getData() {
				return String.valueOf(filter().getLength());
			}

			@Override
			public void setDataToModel(String data) {
				// checkNumber limits the length to 1 to Short.MAX_VALUE, so a value that passes
				// always fits a short; "40000" is rejected.
				filter().setLength(Short.parseShort(data.trim()));
			}

			@Override
			public String validate(String data) {
				return checkNumber(data, 1, Short.MAX_VALUE, "CapSpecApplicationDataComposite.Length.Error"); //$NON-NLS-1$
			}
		}, messageController);

		bind(new Combo(rows, SWT.READ_ONLY), 3, new FilterLink(index) {
			@Override
			public Object getData() {
				DataType type = filter().getDataType();
				// A filter with no data type shows an empty combo.
				return type == null ? "" : friendly(type.name()); //$NON-NLS-1$
			}

			@Override
			public void setDataToModel(String data) {
				filter().setDataType(DataType.valueOf(raw(data)));
			}

			@Override
			public String[] getChoices() {
				return editorMediator.getDataTypeOperatorChoices();
			}
		}, messageController);

		bind(new Combo(rows, SWT.READ_ONLY), 4, new FilterLink(index) {
			@Override
			public Object getData() {
				return friendly(filter().getOperator().name());
			}

			@Override
			public void setDataToModel(String data) {
				filter().setOperator(FilterOperator.valueOf(raw(data)));
			}

			@Override
			public String[] getChoices() {
				// Only the operators from EQ to LTE, in FilterOperator's declaration order, are
				// offered.
				return EnumSet.range(FilterOperator.EQ, FilterOperator.LTE).stream().map(o -> friendly(o.name())).toArray(String[]::new);
			}
		}, messageController);

		Text value = toolkit.createText(rows, null, SWT.BORDER);
		bind(value, 5, new FilterLink(index) {
			@Override
			public Object getData() {
				return text(filter().getFilterValue());
			}

			@Override
			public void setDataToModel(String data) {
				filter().setFilterValue(data);
			}
		}, messageController);
		((GridData) value.getLayoutData()).grabExcessHorizontalSpace = true;
		// The tooltip on the source combo names the language field and structure of a filter added
		// from a structure.
		String field = filters().get(index).getLanguageVariableName();
		if (field != null && field.length() > 0) {
			source.setToolTipText(EditorMessages.getString("CapSpecApplicationDataComposite.Field", //$NON-NLS-1$
					new Object[] { field, nonNull(filters().get(index).getLanguageStructureName()) }));
		}

		Button remove = toolkit.createButton(rows, EditorMessages.getString("CapSpecApplicationDataComposite.Remove"), SWT.PUSH); //$NON-NLS-1$
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The index is fixed when the row is built; rows are rebuilt after every add or
				// remove, so it matches the current list.
				removeFilter(index);
			}
		});
	}

	private void bind(Control control, int column, DataLink dataLink, IMessageController messageController) {
		toolkit.adapt(control, true, true);
		// The heading text names this control in ModelLink error messages, as the heading label is
		// also passed to the binding.
		control.setData(ModelLink.ERROR_NAME, headings[column].getText());
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		// Offset and length columns get a narrow hint of 40; the others size to their content.
		gridData.widthHint = column == 1 || column == 2 ? 40 : SWT.DEFAULT;
		control.setLayoutData(gridData);
		ModelLink.create(control, headings[column], dataLink, messageController);
	}

	private static String nonNull(String text) {
		return text == null ? "" : text; //$NON-NLS-1$
	}

	/**
	 * @return the error text, or null when data is a whole number from min to max
	 */
	static String checkNumber(String data, int min, int max, String errorKey) {
		// Trimmed, so " 12 " with min 0 passes; "abc" fails to parse and "0" fails a minimum of 1,
		// both giving the error text for errorKey.
		try {
			int value = Integer.parseInt(data.trim());
			if (value >= min && value <= max) {
				return null;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		return EditorMessages.getString(errorKey);
	}

	/**
	 * A value of the filter at a row index of the capture specification shown.
	 */
	private abstract class FilterLink extends DataLink {
		private final int index;

		FilterLink(int index) {
			// The binding the rows are built for; ModelLink reaches the editor mediator through it
			// to run each change.
			super(eMeventBinding);
			this.index = index;
		}

		StringValueDataFilter filter() {
			// Looked up on every call, so reads and writes go to the filter in the capture
			// specification current at that moment.
			return filters().get(index);
		}
	}

	/**
	 * Adds a filter at the end: a character equality test at offset 0 of the first source, or the
	 * field of a language structure.
	 */
	private void addFilter(LanguageElementData data) {
		// Created by the capture specification but not added to it until the operation's redo
		// runs.
		final StringValueDataFilter filter = captureSpecification().createStringValueDataFilter();
		// With no application data sources the new filter has no source.
		filter.setSource(sources().isEmpty() ? null : sources().get(0));
		filter.setOffset(0);
		filter.setLength((short) 1);
		filter.setDataType(DataType.CHAR);
		filter.setOperator(FilterOperator.EQ);
		filter.setFilterValue(""); //$NON-NLS-1$
		if (data != null) {
			// Missing or unparsable offsets fall back to 0 and lengths to 1.
			filter.setOffset(parse(data.getOffset(), 0));
			filter.setLength((short) parse(data.getLength(), 1));
			try {
				// A format that maps to no DataType makes valueOf throw IllegalArgumentException,
				// so the CHAR set above stays.
				filter.setDataType(DataType.valueOf(RawFriendly.friendlyStringToRawValue(data.getFormat())));
			} catch (IllegalArgumentException e) {
				// a format with no data type of its own stays character
			}
			filter.setLanguageVariableName(data.getName());
			filter.setLanguageStructureName(data.getStructureName());
			filter.setLanguageStructureFilename(editorMediator.getLastCopyBookImportedWithoutPath());
		}
		Operation operation = new Operation(EditorMessages.getString("CapSpecApplicationDataComposite.Operation.Add")) { //$NON-NLS-1$
			private int index;

			@Override
			public void execute() throws ExecutionException {
				// Records the list size before the append, which is the new filter's position, so
				// undo can remove it by index.
				index = filters().size();
				redo();
			}

			@Override
			public void redo() throws ExecutionException {
				// The owner is set each time because the capture specification may have been
				// replaced by a copy since the last redo.
				filter.setOwner(captureSpecification());
				captureSpecification().addStringValueDataFilter(filter);
				changed();
			}

			@Override
			public void undo() throws ExecutionException {
				filters().remove(index);
				changed();
			}
		};
		execute(operation, "addFilter"); //$NON-NLS-1$
	}

	/**
	 * Catching RuntimeException covers a null number as well as text that is not an integer.
	 */
	private static int parse(String number, int defaultValue) {
		try {
			return Integer.parseInt(number.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	private void removeFilter(final int index) {
		Operation operation = new Operation(EditorMessages.getString("CapSpecApplicationDataComposite.Operation.Remove")) { //$NON-NLS-1$
			private StringValueDataFilter removed;

			@Override
			public void execute() throws ExecutionException {
				redo();
			}

			@Override
			public void redo() throws ExecutionException {
				// Keeps the removed filter so undo can put the same object back at the same index.
				removed = filters().remove(index);
				changed();
			}

			@Override
			public void undo() throws ExecutionException {
				// Re-owned by the current capture specification, which may be a copy of the one it
				// was removed from.
				removed.setOwner(captureSpecification());
				filters().add(index, removed);
				changed();
			}
		};
		execute(operation, "removeFilter"); //$NON-NLS-1$
	}

	/**
	 * After a filter is added or removed: marks the editor dirty and shows the rows again.
	 */
	private void changed() {
		// The editor is marked dirty even when the composite is disposed; only the rebuild and
		// relayout need live widgets.
		editorMediator.setDirty();
		if (!isDisposed()) {
			createRows();
			// The page is laid out again because the number of rows changes the section's height.
			editorMediator.getSpecPageSimple().layoutClient(true);
		}
	}

	/**
	 * Execution failures are logged under the given method name and not rethrown.
	 */
	private void execute(Operation operation, String method) {
		try {
			editorMediator.execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, CapSpecApplicationDataComposite.class.getName(), method, e.getLocalizedMessage(), e);
		}
	}
}
