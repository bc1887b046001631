/*
 * Builds and drives the three-tab editor for one capture specification: a capture-point tab, a
 * predicates tab with context, fixed-data and application-data sections, and an
 * information-sources tab. The constructor builds the fixed widgets, then linkControlsToModel
 * creates the widgets that depend on the capture point and binds them to the model through
 * ModelLink data links. When the capture point changes, setUpUIForChangedCapturePoint disposes and
 * rebuilds those widgets in a set order. Model edits such as changing the capture point, removing
 * or copying the specification and choosing a message insert run as undoable Operations through
 * the EditorMediator. A shared pool of unused message inserts is kept in step with the keyword
 * predicates on screen.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.eclipse.common.ui.TextInput;
import com.ibm.cics.ep.editor.datalinks.DLinkCaptureComboValue;
import com.ibm.cics.ep.editor.datalinks.DLinkCaptureOperator;
import com.ibm.cics.ep.editor.datalinks.DLinkCaptureTextValue;
import com.ibm.cics.ep.editor.datalinks.DLinkCpredOpEibaid;
import com.ibm.cics.ep.editor.datalinks.DLinkCpredOpEibcposn;
import com.ibm.cics.ep.editor.datalinks.DlinkCpredEibaid;
import com.ibm.cics.ep.editor.datalinks.DlinkCpredEibcposn;
import com.ibm.cics.ep.editor.datalinks.IModelLink;
import com.ibm.cics.ep.editor.datalinks.ModelLink;
import com.ibm.cics.ep.editor.listeners.SimpleAccessibilityListener;
import com.ibm.cics.ep.editor.listeners.TextValidator;
import com.ibm.cics.ep.editor.model.CaptureSpecificationGuiState;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.editor.model.InformationSourceDetails;
import com.ibm.cics.ep.editor.pages.SpecPageSimple;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.CapturePointContextFilters;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCapture;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;
import com.ibm.cics.ep.model.eventbinding.capture.DataCapture;
import com.ibm.cics.ep.model.eventbinding.capture.EventFilterType;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCapture;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordPredicate;
import com.ibm.cics.ep.model.eventbinding.capture.LocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.NumericPredicate;
import com.ibm.cics.ep.model.eventbinding.capture.StringValueDataFilter;
import com.ibm.cics.ep.model.eventbinding.capture.TextFilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.TextPredicate;
import com.ibm.cics.ep.model.validation.rules.RuleAppContextCurrentProgram;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Composite to support editing of capture specifications.
 */
public class CaptureSpecificationComposite extends Composite implements EMConstants {

	static final String COPYRIGHT = "Copyright Example Corp. All Rights Reserved."; //$NON-NLS-1$
	/**
	 * Section expansion flags and tab index to restore; read only while building, while
	 * getCaptureSpecificationGuiState reports the live state.
	 */
	private final CaptureSpecificationGuiState captureSpecificationGuiState;
	private Combo comboCommandResponseValue;
	private Combo comboEibaid;
	private Combo comboOpCommandResponse;
	private Combo comboOpCurrentProgram;
	private Combo comboOpEibaid;
	private Combo comboOpEibcposn;
	private Combo comboOpTransId;
	private Combo comboOpUserID;
	private final CapSpecCapPointComposite compositeCapPoint;
	private final CapSpecApplicationDataComposite compositeCapSpecVariableData;
	private final Composite compositeCapturePoint;
	private final Composite compositeCapturePredicates;
	private final Composite compositeContextPredicates;
	private final Composite compositeFixedDataValues;
	private final InformationSourcesComposite compositeInformationSources;
	private final Composite compositeInfoSourcesHolder;
	/**
	 * True until linkControlsToModel finishes, so capture-point change notifications sent while
	 * the child composites are being built are ignored by capturePointChanged.
	 */
	private boolean constructing = true;
	private EditorMediator editorMediator;
	private final EMCaptureSpecification eMcaptureSpecification;
	private final EMEventBinding eMeventBinding;
	private final EMEventSpecification eMeventSpecification;
	/**
	 * System gray shared by the column-heading labels; it belongs to the Display, so it is never
	 * disposed here.
	 */
	private final Color gray;
	private Label labelCommandresponse;
	private Label labelCurrentProgram;
	private final Label labelDataValueKeywordHeading;
	/**
	 * Assigned twice in the constructor: first to the context-predicate heading, then to the
	 * fixed-data heading. Only the second value stays, and clearDataValueWidgets relies on that to
	 * spare the fixed-data headings.
	 */
	private Label labelDataValueOperatorHeading;
	private Label labelDataValueValueHeading;
	private Label labelEIBAID = null;
	private Label labelEIBCPOSN;
	private Label labelTransactionId;
	private Label labelUserId;

	private IMessageController messageController;
	private final Section sectionContextPredicates;
	private final Section sectionFixedDataValues;
	private final Section sectionVariableDataValues;
	private Spinner spinnerEIBCPOSN;

	private final TabFolder tabFolderCaptureSpecs;
	private final TabItem tabItemCapturePoint;
	private final TabItem tabItemCapturePredicates;
	private final TabItem tabItemInformationSources;

	private Text textCurrentProgram;
	private Text textTransID;
	private Text textUserID;
	/**
	 * Display.getCurrent() only returns a display on the UI thread, so this composite must be
	 * built on that thread. The toolkit is disposed by the dispose listener added at the end of
	 * the constructor.
	 */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	private Label capturePointLabel;
	private static final Logger logger = Logger.getLogger(CaptureSpecificationComposite.class.getPackage().getName());
	/**
	 * Heading text such as an event-kind prefix, ": " and the capture point; pushed to this tab
	 * and to both sibling composites so all three show the same heading.
	 */
	private String capturePointDescription = ""; //$NON-NLS-1$
	/**
	 * The "no keyword predicates" notice in the fixed-data section; null while it is not shown, so
	 * it can be disposed and re-created when the capture point changes.
	 */
	private Text noKeywordPredicateText = null;
	private Hyperlink buttonGoCapturePoint;
	private Hyperlink buttonGoInfoSources;
	private Composite compositeHyperLinks;
	/**
	 * Pool of message inserts that no keyword predicate on screen is using. It starts with all
	 * thirty constants, shrinks as predicates show their inserts, and grows or shrinks again as
	 * insert-chooser operations run, are undone or are redone.
	 */
	final private ArrayList<String> availableMessageInserts = new ArrayList<String>();

	/**
	 * Create the composite
	 *
	 * @param parent
	 * @param style
	 * @param editorMediator
	 * @param messageController
	 * @param aComposite
	 * @param eMcaptureSpecification
	 * @param captureSpecificationGuiState
	 *            last known GUI state of this composite or default state indicators
	 */
	public CaptureSpecificationComposite(Composite parent, int style, EditorMediator editorMediator, IMessageController messageController, Composite aComposite,
			EMCaptureSpecification eMcaptureSpecification, CaptureSpecificationGuiState captureSpecificationGuiState,
			EMEventSpecification eMeventSpecification) {

		// Fills this composite with the tab folder; layout is deferred until every child exists so
		// the partly built tree is not laid out again after each addition.
		super(parent, style);
		gray = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		setLayout(new FillLayout());

		setLayoutDeferred(true);
		toolkit.adapt(this);
		toolkit.paintBordersFor(this);
		this.messageController = messageController;
		this.eMcaptureSpecification = eMcaptureSpecification;
		this.eMeventSpecification = eMeventSpecification;
		this.captureSpecificationGuiState = captureSpecificationGuiState;
		this.editorMediator = editorMediator;
		eMeventBinding = editorMediator.getEMEventBinding();

		// Must run before linkControlsToModel, because building the keyword-predicate rows removes
		// inserts already in use from this pool.
		initializeMessageInserts();

		// Capture spec tabs
		tabFolderCaptureSpecs = new TabFolder(this, SWT.NONE);
		toolkit.adapt(tabFolderCaptureSpecs, true, true);

		// Capture point tab item
		tabItemCapturePoint = new TabItem(tabFolderCaptureSpecs, SWT.NONE);
		// Tabs take their index from the order they are created: capture point 0, predicates 1,
		// information sources 2. The hyperlink listeners and the saved GUI state depend on this
		// order.
		tabItemCapturePoint.setText(EditorMessages.getString("CaptureSpecificationComposite.0")); //$NON-NLS-1$

		// Event capture tab item
		tabItemCapturePredicates = new TabItem(tabFolderCaptureSpecs, SWT.NONE);
		tabItemCapturePredicates.setText(EditorMessages.getString("CaptureSpecificationComposite.1")); //$NON-NLS-1$
		compositeCapturePredicates = toolkit.createComposite(tabFolderCaptureSpecs, SWT.NONE);
		TableWrapLayout tableWrapLayoutPredicates = new TableWrapLayout();
		compositeCapturePredicates.setLayout(tableWrapLayoutPredicates);
		toolkit.paintBordersFor(compositeCapturePredicates);
		tabItemCapturePredicates.setControl(compositeCapturePredicates);

		// Capture point composite
		compositeCapturePoint = new Composite(tabFolderCaptureSpecs, SWT.NONE);
		compositeCapturePoint.setLayout(new FillLayout());
		toolkit.adapt(compositeCapturePoint);
		tabItemCapturePoint.setControl(compositeCapturePoint);
		// Built before linkControlsToModel because getCurrentCapturePoint and the label updates
		// read the capture point selected in this child.
		compositeCapPoint = new CapSpecCapPointComposite(compositeCapturePoint, SWT.NONE, aComposite, editorMediator, messageController, eMcaptureSpecification, this);

		// Event information sources tab
		tabItemInformationSources = new TabItem(tabFolderCaptureSpecs, SWT.NONE);
		tabItemInformationSources.setText(EditorMessages.getString("CaptureSpecificationComposite.2")); //$NON-NLS-1$

		compositeInfoSourcesHolder = toolkit.createComposite(tabFolderCaptureSpecs, SWT.NONE);
		FillLayout fillLayoutInfoSources = new FillLayout();
		compositeInfoSourcesHolder.setLayout(fillLayoutInfoSources);
		TableWrapData twd_sectionInformationSources = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_sectionInformationSources.grabHorizontal = true;
		twd_sectionInformationSources.grabVertical = true;
		compositeInfoSourcesHolder.setLayoutData(twd_sectionInformationSources);
		toolkit.adapt(compositeInfoSourcesHolder);
		toolkit.paintBordersFor(compositeInfoSourcesHolder);
		tabItemInformationSources.setControl(compositeInfoSourcesHolder);
		// Receives this composite as its owner; its content is filled in later by setUp, once the
		// model has been linked.
		compositeInformationSources = new InformationSourcesComposite(compositeInfoSourcesHolder, SWT.NONE, editorMediator, messageController, this);
		toolkit.adapt(compositeInformationSources);


		// Capture point

		int expandSectionContextPredicates = 0;
		// Each section opens expanded only if the saved GUI state says so; zero adds no style bit,
		// which leaves it collapsed.
		if (captureSpecificationGuiState.isContextPredicatesExpanded()) {
			expandSectionContextPredicates = Section.EXPANDED;
		}


		// Placeholder text; setUpDataValuesAndCapturePointLabels replaces it with the
		// capture-point heading.
		capturePointLabel = toolkit.createLabel(compositeCapturePredicates, "  "); //$NON-NLS-1$
		TableWrapData data = new TableWrapData(TableWrapData.FILL_GRAB);
		capturePointLabel.setLayoutData(data);

		// context predicates section
		sectionContextPredicates = toolkit.createSection(compositeCapturePredicates, Section.TITLE_BAR | Section.TWISTIE | Section.FOCUS_TITLE | Section.DESCRIPTION
				| expandSectionContextPredicates);
		TableWrapData twd_sectionContextPredicates = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		// Caps the context-predicates section at 256 pixels wide in the wrapping layout.
		twd_sectionContextPredicates.maxWidth = 256;
		sectionContextPredicates.setLayoutData(twd_sectionContextPredicates);
		sectionContextPredicates.setText(EditorMessages.getString("CaptureSpecificationComposite.5")); //$NON-NLS-1$
		sectionContextPredicates.setDescription(EditorMessages.getString("CaptureSpecificationComposite.3")); //$NON-NLS-1$
		compositeContextPredicates = toolkit.createComposite(sectionContextPredicates, SWT.NONE);
		TableWrapLayout twl_ContextPredicates = new TableWrapLayout();
		twl_ContextPredicates.horizontalSpacing = 15;
		twl_ContextPredicates.numColumns = 3;
		compositeContextPredicates.setLayout(twl_ContextPredicates);
		toolkit.adapt(compositeContextPredicates);
		sectionContextPredicates.setClient(compositeContextPredicates);
		toolkit.paintBordersFor(compositeContextPredicates);
		Label label = toolkit.createLabel(compositeContextPredicates, EditorMessages.getString("CaptureSpecificationComposite.5"), SWT.NONE); //$NON-NLS-1$
		label.setForeground(gray);
		TableWrapData twd_labelContext = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		label.setLayoutData(twd_labelContext);

		// Headings fill the first row of the three-column grid (name, operator, value), so every
		// later row must add exactly three cells to stay aligned.
		labelDataValueOperatorHeading = toolkit.createLabel(compositeContextPredicates, EditorMessages.getString("CaptureSpecificationComposite.6"), SWT.NONE);
		labelDataValueOperatorHeading.setForeground(gray);
		labelDataValueOperatorHeading.setAlignment(SWT.CENTER);
		TableWrapData twd_labelOperator = new TableWrapData(TableWrapData.CENTER, TableWrapData.TOP);
		labelDataValueOperatorHeading.setLayoutData(twd_labelOperator);

		labelDataValueValueHeading = toolkit.createLabel(compositeContextPredicates, EditorMessages.getString("CaptureSpecificationComposite.7"), SWT.NONE);
		labelDataValueValueHeading.setForeground(gray);
		labelDataValueValueHeading.setAlignment(SWT.CENTER);
		TableWrapData twd_labelValue = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		labelDataValueValueHeading.setLayoutData(twd_labelValue);

		int expandSectionFixedDataValues = 0;
		if (captureSpecificationGuiState.isFixedDataValuesExpanded()) {
			expandSectionFixedDataValues = Section.EXPANDED;
		}
		// data value capture section
		sectionFixedDataValues = toolkit.createSection(compositeCapturePredicates, Section.TITLE_BAR | Section.TWISTIE | Section.FOCUS_TITLE | Section.DESCRIPTION
				| expandSectionFixedDataValues);
		sectionFixedDataValues.setDescription(EditorMessages.getString("CaptureSpecificationComposite.12")); //$NON-NLS-1$
		TableWrapData twd_sectionFixedDataValues = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL);
		twd_sectionFixedDataValues.grabVertical = true;
		sectionFixedDataValues.setLayoutData(twd_sectionFixedDataValues);
		sectionFixedDataValues.setText(EditorMessages.getString("CaptureSpecificationComposite.13")); //$NON-NLS-1$
		compositeFixedDataValues = new Composite(sectionFixedDataValues, SWT.NONE);

		TableWrapLayout twl_DataValues = new TableWrapLayout();
		twl_DataValues.horizontalSpacing = 15;
		twl_DataValues.numColumns = 3;
		compositeFixedDataValues.setLayout(twl_DataValues);
		toolkit.adapt(compositeFixedDataValues);
		sectionFixedDataValues.setClient(compositeFixedDataValues);
		toolkit.paintBordersFor(compositeFixedDataValues);

		labelDataValueKeywordHeading = toolkit.createLabel(compositeFixedDataValues, EditorMessages.getString("CaptureSpecificationComposite.14"), SWT.NONE); //$NON-NLS-1$
		labelDataValueKeywordHeading.setForeground(gray);
		TableWrapData twd_labelDataValueKeywordHeading = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_labelDataValueKeywordHeading.grabHorizontal = true;
		labelDataValueKeywordHeading.setLayoutData(twd_labelDataValueKeywordHeading);

		// Overwrites the field that held the context-section heading; from here on the field names
		// the fixed-data heading, which is what clearDataValueWidgets keeps.
		labelDataValueOperatorHeading = toolkit.createLabel(compositeFixedDataValues, EditorMessages.getString("CaptureSpecificationComposite.15"), SWT.NONE);
		labelDataValueOperatorHeading.setForeground(gray);
		labelDataValueOperatorHeading.setAlignment(SWT.CENTER);
		TableWrapData twd_labelOperator1 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_labelOperator1.grabHorizontal = true;
		labelDataValueOperatorHeading.setLayoutData(twd_labelOperator1);

		labelDataValueValueHeading = toolkit.createLabel(compositeFixedDataValues, EditorMessages.getString("CaptureSpecificationComposite.16"), SWT.NONE);
		labelDataValueValueHeading.setForeground(gray);
		labelDataValueValueHeading.setAlignment(SWT.CENTER);
		TableWrapData twd_labelValue1 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_labelValue1.grabHorizontal = true;
		labelDataValueValueHeading.setLayoutData(twd_labelValue1);


		int expandsectionVariableDataValues = 0;
		if (captureSpecificationGuiState.isVariableDataValuesExpanded()) {
			expandsectionVariableDataValues = Section.EXPANDED;
		}
		// variable data
		sectionVariableDataValues = toolkit.createSection(compositeCapturePredicates, Section.TITLE_BAR | Section.TWISTIE | Section.FOCUS_TITLE | Section.DESCRIPTION
				| expandsectionVariableDataValues);
		sectionVariableDataValues.setText(EditorMessages.getString("CaptureSpecificationComposite.18")); //$NON-NLS-1$
		sectionVariableDataValues.setDescription(EditorMessages.getString("CaptureSpecificationComposite.17")); //$NON-NLS-1$
		TableWrapData twd_sectionVariableDataValues = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL);
		twd_sectionVariableDataValues.grabVertical = true;
		twd_sectionVariableDataValues.grabHorizontal = true;
		sectionVariableDataValues.setLayoutData(twd_sectionVariableDataValues);
		sectionVariableDataValues.setText(EditorMessages.getString("CaptureSpecificationComposite.18")); //$NON-NLS-1$
		// The application-data child is only configured later by
		// setUpDataValueWidgetsForApiLocation, when the capture point offers valid sources.
		compositeCapSpecVariableData = new CapSpecApplicationDataComposite(sectionVariableDataValues, SWT.NONE, editorMediator);
		toolkit.adapt(compositeCapSpecVariableData);

		sectionVariableDataValues.setClient(compositeCapSpecVariableData);

		compositeHyperLinks = new Composite(compositeCapturePredicates, SWT.NONE);
		TableWrapLayout twl_HyperLinks = new TableWrapLayout();
		twl_HyperLinks.numColumns = 2;
		compositeHyperLinks.setLayout(twl_HyperLinks);
		toolkit.adapt(compositeHyperLinks);

		// These hyperlinks jump to tab 0 (capture point) and tab 2 (information sources), by the
		// tab creation order above.
		buttonGoCapturePoint = toolkit.createHyperlink(compositeHyperLinks, EditorMessages.getString("CapSpecVariableDataComposite.10"), SWT.NONE);
		buttonGoCapturePoint.addHyperlinkListener(new ButtonGoCapturePointSelectionListener());

		buttonGoInfoSources = toolkit.createHyperlink(compositeHyperLinks, EditorMessages.getString("CapSpecVariableDataComposite.11"), SWT.NONE);
		buttonGoInfoSources.addHyperlinkListener(new ButtonGoInfoSourcesSelectionListener());
		TableWrapData twd_buttonGoInfoSources = new TableWrapData(TableWrapData.RIGHT, TableWrapData.TOP);
		twd_buttonGoInfoSources.grabHorizontal = true;
		buttonGoInfoSources.setLayoutData(twd_buttonGoInfoSources);

		// Creates and binds the capture-point dependent widgets with dirty marking turned off, and
		// clears the constructing flag.
		linkControlsToModel(eMcaptureSpecification);


		// Layout resumes only after every child and every binding exists, so the first real layout
		// sees the final widget tree.
		setLayoutDeferred(false);
		// The toolkit belongs to this composite alone, so it is released together with it.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (toolkit != null)
					toolkit.dispose();
			}
		});
	}


	public void capturePointChanged(String newCapturePoint) {

		// Ignored during construction. A name that differs from the model's current capture point
		// starts an undoable change. Otherwise the model is already up to date (for example after
		// undo or redo) and only the widgets are rebuilt.
		if (!constructing) {
			if (!newCapturePoint.equals(getCurrentCapturePointNameFromCapSpec())) {
				changeCapturePoint(newCapturePoint);
			} else {
				setUpUIForChangedCapturePoint(editorMediator);
			}
		}
	}

	public EventCaptureSpecification copyCurrentCaptureSpec(EMCaptureSpecification eMCapSpec) {

		// Gives the undo and redo snapshots a separate copy of the model object. On failure the
		// user gets an error box and the method returns null, which every caller treats as a
		// signal to leave the model unchanged.
		try {
			return (EventCaptureSpecification) eMCapSpec.getCaptureSpecification().clone();
		} catch (CloneNotSupportedException ex) {
			String[] inserts = new String[] { eMCapSpec.getCaptureSpecification().getName() };
			String error = EditorMessages.getString("CaptureSpecificationComposite.Failed.To.Backup.Capture.Specification", inserts); //$NON-NLS-1$
			logger.logp(Level.SEVERE, CapSpecCapPointComposite.class.getName(), "copyThisCaptureSpecification", error); //$NON-NLS-1$
			MessageBox.errorBox(getShell(), EditorMessages.getString("CaptureSpecificationComposite.Copy.Failed.Title"), error); //$NON-NLS-1$
			return null;
		}
	}

	public void changeCapturePoint(String newCapturePoint) {

		// Undo state works by swapping clones. execute stores the prior spec in undoCapSpec. undo
		// clones the current spec into redoCapSpec and restores undoCapSpec. redo clones the
		// current spec into undoCapSpec and restores redoCapSpec. Each step first saves what it is
		// about to replace.
		String[] inserts = new String[] { newCapturePoint };
		Operation operation = new Operation(EditorMessages.getString("CaptureSpecificationComposite.Operation.Change.Capture.Point", inserts)) { //$NON-NLS-1$
			EventCaptureSpecification undoCapSpec;
			EventCaptureSpecification redoCapSpec;
			EMCaptureSpecification eMCapSpec = eMcaptureSpecification;

			@Override
			public void execute() throws ExecutionException {
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "changeCapturePoint.execute", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
				// The snapshot must be taken before the filter is replaced; if cloning fails the
				// operation stops without touching the model.
				undoCapSpec = copyCurrentCaptureSpec(eMCapSpec);
				if (undoCapSpec == null)
					return;

				// The new capture point is set by replacing the whole API location filter with one
				// made by the binding's object factory from the chosen name.
				ApiLocationFilter apiLocationFilter = eMeventBinding.getObjectFactory().createApiLocationFilter(newCapturePoint);
				// set the new capture point in the model
				eMcaptureSpecification.getCaptureSpecification().setApiLocationFilter(apiLocationFilter);
				editorMediator.setDirty();
				// update the display if this capture spec is displayed
				if (editorMediator.getSpecPageSimple().isDisplayingCaptureSpec(eMCapSpec)) {
					setUpUIForChangedCapturePoint(editorMediator);
					editorMediator.getSpecPageSimple().layoutClient(false);
				}
				// adjust the current program validation rule for the new capture point
				RuleAppContextCurrentProgram rule = eMcaptureSpecification.getCaptureSpecification().getContextFilter().getCurrentProgram()
						.getFilterValueValidatorOnly().getCurrentProgramValidationRule();
				// With a validation rule present, extra programs are allowed only when the capture
				// point data is "LINK_PROGRAM"; every other capture point switches that allowance
				// off.
				if (rule != null) {
					if (eMcaptureSpecification.getCapturePoint().getData().equals("LINK_PROGRAM")) //$NON-NLS-1$
						rule.setAllowExtraProgram(true);
					else
						rule.setAllowExtraProgram(false);
				}
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "changeCapturePoint.execute", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public void redo() throws ExecutionException {
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "changeCapturePoint.redo", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
				// back up the capture spec
				undoCapSpec = copyCurrentCaptureSpec(eMCapSpec);
				if (undoCapSpec == null)
					return;
				// perform the redo
				eMCapSpec.setCaptureSpecification(redoCapSpec);
				// update the display if this capture spec is displayed
				if (editorMediator.getSpecPageSimple().isDisplayingCaptureSpec(eMCapSpec)) {
					setUpUIForChangedCapturePoint(editorMediator);
					editorMediator.getSpecPageSimple().layoutClient(false);
				}
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "changeCapturePoint.redo", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public void undo() throws ExecutionException {
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "changeCapturePoint.undo", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
				// back up the capture spec
				redoCapSpec = copyCurrentCaptureSpec(eMCapSpec);
				if (redoCapSpec == null)
					return;
				// perform the undo
				eMCapSpec.setCaptureSpecification(undoCapSpec);
				// update the display if this capture spec is displayed
				if (editorMediator.getSpecPageSimple().isDisplayingCaptureSpec(eMCapSpec)) {
					setUpUIForChangedCapturePoint(editorMediator);
					editorMediator.getSpecPageSimple().layoutClient(false);
				}
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "changeCapturePoint.undo", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
		// Ties the operation to the editor's undo context so it shows up in that editor's undo
		// history; a failure is only logged.
		operation.addContext(editorMediator.getUndoContext());
		try {
			editorMediator.execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, CaptureSpecificationComposite.class.getName(), "changeCapturePoint.undo", "Unable to change capture point " + e); //$NON-NLS-1$
		}
	}

	private static void setUpUIForChangedCapturePoint(EditorMediator editorMediator) {

		// Static, and works on whichever composite the spec page shows right now, not on the
		// instance that built the operation, because undo or redo can run after the page has built
		// a new composite.
		CaptureSpecificationComposite capSpecComposite = editorMediator.getSpecPageSimple().getCaptureSpecificationComposite();

		// Order matters: the capture-point list selection comes first because the data-value
		// labels read the selected capture point, and the enable states are set last, once every
		// operator combo exists.
		capSpecComposite.getCapPointComposite().selectCapturePointInListboxes();
		capSpecComposite.createPredicateControls();
		capSpecComposite.setUpDataValuesAndCapturePointLabels();
		capSpecComposite.setUpInfoSourcesComposite();
		editorMediator.trackFocus(capSpecComposite);

		capSpecComposite.updateControls();
	}

	private void createCommandResponsePredicateControls() {

		labelCommandresponse = toolkit.createLabel(compositeContextPredicates, EditorMessages.getString("CaptureSpecificationComposite.11") + "  ", SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$
		TableWrapData twd_labelCommandresponse = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
		twd_labelCommandresponse.grabVertical = true;
		labelCommandresponse.setLayoutData(twd_labelCommandresponse);

		// The operator combo only refreshes enable states; the response-value combo stays disabled
		// until updateControls sees an operator other than OFF.
		comboOpCommandResponse = new Combo(compositeContextPredicates, SWT.READ_ONLY);
		comboOpCommandResponse.addSelectionListener(new ComboSelectionListenerForNonTextValues());
		TableWrapData twd_comboCommandResponse = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		comboOpCommandResponse.setLayoutData(twd_comboCommandResponse);
		toolkit.adapt(comboOpCommandResponse, true, true);

		comboCommandResponseValue = new Combo(compositeContextPredicates, SWT.READ_ONLY);
		// Value widgets start disabled; updateControls turns them on once the bound operator reads
		// something other than OFF.
		comboCommandResponseValue.setEnabled(false);
		TableWrapData twd_comboCommandResponseValue = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		comboCommandResponseValue.setLayoutData(twd_comboCommandResponseValue);
		toolkit.adapt(comboCommandResponseValue, true, true);
	}

	private void createUserIDPredicateControls() {

		labelUserId = toolkit.createLabel(compositeContextPredicates, EditorMessages.getString("CaptureSpecificationComposite.10") + "  ", SWT.NONE); //$NON-NLS-1$//$NON-NLS-2$
		TableWrapData twd_labelUserId = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
		twd_labelUserId.grabVertical = true;
		labelUserId.setLayoutData(twd_labelUserId);

		comboOpUserID = new Combo(compositeContextPredicates, SWT.READ_ONLY);
		TableWrapData twd_comboUserID = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		comboOpUserID.setLayoutData(twd_comboUserID);
		toolkit.adapt(comboOpUserID, true, true);

		textUserID = toolkit.createText(compositeContextPredicates, null, SWT.BORDER);
		textUserID.setEnabled(false);
		TableWrapData twd_textUserID = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_textUserID.grabHorizontal = true;
		textUserID.setLayoutData(twd_textUserID);
	}

	private void createTransactionIDPredicateControls() {

		labelTransactionId = toolkit.createLabel(compositeContextPredicates, EditorMessages.getString("CaptureSpecificationComposite.8"), SWT.NONE); //$NON-NLS-1$
		TableWrapData twd_labelTransactionId = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
		twd_labelTransactionId.grabVertical = true;
		labelTransactionId.setLayoutData(twd_labelTransactionId);

		comboOpTransId = new Combo(compositeContextPredicates, SWT.READ_ONLY);
		TableWrapData twd_comboOpTransaction = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		comboOpTransId.setLayoutData(twd_comboOpTransaction);
		toolkit.adapt(comboOpTransId, true, true);

		textTransID = toolkit.createText(compositeContextPredicates, null, SWT.BORDER);
		textTransID.setEnabled(false);
		TableWrapData twd_textTransID = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_textTransID.grabHorizontal = true;
		textTransID.setLayoutData(twd_textTransID);

	}

	private void createProgramPredicateControls() {

		labelCurrentProgram = toolkit.createLabel(compositeContextPredicates, EditorMessages.getString("CaptureSpecificationComposite.9") + "  ", SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$
		TableWrapData twd_labelCurrentProgram = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
		twd_labelCurrentProgram.grabVertical = true;
		// Keeps the program label narrow so the operator and value columns keep their space in the
		// three-column grid.
		twd_labelCurrentProgram.maxWidth = 85;
		labelCurrentProgram.setLayoutData(twd_labelCurrentProgram);

		comboOpCurrentProgram = new Combo(compositeContextPredicates, SWT.READ_ONLY);
		comboOpCurrentProgram.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP));

		toolkit.adapt(comboOpCurrentProgram, true, true);

		textCurrentProgram = new Text(compositeContextPredicates, SWT.BORDER);
		TextInput.setAccessibleLabel(textCurrentProgram, labelCurrentProgram);
		textCurrentProgram.setEnabled(false);
		textCurrentProgram.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP));
		toolkit.adapt(textCurrentProgram, true, true);

	}

	public CaptureSpecificationGuiState getCaptureSpecificationGuiState() {
		// Snapshot of the three section expansion flags and the selected tab, in the same shape
		// the constructor uses to restore them.
		return new CaptureSpecificationGuiState(sectionContextPredicates.isExpanded(),
				sectionFixedDataValues.isExpanded(), sectionVariableDataValues.isExpanded(), tabFolderCaptureSpecs.getSelectionIndex());
	}

	public void isPreChanged(boolean isPre) {
		LocationFilter locationFilter = eMcaptureSpecification.getCaptureSpecification().getLocationFilter();
		// Only an API location filter holds the pre/post flag; program-init and system filters do
		// nothing here, but every type still marks the editor dirty and refreshes the controls.
		switch (locationFilter.getFilterType()) {
		case CICS_API:
			ApiLocationFilter apiLocationFilter = (ApiLocationFilter) locationFilter;
			apiLocationFilter.setPre(isPre);
			break;
		case PROGRAM_INIT:
			break;
		case SYSTEM:
			break;
		default:
			break;
		}
		editorMediator.setDirty();
		updateControls();
	}

	public void removeThisCaptureSpecification() {

		// The captured fields keep the same model objects across execute, undo and redo, so undo
		// re-adds the exact instance that was removed.
		Operation operation = new Operation(EditorMessages.getString("CaptureSpecificationComposite.Operation.Remove.Capture.Specification")) { //$NON-NLS-1$
			EMEventSpecification eventSpecification = eMeventSpecification;
			EMCaptureSpecification captureSpecification = eMcaptureSpecification;

			@Override
			public void execute() throws ExecutionException {
				eventSpecification.removeEMCaptureSpecification(captureSpecification);
				SpecPageSimple specPageSimple = editorMediator.getSpecPageSimple();
				specPageSimple.removeCaptureSpecFromTree(eventSpecification, captureSpecification);
				// After removal the page switches to the parent event specification, since this
				// capture spec no longer has a place to be shown.
				editorMediator.setActivePage(specPageSimple.getPageId());
				specPageSimple.switchToEvent(eventSpecification);
				editorMediator.setDirty();
			}

			@Override
			public void redo() throws ExecutionException {
				eventSpecification.removeEMCaptureSpecification(captureSpecification);
				SpecPageSimple specPageSimple = editorMediator.getSpecPageSimple();
				specPageSimple.removeCaptureSpecFromTree(eventSpecification, captureSpecification);
				editorMediator.setActivePage(specPageSimple.getPageId());
				specPageSimple.switchToEvent(eventSpecification);
			}

			@Override
			public void undo() throws ExecutionException {
				// Undo restores the model and the tree entry but changes neither the active page
				// nor the dirty flag.
				eventSpecification.addEMCaptureSpecification(captureSpecification);
				SpecPageSimple specPageSimple = editorMediator.getSpecPageSimple();
				specPageSimple.addCaptureSpecificationToTree(captureSpecification, eventSpecification);
			}
		};
		operation.addContext(editorMediator.getUndoContext());
		try {
			editorMediator.execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, CaptureSpecificationComposite.class.getName(), "removeThisCaptureSpecification", "Unable to remove capture specification " + eMcaptureSpecification + e); //$NON-NLS-1$
		}
	}

	public void copyThisCaptureSpecificationTo(final EMCaptureSpecification newEMCaptureSpecification, final EMEventSpecification targetEMEventSpecification,
			final boolean copyMatchingInfoSources, final EventCaptureSpecification sourceCaptureSpecification) {

		// Execute and redo share executeOrRedo; only execute looks up the spec page, so undo and
		// redo reuse the page that was current when the copy was first made.
		Operation operation = new Operation(EditorMessages.getString("CaptureSpecificationComposite.Operation.Copy.Capture.Specification")) { //$NON-NLS-1$
			EMEventSpecification targetEMEventSpec = targetEMEventSpecification;
			SpecPageSimple specPageSimple = null;
			boolean copyMatchingInfo = copyMatchingInfoSources;
			EventCaptureSpecification sourceCaptureSpec = sourceCaptureSpecification;

			@Override
			public void execute() throws ExecutionException {
				// Must be set before executeOrRedo, which uses it to add the copy to the tree.
				specPageSimple = editorMediator.getSpecPageSimple();
				executeOrRedo();
			}

			@Override
			public void redo() throws ExecutionException {
				executeOrRedo();
			}

			private void executeOrRedo() {
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "copyThisCaptureSpecificationTo.executeOrRedo", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
				targetEMEventSpec.addEMCaptureSpecification(newEMCaptureSpecification);
				// Information sources are kept only when the source and target event
				// specifications have the same name. Otherwise all three capture lists are
				// cleared, and, if requested, refilled with sources whose item name also exists in
				// the target event.
				boolean clearInformationSources = true;
				EventSpecification sourceEs = sourceCaptureSpec.getParent();
				if (sourceEs.getName().equals(targetEMEventSpecification.getEventSpecification().getName()))
					clearInformationSources = false;
				if (clearInformationSources) {
					EventCaptureSpecification captureSpecification = newEMCaptureSpecification.getCaptureSpecification();
					captureSpecification.getDataCaptureList().clear();
					captureSpecification.getContextCaptureList().clear();
					captureSpecification.getKeywordCaptureList().clear();
					// Example: the source captures items A (context) and B (data), and the target
					// event defines only A, so only A is recreated. Each source item takes the
					// first target item with the same name.
					if (copyMatchingInfo) {
						// copy any matching info sources
						List<EventInformationItem> targetEventInformationItems = targetEMEventSpec.getEventInformationItems();
						for (ContextCapture cc : sourceCaptureSpec.getContextCaptureList()) {
							String eventItemName = cc.getEventItemName();
							for (EventInformationItem targetItem : targetEventInformationItems) {
								if (targetItem.getName().equals(eventItemName)) {
									copyInformationSource(captureSpecification, targetItem);
									break;
								}
							}
						}

						for (DataCapture dc : sourceCaptureSpec.getDataCaptureList()) {
							String eventItemName = dc.getEventItemName();
							for (EventInformationItem targetItem : targetEventInformationItems) {
								if (targetItem.getName().equals(eventItemName)) {
									copyInformationSource(captureSpecification, targetItem);
									break;
								}
							}
						}

						for (KeywordCapture kc : sourceCaptureSpec.getKeywordCaptureList()) {
							String eventItemName = kc.getEventItemName();
							for (EventInformationItem targetItem : targetEventInformationItems) {
								if (targetItem.getName().equals(eventItemName)) {
									copyInformationSource(captureSpecification, targetItem);
									break;
								}
							}
						}
					}
				}
				specPageSimple.addCaptureSpecificationToTree(newEMCaptureSpecification, targetEMEventSpec);
				editorMediator.setActivePage(specPageSimple.getPageId());
				editorMediator.setDirty();
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "copyThisCaptureSpecificationTo.executeOrRedo", "exit"); //$NON-NLS-1$ //$NON-NLS-2$

			}

			/**
			 * @param captureSpecification
			 * @param targetItem
			 */
			private void copyInformationSource(EventCaptureSpecification captureSpecification, EventInformationItem targetItem) {
				// Details are built from the target item and the source spec, then pointed at the
				// new spec. The source's available data type becomes the after-edit type and the
				// before-edit type is set to UNKNOWN before updateModel writes the capture.
				InformationSourceDetails isd = new InformationSourceDetails(targetItem, sourceCaptureSpec, editorMediator);
				isd.setCaptureSpecification(captureSpecification);
				isd.setAvailableTypeAfterEdit(isd.getAvailableTypeBeforeEdit());
				isd.setAvailableTypeBeforeEdit(InformationSourceDetails.AvailableDataType.UNKNOWN);
				isd.updateModel();
			}

			@Override
			public void undo() throws ExecutionException {
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "copyThisCaptureSpecificationTo.undo", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
				// The copy is removed from the target event, the page switches to that event, and
				// the tree entry is then removed.
				targetEMEventSpec.removeEMCaptureSpecification(newEMCaptureSpecification);
				specPageSimple.switchToEvent(targetEMEventSpec);
				specPageSimple.removeCaptureSpecFromTree(targetEMEventSpec, newEMCaptureSpecification);
				logger.logp(Level.INFO, CaptureSpecificationComposite.class.getName(), "copyThisCaptureSpecificationTo.undo", "exit"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
		operation.addContext(editorMediator.getUndoContext());
		try {
			editorMediator.execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, CaptureSpecificationComposite.class.getName(), "copyThisCaptureSpecification", "Unable to copy capture specification " + eMcaptureSpecification + e); //$NON-NLS-1$
		}
	}

	/**
	 * @param index
	 *            int
	 */
	public void selectTab(int index) {
		// Index follows tab creation order: 0 capture point, 1 predicates, 2 information sources.
		tabFolderCaptureSpecs.setSelection(index);
	}

	private EventFilterType getFilterType() {
		return eMcaptureSpecification.getCaptureSpecification().getLocationFilter().getFilterType();
	}

	private void setUpDataValuesAndCapturePointLabels() {

		// Deferred so that disposing and re-creating many fixed-data rows does not trigger a
		// layout after each one; the explicit layout calls at the end pick up the final set.
		setLayoutDeferred(true);
		// Get the selected item in the capture point listboxes

		String capturePoint = getCurrentCapturePoint();

		// API, program-init and system filters share one widget builder and differ only in the
		// heading prefix. UNDEFINED leaves no rows, an empty heading and the "no keyword
		// predicates" notice.
		switch (getFilterType()) {
		case CICS_API:
			setUpDataValueWidgetsForApiLocation();
			capturePointDescription = EditorMessages.getString("CaptureSpecificationComposite.Application.Event") + ": " + capturePoint; //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case PROGRAM_INIT:
			setUpDataValueWidgetsForApiLocation();
			capturePointDescription = EditorMessages.getString("CaptureSpecificationComposite.Application.Event") + ": " + capturePoint; //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case SYSTEM:
			setUpDataValueWidgetsForApiLocation();
			capturePointDescription = EditorMessages.getString("CaptureSpecificationComposite.System.Event") + ": " + capturePoint; //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case UNDEFINED:
			clearDataValueWidgets();
			capturePointDescription = ""; //$NON-NLS-1$
			showNoKeywordPredicateMessage();
			break;
		}
		// The same heading text goes to all three tabs so they agree on the current capture point.
		capturePointLabel.setText(capturePointDescription);
		compositeInformationSources.changeCapturePointLabel(capturePointDescription);
		compositeCapPoint.changeCapturePointLabel(capturePointDescription);

		compositeFixedDataValues.layout();
		sectionFixedDataValues.layout();
		compositeCapturePredicates.layout();
		setLayoutDeferred(false);

	}

	/**
	 * Disposes all fixed data value widgets except the column headings.
	 */
	private void clearDataValueWidgets() {
		// Only the data-value rows are disposed; the three column headings stay, so the grid keeps
		// its first row.
		compositeFixedDataValues.setLayoutDeferred(true);
		Control[] children = compositeFixedDataValues.getChildren();
		for (Control child : children) {
			// Compares by identity with the current heading fields; because those fields were last
			// set to the fixed-data headings, those three labels survive.
			if (child != labelDataValueKeywordHeading && child != labelDataValueOperatorHeading && child != labelDataValueValueHeading) {
				child.dispose();
			}
		}
		// The field is cleared so a later notice can be created and so a stale reference is not
		// disposed again.
		if (noKeywordPredicateText != null) {
			noKeywordPredicateText.dispose();
			noKeywordPredicateText = null;
		}
		compositeFixedDataValues.setLayoutDeferred(false);
	}

	private void createPredicateControls() {
		boolean contextFilterUsed = false;
		// Context rows are always disposed and rebuilt, so only the predicates valid for the
		// capture point in the model appear.
		disposePredicateControls();
		// Uses the model's capture point name (underscores shown as spaces) to decide which
		// context filters apply.
		CapturePointContextFilters contextFilters = new CapturePointContextFilters(getCurrentCapturePointNameFromCapSpec());
		ContextFilter contextFilter = eMcaptureSpecification.getCaptureSpecification().getContextFilter();

		// Displays label for transaction ID and sets the combo operator and
		// text
		// accordingly
		if (contextFilters.isTransactionUsed()) {
			displayTransactionIDContextData();
			contextFilterUsed = true;
		} else {
			// Each filter that does not apply has its operator forced to OFF in the model, so no
			// hidden predicate stays active. This happens on every rebuild, including during
			// construction while dirty marking is off.
			contextFilter.getTransactionId().setOperator(TextFilterOperator.OFF);
		}

		if (contextFilters.isProgramUsed()) {
			createAndBindProgramContext();
			contextFilterUsed = true;
		} else {
			contextFilter.getCurrentProgram().setOperator(TextFilterOperator.OFF);
		}


		if (contextFilters.isUseridUsed()) {
			createAndBindUserIDContext();
			contextFilterUsed = true;
		} else {
			contextFilter.getUserId().setOperator(TextFilterOperator.OFF);
		}

		if (contextFilters.isCommandResponseUsed()) {
			createAndBindCommandResponseCodeContext();
			contextFilterUsed = true;
		} else {
			contextFilter.getCommandResp().setOperator(TextFilterOperator.OFF);
		}

		if (contextFilters.isEibaidUsed()) {
			createEibAidCposnPredicateControls();
			contextFilterUsed = true;
		} else {
			// EIBAID and EIBCPOSN are shown and reset as a pair. When unused, EIBAID's value is
			// emptied and EIBCPOSN's position goes back to 1 along with both operators set to OFF.
			TextPredicate eibaid = contextFilter.getEibaid();
			eibaid.setOperator(TextFilterOperator.OFF);
			eibaid.setValue(""); //$NON-NLS-1$
			NumericPredicate eibcposn = contextFilter.getEibcposn();
			eibcposn.setOperator(TextFilterOperator.OFF);
			eibcposn.setValue(1);
		}

		String contextPredicatesDescription;
		// The section description says whether any context filter applies, so an empty section
		// explains itself.
		if (contextFilterUsed) {
			contextPredicatesDescription = EditorMessages.getString("CaptureSpecificationComposite.3"); //$NON-NLS-1$
		} else {
			contextPredicatesDescription = EditorMessages.getString("CaptureSpecificationComposite.No.Context"); //$NON-NLS-1$
		}

		sectionContextPredicates.setDescription(contextPredicatesDescription);
		compositeContextPredicates.layout();
	}

	private void displayTransactionIDContextData() {

		// A null label means the row is not built; disposePredicateControls nulls it, so a rebuild
		// after a capture point change creates and binds the row again.
		if (labelTransactionId == null) {
			createTransactionIDPredicateControls();
			if (eMcaptureSpecification != null) {
				ModelLink.create(comboOpTransId, labelTransactionId, eMcaptureSpecification.getContextPredTransIdOperator(), messageController);
				comboOpTransId.addSelectionListener(new ComboSelectionListenerForTextValues(textTransID));

				ModelLink.create(textTransID, labelTransactionId, eMcaptureSpecification.getContextPredTransIdValue(), messageController);
				// For system filters the operator list is cut to its first five entries.
				if (getFilterType() == EventFilterType.SYSTEM) {
					changeToSystemContextOperators(comboOpTransId);
				}
			}
		}
	}

	private void changeToSystemContextOperators(Combo comboOp) {
		// Removes the item at index 5 until five items remain; a combo with five or fewer is left
		// as is.
		for (; comboOp.getItemCount() > 5;)
			comboOp.remove(5);
	}

	private void createAndBindUserIDContext() {
		if (labelUserId == null) {
			createUserIDPredicateControls();
			if (eMcaptureSpecification != null) {
				ModelLink.create(comboOpUserID, labelUserId, eMcaptureSpecification.getContextPredUserIdOperator(), messageController);
				comboOpUserID.addSelectionListener(new ComboSelectionListenerForTextValues(textUserID));

				ModelLink.create(textUserID, labelUserId, eMcaptureSpecification.getContextPredUserId(), messageController);
				if (getFilterType() == EventFilterType.SYSTEM) {
					changeToSystemContextOperators(comboOpUserID);
				}
			}
		}
	}


	private void createAndBindProgramContext() {
		if (labelCurrentProgram == null) {

			createProgramPredicateControls();
			if (eMcaptureSpecification != null) {
				// Binds the operator and the program text to the model and re-evaluates the text's
				// enable state and validation whenever the operator changes.
				ModelLink.create(comboOpCurrentProgram, labelCurrentProgram, eMcaptureSpecification.getContextPredCurProgramOperator(), messageController);
				comboOpCurrentProgram.addSelectionListener(new ComboSelectionListenerForTextValues(textCurrentProgram));

				ModelLink.create(textCurrentProgram, labelCurrentProgram, eMcaptureSpecification.getContextPredCurProgram(), messageController);
			}
		}
	}

	private void createAndBindCommandResponseCodeContext() {
		if (labelCommandresponse == null) {
			createCommandResponsePredicateControls();

			if (eMcaptureSpecification != null) {
				// Both combos are bound, but only the operator has a selection listener; the value
				// combo's enable state is set by updateControls.
				ModelLink.create(comboOpCommandResponse, labelCommandresponse, eMcaptureSpecification.getContextPredCmdRespOperator(), messageController);

				ModelLink.create(comboCommandResponseValue, labelCommandresponse, eMcaptureSpecification.getContextPredCmdResp(), messageController);
			}
		}
	}

	private void createEibAidCposnPredicateControls() {
		// The four EIB controls are built together, with the EIBAID label as the marker; each
		// control keeps its ModelLink in widget data.
		if (labelEIBAID == null) {
			TableWrapData twd_dataValues1 = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
			twd_dataValues1.grabHorizontal = true;
			twd_dataValues1.grabVertical = true;
			labelEIBAID = toolkit.createLabel(compositeContextPredicates, "EIBAID  ", SWT.NONE); //$NON-NLS-1$
			labelEIBAID.setLayoutData(twd_dataValues1);

			TableWrapData twd_dataValues2 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
			twd_dataValues2.grabHorizontal = true;
			comboOpEibaid = new Combo(compositeContextPredicates, SWT.READ_ONLY);
			comboOpEibaid.addSelectionListener(new ComboSelectionListenerForNonTextValues());
			comboOpEibaid.setLayoutData(twd_dataValues2);
			toolkit.adapt(comboOpEibaid, true, true);
			// ModelLink.create's result is stored as the combo's data;
			// ComboSelectionListenerForTextValues reads such data to find the IModelLink.
			comboOpEibaid.setData(ModelLink.create(comboOpEibaid, labelEIBAID, new DLinkCpredOpEibaid(eMeventBinding, eMcaptureSpecification), messageController));

			TableWrapData twd_dataValues3 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
			twd_dataValues3.grabHorizontal = true;
			comboEibaid = new Combo(compositeContextPredicates, SWT.READ_ONLY);
			comboEibaid.addSelectionListener(new ComboSelectionListenerForNonTextValues());
			comboEibaid.setLayoutData(twd_dataValues3);
			toolkit.adapt(comboEibaid, true, true);
			comboEibaid.setData(ModelLink.create(comboEibaid, labelEIBAID, new DlinkCpredEibaid(eMeventBinding, eMcaptureSpecification), messageController));

			TableWrapData twd_dataValues4 = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
			twd_dataValues4.grabHorizontal = true;
			twd_dataValues4.grabVertical = true;
			labelEIBCPOSN = toolkit.createLabel(compositeContextPredicates, "EIBCPOSN  ", SWT.NONE); //$NON-NLS-1$
			labelEIBCPOSN.setLayoutData(twd_dataValues4);

			TableWrapData twd_dataValues5 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
			twd_dataValues5.grabHorizontal = true;
			comboOpEibcposn = new Combo(compositeContextPredicates, SWT.READ_ONLY);
			comboOpEibcposn.addSelectionListener(new ComboSelectionListenerForNonTextValues());
			comboOpEibcposn.setLayoutData(twd_dataValues5);
			toolkit.adapt(comboOpEibcposn, true, true);
			comboOpEibcposn.setData(ModelLink.create(comboOpEibcposn, labelEIBCPOSN, new DLinkCpredOpEibcposn(eMeventBinding, eMcaptureSpecification), messageController));

			TableWrapData twd_dataValues6 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
			twd_dataValues6.grabHorizontal = true;
			spinnerEIBCPOSN = new Spinner(compositeContextPredicates, SWT.BORDER);
			spinnerEIBCPOSN.setLayoutData(twd_dataValues6);
			toolkit.adapt(spinnerEIBCPOSN, true, true);
			// Two rows of three cells: EIBAID label, operator and value combo, then EIBCPOSN
			// label, operator and spinner for the position.
			spinnerEIBCPOSN.setData(ModelLink.create(spinnerEIBCPOSN, labelEIBCPOSN, new DlinkCpredEibcposn(eMeventBinding, eMcaptureSpecification), messageController));

		}
	}

	public void editCaptureSpecName() {
		compositeCapPoint.editCaptureSpecName();
	}

	public void copyCaptureSpec() {
		compositeCapPoint.copyThisCaptureSpecification();
	}

	private String getCurrentCapturePoint() {
		return compositeCapPoint.getCurrentCapturePointSelected();
	}

	private String getCurrentCapturePointNameFromCapSpec() {
		// Reads the location name from the model rather than from the list widget and replaces
		// underscores with spaces, the form capturePointChanged compares against.
		ApiLocationFilter alf = (ApiLocationFilter) eMcaptureSpecification.getCaptureSpecification().getLocationFilter();
		return alf.getLocationName().replace("_", " "); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void linkControlsToModel(EMCaptureSpecification eMcaptureSpecification) {
		// Suppress dirty flagging while populating
		EMEventBinding eMeventBinding = editorMediator.getEMEventBinding();
		// Dirty marking is off while widgets are filled and unused filters are set to OFF, so
		// opening the editor does not by itself mark it modified.
		eMeventBinding.setIgnoreSetDirty(true);

		createPredicateControls();
		setUpDataValuesAndCapturePointLabels();
		tabFolderCaptureSpecs.setSelection(captureSpecificationGuiState.getSelectedTabIndex());

		compositeInformationSources.setUp(eMeventBinding, eMeventSpecification, eMcaptureSpecification);
		// From here on, capture-point change notifications are acted on.
		constructing = false;

		// Re-enable dirty flag setting
		eMeventBinding.setIgnoreSetDirty(false);

		updateControls();

	}

	private void setUpDataValueWidgetsForApiLocation() {
		// Rows from a previous capture point are removed before the new ones are built.
		clearDataValueWidgets();
		// create widgets for entering keyword & fixed data value
		ApiLocationFilter apiLocationFilter = (ApiLocationFilter) eMcaptureSpecification.getCaptureSpecification().getLocationFilter();
		List<KeywordPredicate> keywordPredicateList = apiLocationFilter.getKeywordPredicateList();
		// A primary predicate is one whose isPrimaryPredicate is true; its label gets a trailing
		// "*", and whether one exists picks the section description for non-system filters.
		boolean containsPrimaryPredicate = false;
		EventFilterType filterType = apiLocationFilter.getFilterType();
		if (keywordPredicateList.size() > 0) {
			for (int i = 0; i < keywordPredicateList.size(); i++) {
				if (keywordPredicateList.get(i).isPrimaryPredicate()) {
					containsPrimaryPredicate = true;
					break;
				}
			}

			// System filters always get their own description; other types get one text when a
			// primary predicate exists and another when none does.
			if (filterType != EventFilterType.SYSTEM) {
				if (!containsPrimaryPredicate) {
					sectionFixedDataValues.setDescription(EditorMessages.getString("CaptureSpecificationComposite.19")); //$NON-NLS-1$
				} else {
					sectionFixedDataValues.setDescription(EditorMessages.getString("CaptureSpecificationComposite.12")); //$NON-NLS-1$
				}
			} else {
				sectionFixedDataValues.setDescription(EditorMessages.getString("CaptureSpecificationComposite.20")); //$NON-NLS-1$
			}
			Composite radioComposite = null;
			for (KeywordPredicate keywordPredicate : keywordPredicateList) {
				boolean primaryPredicate = keywordPredicate.isPrimaryPredicate();
				String labelText = keywordPredicate.getKeyword();
				if (primaryPredicate)
					labelText += "*"; //$NON-NLS-1$
				labelText += "  "; //$NON-NLS-1$
				Label label = null;
				Button radio = null;
				Composite composite_MessageFilter = null;
				DLinkCaptureOperator operatorDataLink = null;
				// Predicates that are system from/to options or mutually exclusive become radio
				// buttons in one group composite, created for the first such predicate and shared
				// by the rest; it spans two grid columns.
				if (keywordPredicate.isSystemFromOption() || keywordPredicate.isSystemToOption() || keywordPredicate.isMutuallyExclusive()) {
					if (radioComposite == null) {
						// First radio button of this group so create the group
						// first
						radioComposite = new Composite(compositeFixedDataValues, SWT.NONE);
						GridLayout gl_radioGroup = new GridLayout();
						TableWrapData twd_radioGroup = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP, 2, 1);
						radioComposite.setLayoutData(twd_radioGroup);
						radioComposite.setLayout(gl_radioGroup);
					}
					radio = new Button(radioComposite, SWT.RADIO);
					radio.setText(labelText);

					radio.setBackground(radioComposite.getBackground());

				} else {

					// For the "MESSAGE" location, every keyword other than "MESSAGE_ID" gets an
					// insert-chooser button with a read-only text showing the chosen insert in
					// place of a plain label.
					if (apiLocationFilter.getLocationName().equals("MESSAGE") && ((!keywordPredicate.getKeyword().equals("MESSAGE_ID")))) { //$NON-NLS-1$
						String stringKeyword = keywordPredicate.getKeyword();
						// Message text composite
						composite_MessageFilter = new Composite(compositeFixedDataValues, SWT.NONE);
						composite_MessageFilter.setLayout(new GridLayout(2, false));
						toolkit.adapt(composite_MessageFilter);

						Button buttonMessageInsert = new Button(composite_MessageFilter, SWT.NONE);
						toolkit.adapt(buttonMessageInsert, true, true);
						buttonMessageInsert.setText(EditorMessages.getString("CaptureSpecificationComposite.Message.Insert.Button.Text")); //$NON-NLS-1$

						Text txtChooseInsert = new Text(composite_MessageFilter, SWT.BORDER);
						TextInput.setAccessibleLabel(txtChooseInsert, buttonMessageInsert.getText());
						txtChooseInsert.setEditable(false);
						GridData gd_txtChooseInsert = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
						gd_txtChooseInsert.widthHint = 80;

						txtChooseInsert.setText(stringKeyword);
						txtChooseInsert.setLayoutData(gd_txtChooseInsert);
						toolkit.adapt(txtChooseInsert, true, true);

						// An insert already used by this predicate is taken out of the pool so the
						// chooser cannot offer it to another predicate.
						if (!stringKeyword.isEmpty()) {
							removeFromAvailableInsertsArray(stringKeyword);
						}

						// The button opens the chooser for this predicate; its result goes through
						// an undoable operation.
						buttonMessageInsert.addSelectionListener(new ButtonSelectionListenerForMessageInsertChooser(txtChooseInsert, keywordPredicate));

					} else {

						TableWrapData twd_dataValues1 = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
						twd_dataValues1.grabHorizontal = true;
						twd_dataValues1.grabVertical = true;
						label = toolkit.createLabel(compositeFixedDataValues, labelText, SWT.NONE);
						label.setLayoutData(twd_dataValues1);
					}
				}

				// data link operator
				TableWrapData twd_dataValues2 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
				twd_dataValues2.grabHorizontal = true;
				Combo combo = new Combo(compositeFixedDataValues, SWT.READ_ONLY);
				combo.setLayoutData(twd_dataValues2);
				toolkit.adapt(combo, true, true);
				// Each operator combo is bound through its own data link to this predicate.
				operatorDataLink = new DLinkCaptureOperator(eMeventBinding, keywordPredicate);
				ModelLink.create(combo, label, operatorDataLink, messageController);

				// A predicate with an empty keyword cannot be filtered on: the operator is shown
				// as OFF, disabled, and OFF is written to the model.
				if (keywordPredicate.getKeyword().length() == 0) {
					combo.setText(PREDICATE_OPERATOR_OFF.friendlyValue);
					combo.setEnabled(false);
					operatorDataLink.setData(PREDICATE_OPERATOR_OFF.friendlyValue, true);
				}
				// Rows with neither a label nor a message composite are radio rows, so the
				// operator combo takes its accessible name from the radio text.
				if (label == null && composite_MessageFilter == null)
					combo.getAccessible().addAccessibleListener(new SimpleAccessibilityListener(radio.getText()));

				// data link data
				TableWrapData twd_dataValues3 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
				twd_dataValues3.grabHorizontal = true;
				Control value;
				// A predicate whose validator lists valid values gets a read-only combo; any other
				// gets a free text field. The keyword is stored under ERROR_NAME to identify the
				// field.
				if (keywordPredicate.getFilterValueValidator().getValidValues().size() > 0) {
					Combo comboValue = new Combo(compositeFixedDataValues, SWT.READ_ONLY);
					comboValue.setData(ModelLink.ERROR_NAME, keywordPredicate.getKeyword());

					DLinkCaptureComboValue valueDataLink = new DLinkCaptureComboValue(eMeventBinding, keywordPredicate);
					ModelLink.create(comboValue, label, valueDataLink, messageController);
					value = comboValue;
					// For percent predicates the value list depends on the operator, so it is
					// refreshed at once and again on each operator change.
					if (keywordPredicate.isPercent()) {
						combo.addSelectionListener(new ComboSelectionListenerForPercentComboValues(comboValue, valueDataLink));
						adjustPercentComboValues(combo.getText(), comboValue, valueDataLink);
					} else
						combo.addSelectionListener(new ComboSelectionListenerForComboValues(comboValue));
				} else {
					Text text = new Text(compositeFixedDataValues, SWT.BORDER);
					text.setData(ModelLink.ERROR_NAME, keywordPredicate.getKeyword());
					ModelLink.create(text, label, new DLinkCaptureTextValue(eMeventBinding, keywordPredicate), messageController);
					value = text;
					combo.addSelectionListener(new ComboSelectionListenerForTextValues(text));

				}
				value.setLayoutData(twd_dataValues3);
				toolkit.adapt(value, true, true);
				// Enable rules: a labelled row enables its value unless the operator is OFF. A
				// radio row is selected and enabled only when its operator is not OFF. A
				// message-insert row follows its insert text. Any other row stays disabled.
				boolean operatorIsOff = combo.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue);
				if (label != null) // no radios
					value.setEnabled(!operatorIsOff);
				else if (radio != null) {
					// The radio listener turns the operator OFF when the radio is deselected.
					radio.addSelectionListener(new RadioSelectionListener(combo, value, operatorDataLink));
					if (!operatorIsOff) {
						radio.setSelection(true);
						value.setEnabled(true);
					} else {
						combo.setEnabled(false);
						value.setEnabled(false);
					}
				} else if (composite_MessageFilter != null) {
					// The first Text child of the message composite is the read-only insert field;
					// its changes drive the row's operator and value states.
					Control[] children = composite_MessageFilter.getChildren();

					for (int i = 0; i < children.length; i++) {
						if (children[i] instanceof Text) {
							Text text = (Text) children[i];
							text.addModifyListener(new TextModifyListenerForMessageInsert(combo, value, operatorDataLink));
							break;
						}
					}
					value.setEnabled(!operatorIsOff);
				} else
					value.setEnabled(false);
			}
		} else {
			// An empty predicate list shows the notice in place of rows.
			showNoKeywordPredicateMessage();
		}

		// VARIABLE DATA
		StringValueDataFilter stringValueDataFilter = eMcaptureSpecification.getCaptureSpecification().createStringValueDataFilter();

		// A capture point without a current program row never keeps a program predicate active.
		if (labelCurrentProgram == null) {
			eMcaptureSpecification.getCaptureSpecification().getContextFilter().getCurrentProgram().setOperator(FilterOperator.OFF);
		}
		compositeContextPredicates.layout(true);

		// variable data
		if (stringValueDataFilter.hasValidSources() && (filterType == EventFilterType.CICS_API || filterType == EventFilterType.PROGRAM_INIT)) {
			// Application data is offered only for API and program-init filters whose string data
			// filter has valid sources; otherwise the section says none is available.
			sectionVariableDataValues.setDescription(EditorMessages.getString("CaptureSpecificationComposite.17")); //$NON-NLS-1$
			compositeCapSpecVariableData.setAppDataInUse(true);
			compositeCapSpecVariableData.setUp(eMcaptureSpecification, eMeventBinding);
		} else {
			sectionVariableDataValues.setDescription(EditorMessages.getString("CaptureSpecificationComposite.No.App.Data")); //$NON-NLS-1$
			compositeCapSpecVariableData.setAppDataInUse(false);
		}
	}

	private void disposePredicateControls() {
		// Each group is disposed and its fields set to null, which the create-and-bind methods
		// test to know they must rebuild.
		if (labelCurrentProgram != null) {
			labelCurrentProgram.dispose();
			labelCurrentProgram = null;
			comboOpCurrentProgram.dispose();
			comboOpCurrentProgram = null;
			textCurrentProgram.dispose();
			textCurrentProgram = null;
		}
		if (labelCommandresponse != null) {
			labelCommandresponse.dispose();
			labelCommandresponse = null;
			comboOpCommandResponse.dispose();
			comboOpCommandResponse = null;
			comboCommandResponseValue.dispose();
			comboCommandResponseValue = null;
		}
		if (labelTransactionId != null) {
			labelTransactionId.dispose();
			labelTransactionId = null;
			comboOpTransId.dispose();
			comboOpTransId = null;
			textTransID.dispose();
			textTransID = null;
		}
		if (labelUserId != null) {
			labelUserId.dispose();
			labelUserId = null;
			comboOpUserID.dispose();
			comboOpUserID = null;
			textUserID.dispose();
			textUserID = null;
		}
		// The EIB controls are checked one by one, though they are always created together.
		if (labelEIBAID != null) {
			labelEIBAID.dispose();
			labelEIBAID = null;
		}
		if (comboOpEibaid != null) {
			comboOpEibaid.dispose();
			comboOpEibaid = null;
		}
		if (comboEibaid != null) {
			comboEibaid.dispose();
			comboEibaid = null;
		}
		if (labelEIBCPOSN != null) {
			labelEIBCPOSN.dispose();
			labelEIBCPOSN = null;
		}
		if (comboOpEibcposn != null) {
			comboOpEibcposn.dispose();
			comboOpEibcposn = null;
		}
		if (spinnerEIBCPOSN != null) {
			spinnerEIBCPOSN.dispose();
			spinnerEIBCPOSN = null;
		}
	}

	private void showNoKeywordPredicateMessage() {
		TableWrapData twd_dataValues1 = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_dataValues1.grabHorizontal = true;
		// Read-only, with the field kept so clearDataValueWidgets can remove it on the next
		// rebuild.
		noKeywordPredicateText = new Text(compositeFixedDataValues, SWT.READ_ONLY);
		noKeywordPredicateText.setText(EditorMessages.getString("CaptureSpecificationComposite.27")); //$NON-NLS-1$
		noKeywordPredicateText.setLayoutData(twd_dataValues1);

	}

	private void showInsertChooser(Text textForInsert, KeywordPredicate keywordPredicate) {
		final String currentKeyword = keywordPredicate.getKeyword();
		String[] arrayInsertsToAppear;
		// The chooser list is the pool plus the predicate's current insert. With an empty keyword
		// the array is exactly the pool size; otherwise it has one extra slot.
		if (currentKeyword == null || currentKeyword.length() == 0) {
			arrayInsertsToAppear = new String[availableMessageInserts.size()];
		} else {
			arrayInsertsToAppear = new String[availableMessageInserts.size() + 1];
		}

		// toArray on a larger array puts null after the last element, so a null in the final slot
		// means the extra slot is free and receives the current keyword. Example: 29 free inserts
		// plus current "X" give 30 entries ending in "X".
		availableMessageInserts.toArray(arrayInsertsToAppear);
		if (arrayInsertsToAppear[arrayInsertsToAppear.length - 1] == null)
			arrayInsertsToAppear[arrayInsertsToAppear.length - 1] = currentKeyword;

		ChooseMessageInsertDialog chooser = new ChooseMessageInsertDialog(editorMediator.getShell(), arrayInsertsToAppear, currentKeyword);
		// Nothing changes on cancel. Otherwise the chosen insert, the text's old value and the
		// remove flag are fixed in the operation at creation.
		if (chooser.open() == Window.OK) {
			Operation operation = new Operation(EditorMessages.getString("CaptureSpecificationComposite.Change_Message_Insert")) { //$NON-NLS-1$
				// Captured once, so execute, undo and redo always move between the same two
				// inserts.
				String newInsertString = chooser.getSelected();
				String oldInsertString = textForInsert.getText();
				boolean removeExistingInsert = chooser.getRemove();

				@Override
				public void execute() throws ExecutionException {
					// Removing clears the keyword and text and returns the old insert to the pool.
					// Choosing sets the new insert, takes it from the pool and returns the old one
					// if it was not empty. The text is only updated while its widget still exists.
					if (removeExistingInsert) {
						keywordPredicate.setKeyword(""); //$NON-NLS-1$
						if (!textForInsert.isDisposed())
							textForInsert.setText(""); //$NON-NLS-1$
						if (oldInsertString.length() != 0) {
							availableMessageInserts.add(oldInsertString);
						}
					} else {
						keywordPredicate.setKeyword(newInsertString);
						if (!textForInsert.isDisposed())
							textForInsert.setText(newInsertString);
						availableMessageInserts.remove(newInsertString);
						if (oldInsertString.length() != 0) {
							availableMessageInserts.add(oldInsertString);
						}
					}
					editorMediator.setDirty();
				}

				@Override
				public void redo() throws ExecutionException {
					if (removeExistingInsert) {
						keywordPredicate.setKeyword(""); //$NON-NLS-1$
						if (!textForInsert.isDisposed())
							textForInsert.setText(""); //$NON-NLS-1$
						if (oldInsertString.length() != 0) {
							availableMessageInserts.add(oldInsertString);
						}
					} else {
						keywordPredicate.setKeyword(newInsertString);
						if (!textForInsert.isDisposed())
							textForInsert.setText(newInsertString);
						availableMessageInserts.remove(newInsertString);
						if (oldInsertString.length() != 0) {
							availableMessageInserts.add(oldInsertString);
						}
					}
					editorMediator.setDirty();
				}

				@Override
				public void undo() throws ExecutionException {
					// Undo puts the old insert back on the predicate and takes it out of the pool;
					// for a choice it also returns the new insert to the pool when it was not
					// empty.
					if (removeExistingInsert) {
						keywordPredicate.setKeyword(oldInsertString);
						if (!textForInsert.isDisposed())
							textForInsert.setText(oldInsertString);
						availableMessageInserts.remove(oldInsertString);
					} else {
						keywordPredicate.setKeyword(oldInsertString);
						if (!textForInsert.isDisposed())
							textForInsert.setText(oldInsertString);
						availableMessageInserts.remove(oldInsertString);
						if (newInsertString.length() != 0) {
							availableMessageInserts.add(newInsertString);
						}
					}
					editorMediator.setDirty();
				}
			};
			try {
				editorMediator.execute(operation);
			} catch (ExecutionException e) {
				logger.logp(Level.SEVERE, CapSpecCapPointComposite.class.getName(), "showInsertChooser", //$NON-NLS-1$
						"Unable to choose message insert " + eMcaptureSpecification.getCaptureSpecification().getLocationFilter(), e); //$NON-NLS-1$
			}
		}

	}

	private void removeFromAvailableInsertsArray(String stringToBeRemoved) {
		// Null or empty keywords are ignored; otherwise the first matching entry is removed, and a
		// missing one leaves the pool unchanged.
		if (stringToBeRemoved == null || stringToBeRemoved.length() == 0)
			return;

		if (availableMessageInserts.contains(stringToBeRemoved))
			availableMessageInserts.remove(stringToBeRemoved);
	}

	private void updateControls() {
		// Each value widget is enabled only when its operator is not OFF. The null checks cover
		// rows the current capture point does not create.
		if (textUserID != null)
			textUserID.setEnabled(!comboOpUserID.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue));
		if (textCurrentProgram != null)
			textCurrentProgram.setEnabled(!comboOpCurrentProgram.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue));
		if (textTransID != null)
			textTransID.setEnabled(!comboOpTransId.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue));
		if (comboCommandResponseValue != null)
			comboCommandResponseValue.setEnabled(!comboOpCommandResponse.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue));
		if (comboEibaid != null)
			comboEibaid.setEnabled(!comboOpEibaid.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue));
		if (comboOpEibcposn != null)
			spinnerEIBCPOSN.setEnabled(!comboOpEibcposn.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue));

		// The capture-point child refreshes its own controls as part of every refresh here.
		compositeCapPoint.updateControls();
		compositeContextPredicates.redraw();
	}

	public void setExpansionListener(final IExpansionListener expansionListener) {
		// The same listener goes on all three sections here and is passed to the child composites,
		// so any expansion anywhere on this composite reaches one observer.
		sectionContextPredicates.addExpansionListener(expansionListener);
		sectionFixedDataValues.addExpansionListener(expansionListener);
		sectionVariableDataValues.addExpansionListener(expansionListener);

		// The listener comes off each section as it is disposed, so nothing keeps a reference to a
		// disposed section.
		DisposeListener disposeListener = new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				((Section) e.getSource()).removeExpansionListener(expansionListener);
			}
		};
		sectionContextPredicates.addDisposeListener(disposeListener);
		sectionFixedDataValues.addDisposeListener(disposeListener);
		sectionVariableDataValues.addDisposeListener(disposeListener);

		compositeCapPoint.setExpansionListener(expansionListener);

		compositeInformationSources.setExpansionListener(expansionListener);
	}

	/**
	 * @param operator
	 *            String
	 * @param targetCombo
	 *            Combo
	 * @param valueDataLink
	 *            DLinkCaptureComboValue
	 */
	private void adjustPercentComboValues(String operator, Combo targetCombo, DLinkCaptureComboValue valueDataLink) {
		// The previous value is noted before setItems replaces the list, so it can be reapplied
		// afterwards.
		String currentValue = targetCombo.getText();
		if (operator.equals(PREDICATE_OPERATOR_GOESHIGHERTHAN.friendlyValue)) {
			targetCombo.setItems(GHT_PERCENT_ACTIVE_VALUES);
		} else if (operator.equals(PREDICATE_OPERATOR_GOESLOWERTHAN.friendlyValue)) {
			targetCombo.setItems(GLT_PERCENT_ACTIVE_VALUES);
		}
		// On a read-only combo a value not among the new items shows as empty, which is the check
		// that follows.
		targetCombo.setText(currentValue);
		// Fallback when the old value is not valid for the new operator: "50%" becomes "60%",
		// anything else becomes "90%", and the choice is written to the model.
		if (targetCombo.getText().isEmpty()) {
			if (currentValue.equals("50%")) //$NON-NLS-1$
				currentValue = "60%"; //$NON-NLS-1$
			else
				currentValue = "90%"; //$NON-NLS-1$
			targetCombo.setText(currentValue);
			valueDataLink.setDataToModel(currentValue);

		}

	}

	private void initializeMessageInserts() {

		// Fills the pool with the thirty insert constants in order; rows built later remove the
		// ones they use.
		availableMessageInserts.add(INSERT1);
		availableMessageInserts.add(INSERT2);
		availableMessageInserts.add(INSERT3);
		availableMessageInserts.add(INSERT4);
		availableMessageInserts.add(INSERT5);
		availableMessageInserts.add(INSERT6);
		availableMessageInserts.add(INSERT7);
		availableMessageInserts.add(INSERT8);
		availableMessageInserts.add(INSERT9);
		availableMessageInserts.add(INSERT10);
		availableMessageInserts.add(INSERT11);
		availableMessageInserts.add(INSERT12);
		availableMessageInserts.add(INSERT13);
		availableMessageInserts.add(INSERT14);
		availableMessageInserts.add(INSERT15);
		availableMessageInserts.add(INSERT16);
		availableMessageInserts.add(INSERT17);
		availableMessageInserts.add(INSERT18);
		availableMessageInserts.add(INSERT19);
		availableMessageInserts.add(INSERT20);
		availableMessageInserts.add(INSERT21);
		availableMessageInserts.add(INSERT22);
		availableMessageInserts.add(INSERT23);
		availableMessageInserts.add(INSERT24);
		availableMessageInserts.add(INSERT25);
		availableMessageInserts.add(INSERT26);
		availableMessageInserts.add(INSERT27);
		availableMessageInserts.add(INSERT28);
		availableMessageInserts.add(INSERT29);
		availableMessageInserts.add(INSERT30);

	}


	/**
	 * @param emCapSpec
	 */
	public boolean isDisplaying(EMCaptureSpecification emCapSpec) {
		// Identity check: true only for the same model object, not for an equal copy.
		if (eMcaptureSpecification == emCapSpec) {
			return true;
		} else
			return false;
	}

	private class ButtonGoCapturePointSelectionListener extends HyperlinkAdapter {

		@Override
		public void linkActivated(HyperlinkEvent e) {
			// Index 0 is the capture-point tab, the first one created.
			selectTab(0);
		}
	}

	private class ButtonGoInfoSourcesSelectionListener extends HyperlinkAdapter {

		@Override
		public void linkActivated(HyperlinkEvent e) {
			// Index 2 is the information-sources tab, the third one created.
			selectTab(2);
		}
	}

	private class ButtonSelectionListenerForMessageInsertChooser extends SelectionAdapter {

		private final Text txtChooseInsert;

		private final KeywordPredicate keywordPredicate;

		public ButtonSelectionListenerForMessageInsertChooser(Text txtChooseInsert, KeywordPredicate keywordPredicate) {
			this.txtChooseInsert = txtChooseInsert;
			this.keywordPredicate = keywordPredicate;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			// The text and predicate passed at construction link each chooser button to one row.
			showInsertChooser(txtChooseInsert, keywordPredicate);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// Default selection, such as pressing Enter, acts the same as a click.
			widgetSelected(e);
		}
	}

	private class ComboSelectionListenerForComboValues extends SelectionAdapter {
		private final Combo combo;

		public ComboSelectionListenerForComboValues(Combo combo) {
			this.combo = combo;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			boolean comboEnabled = false;
			Object source = e.getSource();
			// The value combo is enabled for any operator except OFF, exists and does-not-exist,
			// which need no comparison value.
			if (source instanceof Combo) {
				Combo sourceCombo = (Combo) source;
				String operator = sourceCombo.getText();
				// These three operators take no value; any other operator needs one.
				if (operator.equals(PREDICATE_OPERATOR_OFF.friendlyValue) || operator.equals(PREDICATE_OPERATOR_EXISTS.friendlyValue)
						|| operator.equals(PREDICATE_OPERATOR_DOESNTEXIST.friendlyValue)) {
					comboEnabled = false;
				} else {
					comboEnabled = true;
				}
			}

			combo.setEnabled(comboEnabled);
			updateControls();
		}
	}

	private class ComboSelectionListenerForNonTextValues extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent e) {
			// The operator only affects its value widget's enable state, which updateControls
			// recomputes.
			updateControls();
		}
	}

	private class ComboSelectionListenerForPercentComboValues extends SelectionAdapter {
		private final Combo targetCombo;

		private final DLinkCaptureComboValue valueDataLink;

		public ComboSelectionListenerForPercentComboValues(Combo targetCombo, DLinkCaptureComboValue valueDataLink) {
			this.targetCombo = targetCombo;
			this.valueDataLink = valueDataLink;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			boolean comboEnabled = false;
			Object source = e.getSource();
			if (source instanceof Combo) {
				Combo sourceCombo = (Combo) source;
				String operator = sourceCombo.getText();
				if (operator.equals(PREDICATE_OPERATOR_OFF.friendlyValue) || operator.equals(PREDICATE_OPERATOR_EXISTS.friendlyValue)
						|| operator.equals(PREDICATE_OPERATOR_DOESNTEXIST.friendlyValue)) {
					comboEnabled = false;
				} else {
					comboEnabled = true;
					// Only operators that take a value refresh the percent list; OFF, exists and
					// does-not-exist just disable the value combo.
					adjustPercentComboValues(operator, targetCombo, valueDataLink);
				}
			}

			targetCombo.setEnabled(comboEnabled);
			updateControls();
		}
	}

	private class ComboSelectionListenerForTextValues extends SelectionAdapter {
		private final Text text;

		public ComboSelectionListenerForTextValues(Text text) {
			this.text = text;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			boolean textEnabled = false;
			Object source = e.getSource();
			if (source instanceof Combo) {
				Combo sourceCombo = (Combo) source;
				String operator = sourceCombo.getText();
				if (operator.equals(PREDICATE_OPERATOR_OFF.friendlyValue) || operator.equals(PREDICATE_OPERATOR_EXISTS.friendlyValue)
						|| operator.equals(PREDICATE_OPERATOR_DOESNTEXIST.friendlyValue)) {
					textEnabled = false;
				} else {
					textEnabled = true;
				}
			}
			// The value text is enabled only for operators that compare against a value, then
			// revalidated so an error shown for a now-disabled field is rechecked.
			text.setEnabled(textEnabled);
			// The ModelLink stored in widget data supplies the data link the validator checks
			// against.
			Object o = text.getData();
			if (o instanceof IModelLink) {
				IModelLink ml = (IModelLink) o;
				TextValidator textValidator = new TextValidator(ml.getDataLink(), text, messageController);
				textValidator.validate();
			}
			updateControls();
		}
	}

	private class RadioSelectionListener extends SelectionAdapter {
		private final Combo operator;

		private final Control value;

		private final DLinkCaptureOperator operatorDataLink;

		public RadioSelectionListener(Combo operator, Control value, DLinkCaptureOperator operatorDataLink) {
			this.operator = operator;
			this.value = value;
			this.operatorDataLink = operatorDataLink;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			Object source = e.getSource();
			if (source instanceof Button) {
				Button radio = (Button) source;
				boolean selected = radio.getSelection();
				// Deselecting a radio turns its predicate OFF in both combo and model, so only the
				// selected radio's predicate stays active.
				if (!selected) {
					operator.setText(PREDICATE_OPERATOR_OFF.friendlyValue);
					operatorDataLink.setData(PREDICATE_OPERATOR_OFF.friendlyValue, true);
				}
				operator.setEnabled(selected);
				boolean operatorIsOff = operator.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue);
				value.setEnabled(!operatorIsOff);
			}
		}
	}

	private class TextModifyListenerForMessageInsert implements ModifyListener {
		private final Combo operator;

		private final Control value;

		private final DLinkCaptureOperator operatorDataLink;

		public TextModifyListenerForMessageInsert(Combo operator, Control value, DLinkCaptureOperator operatorDataLink) {
			this.operator = operator;
			this.value = value;
			this.operatorDataLink = operatorDataLink;
		}

		@Override
		public void modifyText(ModifyEvent e) {
			Object source = e.getSource();
			if (source instanceof Text) {
				Text text = (Text) source;
				String textString = text.getText();
				// Clearing the insert forces the operator to OFF and stores it; any insert text
				// re-enables the operator.
				if (textString == null || textString.length() == 0) {
					operator.setText(PREDICATE_OPERATOR_OFF.friendlyValue);
					operator.setEnabled(false);
					operatorDataLink.setData(PREDICATE_OPERATOR_OFF.friendlyValue, true);
				} else {
					operator.setEnabled(true);
				}
				boolean operatorIsOff = operator.getText().equals(PREDICATE_OPERATOR_OFF.friendlyValue);

				value.setEnabled(!operatorIsOff);

				// The value's error name becomes the insert text, and its text is set to itself so
				// it refreshes under the new name.
				value.setData(ModelLink.ERROR_NAME, textString);
				((Text) value).setText(((Text) value).getText());

			}
		}
	}

	/**
	 * @return the CapSpecCapPointComposite
	 */
	public CapSpecCapPointComposite getCapPointComposite() {
		// Used by setUpUIForChangedCapturePoint to resync the capture-point list selection.
		return compositeCapPoint;
	}

	public void setUpInfoSourcesComposite() {
		// Rebuilds the information-sources tab from the same binding, event specification and
		// capture specification used at construction.
		compositeInformationSources.setUp(eMeventBinding, eMeventSpecification, eMcaptureSpecification);
	}
}
