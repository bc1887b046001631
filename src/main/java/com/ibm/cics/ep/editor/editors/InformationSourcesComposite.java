/*
 * Shows one row per information item of the event specification: the item's label, a combo
 * choosing the kind of source, and a details area whose controls go to ModelLink.create with a
 * data link for each model value. setUp stores the binding and both specifications and builds the
 * rows; later rebuilds come from changed, after a kind change is executed, redone or undone. A
 * kind change is an Operation run by the editor mediator: execute applies a fresh
 * InformationSourceDetails and then fills defaults, and undo writes back the details taken before
 * the change. The data links keep only the item name and find their capture entry each time they
 * are called.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.datalinks.DataLink;
import com.ibm.cics.ep.editor.datalinks.ModelLink;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.editor.model.InformationSourceDetails;
import com.ibm.cics.ep.editor.model.InformationSourceDetails.AvailableDataType;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.FormatDataType;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCapture;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCaptureSources;
import com.ibm.cics.ep.model.eventbinding.capture.DataCapture;
import com.ibm.cics.ep.model.eventbinding.capture.DataType;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCapture;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCaptureSources;
import com.ibm.cics.ep.model.eventbinding.capture.LocationFilter;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The information sources tab of a capture specification: for each information item of the event
 * specification, where this capture specification takes its value from (nothing, a context value,
 * a command option or application data) and the details of that source. A change of kind goes
 * through InformationSourceDetails; the details are data links. Sources are looked up by item name
 * in the current capture specification, because undo and redo of other changes may replace it
 * with a copy.
 */
public class InformationSourcesComposite extends Composite {

	private static final Logger logger = Logger.getLogger(InformationSourcesComposite.class.getPackage().getName());

	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	private final EditorMediator editorMediator;
	private final IMessageController messageController;
	private final Label capturePointLabel;
	private final Section section;
	private final Composite rows;
	/**
	 * These three are set only by setUp, which must run before rows are built or any source is
	 * looked up.
	 */
	private EMEventBinding eMeventBinding;
	private EMEventSpecification eMeventSpecification;
	private EMCaptureSpecification eMcaptureSpecification;

	public InformationSourcesComposite(Composite parent, int style, EditorMediator editorMediator, IMessageController messageController,
			CaptureSpecificationComposite owner) {
		super(parent, style);
		this.editorMediator = editorMediator;
		this.messageController = messageController;
		toolkit.adapt(this);
		setLayout(new TableWrapLayout());

		capturePointLabel = toolkit.createLabel(this, "  "); //$NON-NLS-1$
		capturePointLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

		section = toolkit.createSection(this, Section.TITLE_BAR | Section.TWISTIE | Section.DESCRIPTION | Section.EXPANDED);
		section.setText(EditorMessages.getString("CaptureSpecificationComposite.2")); //$NON-NLS-1$
		section.setDescription(EditorMessages.getString("InformationSourcesComposite.Description")); //$NON-NLS-1$
		section.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		rows = toolkit.createComposite(section);
		// Three columns per row: the item label, the kind combo and the details composite.
		rows.setLayout(new GridLayout(3, false));
		section.setClient(rows);
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
	}

	public void changeCapturePointLabel(String description) {
		capturePointLabel.setText(description);
		// layout(true) makes the new label text's size count.
		layout(true);
	}

	public void setUp(EMEventBinding eMeventBinding, EMEventSpecification eMeventSpecification, EMCaptureSpecification eMcaptureSpecification) {
		this.eMeventBinding = eMeventBinding;
		this.eMeventSpecification = eMeventSpecification;
		this.eMcaptureSpecification = eMcaptureSpecification;
		createRows();
	}

	public void setExpansionListener(final IExpansionListener expansionListener) {
		section.addExpansionListener(expansionListener);
		// The expansion listener is removed when the section is disposed.
		section.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				section.removeExpansionListener(expansionListener);
			}
		});
	}

	private EventCaptureSpecification captureSpecification() {
		return eMcaptureSpecification.getCaptureSpecification();
	}

	private List<String> dataSources() {
		LocationFilter filter = captureSpecification().getLocationFilter();
		// Only an API location filter has application data sources; any other filter, or none,
		// gives an empty list, which keeps the Application data kind out of the combo.
		return filter instanceof ApiLocationFilter ? ((ApiLocationFilter) filter).getApplicationDataSources() : Collections.<String> emptyList();
	}

	private List<KeywordCaptureSources> keywordSources() {
		LocationFilter filter = captureSpecification().getLocationFilter();
		return filter instanceof ApiLocationFilter ? ((ApiLocationFilter) filter).getKeywordCaptureSources()
				: Collections.<KeywordCaptureSources> emptyList();
	}

	private ContextCapture contextCapture(String itemName) {
		for (ContextCapture capture : captureSpecification().getContextCaptureList()) {
			// First entry whose item name matches; the method returns null when this capture
			// specification has no such entry.
			if (itemName.equals(capture.getEventItemName()))
				return capture;
		}
		return null;
	}

	private KeywordCapture keywordCapture(String itemName) {
		for (KeywordCapture capture : captureSpecification().getKeywordCaptureList()) {
			if (itemName.equals(capture.getEventItemName()))
				return capture;
		}
		return null;
	}

	private DataCapture dataCapture(String itemName) {
		for (DataCapture capture : captureSpecification().getDataCaptureList()) {
			if (itemName.equals(capture.getEventItemName()))
				return capture;
		}
		return null;
	}

	/**
	 * One row per information item: its name, the kind of source and the source's details.
	 */
	private void createRows() {
		// Old rows are cleared from the message controller before disposal, so no error stays
		// attached to a disposed control.
		for (Control child : rows.getChildren()) {
			messageController.clearError(child);
			child.dispose();
		}
		List<EventInformationItem> items = eMeventSpecification.getEventInformationItems();
		// With no items only a message label is shown.
		if (items.isEmpty()) {
			toolkit.createLabel(rows, EditorMessages.getString("InformationSourcesComposite.No.Items")); //$NON-NLS-1$
		}
		for (EventInformationItem item : items) {
			createRow(item);
		}
		// Both the rows and this composite are laid out again, since the number and size of rows
		// may change.
		rows.layout(true, true);
		layout(true, true);
	}

	private void createRow(final EventInformationItem item) {
		final Label label = toolkit.createLabel(rows, item.getName());
		label.setToolTipText(item.getDescription());

		// The kind the item has now, worked out by InformationSourceDetails from the current
		// capture specification.
		AvailableDataType current = new InformationSourceDetails(item, captureSpecification(), editorMediator).getAvailableTypeBeforeEdit();
		final List<AvailableDataType> kinds = new ArrayList<AvailableDataType>();
		// Kinds keep the enum's order; with no keyword or data sources the list holds UNKNOWN and
		// CONTEXT, plus the current kind if it is neither.
		for (AvailableDataType kind : AvailableDataType.values()) {
			// Only the kinds this capture point offers, and the kind the item has now
			if (kind == current || kind == AvailableDataType.UNKNOWN || kind == AvailableDataType.CONTEXT
					|| (kind == AvailableDataType.COMMAND_OPTION && !keywordSources().isEmpty())
					|| (kind == AvailableDataType.APPLICATION_DATA && !dataSources().isEmpty())) {
				kinds.add(kind);
			}
		}
		final Combo comboKind = new Combo(rows, SWT.READ_ONLY);
		toolkit.adapt(comboKind, true, true);
		for (AvailableDataType kind : kinds) {
			comboKind.add(EditorMessages.getString("InformationSourcesComposite.Kind." + kind.name())); //$NON-NLS-1$
		}
		// current was added to kinds by the first test of the filter, so the combo opens on it.
		comboKind.select(kinds.indexOf(current));
		comboKind.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The selection index maps back to a kind through the same list that filled the
				// combo.
				changeKind(item, kinds.get(comboKind.getSelectionIndex()));
			}
		});

		Composite details = toolkit.createComposite(rows);
		details.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The links capture the name, not the capture entry, so they still work after the capture
		// specification is replaced.
		final String name = item.getName();
		// Details follow the kind before any edit; after a kind change changed rebuilds every row.
		switch (current) {
		case CONTEXT:
			details.setLayout(new GridLayout(1, false));
			bind(new Combo(details, SWT.READ_ONLY), label, new DataLink(eMeventBinding) {
				@Override
				public Object getData() {
					ContextCaptureSources source = contextCapture(name).getSource();
					// A missing source shows as empty text.
					return source == null ? "" : friendly(source.name()); //$NON-NLS-1$
				}

				@Override
				public void setDataToModel(String data) {
					contextCapture(name).setSource(ContextCaptureSources.valueOf(raw(data)));
				}

				@Override
				public String[] getChoices() {
					List<String> choices = new ArrayList<String>();
					for (ContextCaptureSources source : ContextCaptureSources.values())
						choices.add(friendly(source.name()));
					return choices.toArray(new String[0]);
				}
			});
			break;
		case COMMAND_OPTION:
			details.setLayout(new GridLayout(1, false));
			bind(new Combo(details, SWT.READ_ONLY), label, new DataLink(eMeventBinding) {
				@Override
				public Object getData() {
					KeywordCaptureSources source = keywordCapture(name).getSource();
					return source == null ? "" : friendly(source.name()); //$NON-NLS-1$
				}

				@Override
				public void setDataToModel(String data) {
					keywordCapture(name).setSource(KeywordCaptureSources.valueOf(raw(data)));
				}

				@Override
				public String[] getChoices() {
					List<String> choices = new ArrayList<String>();
					// Unlike context sources, only the keyword sources the location filter lists
					// are offered.
					for (KeywordCaptureSources source : keywordSources())
						choices.add(friendly(source.name()));
					return choices.toArray(new String[0]);
				}
			});
			break;
		case APPLICATION_DATA:
			createDataDetails(details, name);
			break;
		default:
			details.setLayout(new GridLayout(1, false));
			break;
		}
	}

	/**
	 * Source, offset and length of application data on one line, its data type and codepage on
	 * the next.
	 */
	private void createDataDetails(Composite details, final String name) {
		// Six columns: source, offset and length label and field pairs fill the first line; the
		// type pair and the codepage pair, whose combo spans three columns, fill the second.
		details.setLayout(new GridLayout(6, false));
		Label sourceLabel = detailLabel(details, "CapSpecApplicationDataComposite.Source"); //$NON-NLS-1$
		bind(new Combo(details, SWT.READ_ONLY), sourceLabel, new DataLink(eMeventBinding) {
			@Override
			public Object getData() {
				return text(dataCapture(name).getSource());
			}

			@Override
			public void setDataToModel(String data) {
				dataCapture(name).setSource(data);
			}

			@Override
			public String[] getChoices() {
				return dataSources().toArray(new String[0]);
			}
		});
		Label offsetLabel = detailLabel(details, "CapSpecApplicationDataComposite.Offset"); //$NON-NLS-1$
		Text offset = toolkit.createText(details, null, SWT.BORDER);
		bind(offset, offsetLabel, new DataLink(eMeventBinding) {
			@Override
			public Object getData() {
				return String.valueOf(dataCapture(name).getOffset());
			}

			@Override
			public void setDataToModel(String data) {
				dataCapture(name).setOffset(Integer.parseInt(data.trim()));
			}

			@Override
			public String validate(String data) {
				return CapSpecApplicationDataComposite.checkNumber(data, 0, Integer.MAX_VALUE, "CapSpecApplicationDataComposite.Offset.Error"); //$NON-NLS-1$
			}
		});
		Label lengthLabel = detailLabel(details, "CapSpecApplicationDataComposite.Length"); //$NON-NLS-1$
		Text length = toolkit.createText(details, null, SWT.BORDER);
		bind(length, lengthLabel, new DataLink(eMeventBinding) {
			@Override
			public Object getData() {
				return String.valueOf(dataCapture(name).getCaptureLength());
			}

			@Override
			public void setDataToModel(String data) {
				dataCapture(name).setCaptureLength(Integer.parseInt(data.trim()));
			}

			@Override
			public String validate(String data) {
				// Length must be from 1 to Short.MAX_VALUE, that is 32767, while the offset may go
				// up to Integer.MAX_VALUE.
				return CapSpecApplicationDataComposite.checkNumber(data, 1, Short.MAX_VALUE, "CapSpecApplicationDataComposite.Length.Error"); //$NON-NLS-1$
			}
		});
		((GridData) offset.getLayoutData()).widthHint = 40;
		((GridData) length.getLayoutData()).widthHint = 40;
		Label typeLabel = detailLabel(details, "CapSpecApplicationDataComposite.Type"); //$NON-NLS-1$
		bind(new Combo(details, SWT.READ_ONLY), typeLabel, new DataLink(eMeventBinding) {
			@Override
			public Object getData() {
				DataType type = dataCapture(name).getCaptureDataType();
				return type == null ? "" : friendly(type.name()); //$NON-NLS-1$
			}

			@Override
			public void setDataToModel(String data) {
				dataCapture(name).setCaptureDataType(DataType.valueOf(raw(data)));
			}

			@Override
			public String[] getChoices() {
				return editorMediator.getDataTypeOperatorChoices();
			}
		});
		Label codepageLabel = detailLabel(details, "InformationSourcesComposite.Codepage"); //$NON-NLS-1$
		Combo codepage = new Combo(details, SWT.READ_ONLY);
		bind(codepage, codepageLabel, new DataLink(eMeventBinding) {
			// The first choice stands for no codepage (the default).
			private final String[] codepages = editorMediator.getCodepagesAvailable();

			@Override
			public Object getData() {
				String codepage = dataCapture(name).getCodepage();
				// A null codepage shows as the first choice, and choosing that choice writes null
				// back, so the round trip keeps null.
				return codepage == null ? codepages[0] : codepage;
			}

			@Override
			public void setDataToModel(String data) {
				dataCapture(name).setCodepage(codepages[0].equals(data) ? null : data);
			}

			@Override
			public String[] getChoices() {
				return codepages;
			}
		});
		((GridData) codepage.getLayoutData()).horizontalSpan = 3;
	}

	private Label detailLabel(Composite details, String key) {
		return toolkit.createLabel(details, EditorMessages.getString(key));
	}

	private void bind(Control control, Label label, DataLink dataLink) {
		toolkit.adapt(control, true, true);
		// The widthHint and horizontalSpan set after bind cast this GridData, so bind must run
		// before those lines.
		control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		ModelLink.create(control, label, dataLink, messageController);
	}

	/**
	 * Gives the item a source of another kind (or none), as an undoable operation. A new source
	 * gets defaults: the first source the capture point offers, and the item's format.
	 */
	private void changeKind(final EventInformationItem item, final AvailableDataType newKind) {
		// Taken when the user picks the kind, not at execute time, so every undo, even after a
		// redo, goes back to this state.
		final InformationSourceDetails before = new InformationSourceDetails(item, captureSpecification(), editorMediator);
		final AvailableDataType oldKind = before.getAvailableTypeBeforeEdit();
		// Picking the kind the item already has records no operation.
		if (oldKind == newKind) {
			return;
		}
		Operation operation = new Operation(EditorMessages.getString("InformationSourcesComposite.Operation.Change", new Object[] { item.getName() })) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				// Built on the capture specification as it is now, so redo still works after that
				// specification has been replaced.
				InformationSourceDetails details = new InformationSourceDetails(item, captureSpecification(), editorMediator);
				details.setAvailableTypeAfterEdit(newKind);
				details.updateModel();
				// Runs after updateModel has made the entry for the new kind, since setDefaults
				// looks it up by name; for the unknown kind nothing is set.
				setDefaults(item, newKind);
				changed();
			}

			@Override
			public void redo() throws ExecutionException {
				execute();
			}

			@Override
			public void undo() throws ExecutionException {
				// before still holds the item's source as it was; it is written back in place of
				// the new one.
				before.setCaptureSpecification(captureSpecification());
				// Before and after are swapped: the model now has newKind, and undo moves it back
				// to oldKind.
				before.setAvailableTypeBeforeEdit(newKind);
				before.setAvailableTypeAfterEdit(oldKind);
				before.updateModel();
				changed();
			}
		};
		try {
			// A failed operation is only logged at SEVERE.
			editorMediator.execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, InformationSourcesComposite.class.getName(), "changeKind", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
	}

	private void setDefaults(EventInformationItem item, AvailableDataType kind) {
		String name = item.getName();
		// Only an item whose data type is the raw numeric name gets numeric format; any other
		// type, or none, gets text.
		FormatDataType format = FormatDataType.numeric.name().equals(item.getDataType()) ? FormatDataType.numeric : FormatDataType.text;
		switch (kind) {
		case CONTEXT:
			ContextCapture context = contextCapture(name);
			// The first context source in enum order.
			context.setSource(ContextCaptureSources.values()[0]);
			context.setFormatdataType(format);
			context.setFormatlength(item.getLength());
			break;
		case COMMAND_OPTION:
			KeywordCapture keyword = keywordCapture(name);
			// Null when the location filter offers no keyword sources.
			keyword.setSource(keywordSources().isEmpty() ? null : keywordSources().get(0));
			keyword.setFormatdataType(format);
			keyword.setFormatlength(item.getLength());
			break;
		case APPLICATION_DATA:
			DataCapture data = dataCapture(name);
			data.setSource(dataSources().isEmpty() ? null : dataSources().get(0));
			// Offset starts at 0, the lowest value the offset field accepts.
			data.setOffset(0);
			// At least 1, matching the length field's lower bound: an item of length 0 gets a
			// capture length of 1, an item of length 8 gets 8.
			data.setCaptureLength(Math.max(1, item.getLength()));
			data.setCaptureDataType(DataType.CHAR);
			data.setFormatdataType(format);
			data.setFormatlength(item.getLength());
			break;
		default:
			break;
		}
	}

	/**
	 * After a change of kind: marks the editor dirty and shows the rows again.
	 */
	private void changed() {
		editorMediator.setDirty();
		// Undo or redo may run after this composite is disposed; then only the dirty flag is set.
		if (!isDisposed()) {
			createRows();
			// The Specification page is laid out again, since the number of rows may change its
			// height.
			editorMediator.getSpecPageSimple().layoutClient(true);
		}
	}
}
