/*
 * Modal dialog that lets the user pick which items to export, a target folder, and, when the
 * options call for it, event data formats and a CICS version, then runs the schema export and
 * closes. JFace builds the dialog area before the button bar, so createDialogArea lays out a
 * three-column body and createButtonsForButtonBar adds Save and Cancel before the first
 * updateControls pass validates the form. Input listeners mark their control dirty and call
 * updateControls, which recomputes errors and enables Save only when all checks pass. On Save,
 * save copies the widget state into the shared SchemaExportOptions, asks before overwriting files,
 * delegates to the export controller, reports the resulting MultiStatus and closes the dialog.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.common.util.LabelUtil;
import com.ibm.cics.core.ui.UIHelper;
import com.ibm.cics.eclipse.common.ui.TextInput;
import com.ibm.cics.ep.editor.PreferenceStore;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.RawFriendly;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.PolicyExportCICSVersion;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Dialog which allows the user to export schema files.
 * <p>
 * Preference is used to store the last user export folder location.
 */
public class SchemaExportDialog extends TitleAreaDialog implements EMConstants {

	static final String COPYRIGHT=
			"Licensed Materials - Property of Examplesoft 5655-Y04 " + //$NON-NLS-1$
			"(c) Copyright Examplesoft 2009, 2018 All Rights Reserved. " + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or " +   //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft."; //$NON-NLS-1$

	/**
	 * Used as the column spacing of the body's TableWrapLayout, so decorations added to labels and
	 * inputs have room between columns.
	 */
	private final static int HORIZONTAL_SPACE_FOR_REQUIRED_AND_ERROR_DECORATORS=20;

	/**
	 * Check boxes for the data formats.
	 */
	private Button btnCBECheckButton;
	private Button btnCBERCheckButton;
	private Button btnCFECheckButton;
	private Button btnWBECheckButton;
	
	/**
	 * Shared with the caller: it supplies the candidate items and export flags, and save fills it
	 * with the folder, exportables and data formats before passing it to the export controller.
	 */
	protected SchemaExportOptions exportOptions = null;

	/**
	 * Dialog options settings (such as help context and title)
	 */
	private SchemaExportDialogOptions dialogOptions;

	/**
	 * The buttons where one can choose to deselect all the files.
	 */
	private Button buttonDeselectAll;

	/**
	 * The button which saves the files to the directory specified.
	 */
	private Button buttonSave;

	/**
	 * The buttons where one can choose to select all the files.
	 */
	private Button buttonSelectAll;

	/**
	 * The column of the table.
	 */
	private TableColumn checkColumn;

	/**
	 * The directory selected for export.
	 */
	private String directory = null;

	/**
	 * The directory text.
	 */
	private Text directoryText;

	/**
	 * The table of EventSpecifications.
	 */
	private Table eventSpecTable;
	/**
	 * Created only when a CICS version choice is required; every change copies its selection into
	 * exportOptions.
	 */
	private Combo comboCICSVersion;
	/**
	 * Single-format choice, created only for the EXPORT_FOR_EPADAPTER resource type; it is
	 * read-only, so its selection index stays -1 until the user picks a format.
	 */
	private Combo comboDataFormat;
	/**
	 * Like the other four format check boxes, this exists only after
	 * createCheckboxesForMultiFormat has run.
	 */
	private Button btnDSIECheckButton;
	/**
	 * Holds the format check boxes and carries the dirty state and the "choose at least one
	 * format" error for the whole group; it is null when the single-format combo is used instead.
	 */
	private Composite multiFormatComp;
	
	/**
	 * True when exactly one item is offered; the table then has no check boxes, the select and
	 * deselect buttons are not created, and that single item is always treated as chosen.
	 */
	private boolean onlyOneExportable;

	/**
	 * Create the dialog.
	 * 
	 * @param dialogOptions the set of settings to use while rendering this
	 *            dialog
	 * @param exportOptions the options of the export, including the items to choose from
	 * 
	 */
	public SchemaExportDialog(SchemaExportDialogOptions dialogOptions, SchemaExportOptions exportOptions) {
		super(dialogOptions.getShell());
		// getShellStyle is overridden to add SWT.RESIZE, so the shell ends up both resizable and
		// maximizable.
		setShellStyle(getShellStyle() | SWT.MAX);
		this.dialogOptions = dialogOptions;
		this.exportOptions = exportOptions;
		this.onlyOneExportable = exportOptions.getexportDialogTableItems().size() == 1;
	}

	/**
	 * Returns the directory chosen by the user from a directory dialog.
	 */
	private String browseDirectory() {
		DirectoryDialog dd = new DirectoryDialog(getShell(), SWT.NONE);
		dd.setText(EditorMessages.getString(dialogOptions.getDialogTitleID()));
		dd.setMessage(EditorMessages.getString("SchemaExport.3")); //$NON-NLS-1$
		// Returns null when the user cancels; the browse listener then restores the previous
		// folder.
		return dd.open();
	}

	/**
	 * Fill the table with list of items to be exported.
	 */
	protected void fillTable() throws ExportException {
		// Rows are added in the same order as getexportDialogTableItems, so row i corresponds to
		// item i; updateControls, selection and setExportables all rely on that index match.
		for (int i = 0; i < exportOptions.getexportDialogTableItems().size(); i++) {
			Object item = exportOptions.getexportDialogTableItems().get(i);
			TableItem tableItem = new TableItem(eventSpecTable, SWT.NONE);
			// Name and icon come from the item adapter in the dialog options; a failure while
			// building rows surfaces as ExportException, and createExportTableAndButtons then
			// abandons the dialog.
			tableItem.setText( new String[] { dialogOptions.getItemAdapter().getItemName(item) } );
			tableItem.setImage(dialogOptions.getItemAdapter().getImage(item));
			tableItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					UIHelper.setDirty(eventSpecTable);
					updateControls();
				}
			});
		}
	}

	/**
	 * Check if directory exists.
	 */
	private boolean directoryExists() {
		boolean exists = false;
		// An empty path is rejected outright. Otherwise a separator is appended when missing, e.g.
		// "/home/u/out" becomes "/home/u/out/" where the separator is '/'. The field keeps that
		// form, and it is what save stores and passes on.
		if (directory.isEmpty()) {
			exists = false;
		} else {
			/* Add a trailing slash to the directory if one doesn't exist. */
			char lastChar = directory.charAt(directory.length() - 1);
			if (lastChar != '\\' && lastChar != '/') {
				directory = directory + System.getProperty("file.separator"); //$NON-NLS-1$
			}
			File dir = new File(directory);
			exists = dir.isDirectory();
		}
		// The outcome also drives the folder field's error decoration or prompt through
		// showErrorMessage.
		if(exists) {
			UIHelper.clearError(directoryText);
		} else {
			showErrorMessage(directoryText, EditorMessages.getString("SchemaExport.6")); //$NON-NLS-1$
		}
		return exists;
	}

	/**
	 * Sets the checked state of every item.
	 */
	private void selection(Boolean checked) {
		// Loops over the item count rather than the table's own count; the two match because
		// fillTable adds one row per item.
		for (int i = 0; i < exportOptions.getexportDialogTableItems().size(); i++) {
			eventSpecTable.getItem(i).setChecked(checked);
		}
	}

	/**
	 * Enable/disable controls according to whether directory exists and at
	 * least one file has been selected.
	 */
	private void updateControls() {
		// The table is disposed when fillTable failed, and the later button-bar pass still calls
		// this method, so this check then skips all validation.
		if (!eventSpecTable.isDisposed()) {
			// Clears the title-area error so that showErrorMessage can set the first error found
			// in this pass.
			setErrorMessage(null);
			
			// Set the export button depending on whether an item is selected
			int checkedCount = 0;
			// With a single item there are no check boxes, so the count is fixed at 1 and the item
			// requirement always passes.
			if( !onlyOneExportable ) {
				for (int i = 0; i < exportOptions.getexportDialogTableItems().size(); i++) {
					if (eventSpecTable.getItem(i).getChecked()) {
						checkedCount++;
					}
				}
			}
			else
			{
				checkedCount = 1;
			}
			
			if(checkedCount == 0) {
				showErrorMessage(eventSpecTable,EditorMessages.getString("SchemaExport.ChooseAtLeastOneSpecification")); //$NON-NLS-1$
			}  else {
				UIHelper.clearError(eventSpecTable);
			}
			
			// Runs on every pass, so the folder is re-validated whenever anything in the dialog
			// changes.
			boolean directoryOK = directoryExists();
			
			boolean formatIsSelected = false;
			if( exportOptions.isAllowUserSelectFormat()) {
				// Multi-format mode needs at least one of the five check boxes ticked; the other
				// mode needs a combo selection, which is -1 until the user picks one.
				if( exportOptions.getExportResourceType() == ExportResourceType.EXPORT_FOR_EPADAPTERSET ) {
					if( !btnCBECheckButton.getSelection() &&
							!btnCBERCheckButton.getSelection() &&
							!btnCFECheckButton.getSelection() &&
							!btnDSIECheckButton.getSelection() &&
							!btnWBECheckButton.getSelection()
							) {
						formatIsSelected = false;
						showErrorMessage(multiFormatComp,EditorMessages.getString("SchemaExport.ChooseAtLeastOneFormat")); //$NON-NLS-1$
					}
					else {
						formatIsSelected = true;
					}
				}
				else {
					formatIsSelected = (comboDataFormat.getSelectionIndex() != -1);
					if( !formatIsSelected ) {
						showErrorMessage(comboDataFormat, EditorMessages.getString("SchemaExport.ChooseSingleFormat")); //$NON-NLS-1$
					}
				}
			}
			else {
				formatIsSelected = true;
			}
			// Errors on whichever format control exists are cleared only once a format is chosen;
			// the null checks cover the control that was not created.
			if( formatIsSelected ) {
				if( comboDataFormat != null ) {UIHelper.clearError(comboDataFormat); };
				if( multiFormatComp != null ) {UIHelper.clearError(multiFormatComp); };
			}
			
			boolean cicsVersionIsSelectedOrNotRequired = true;
			// The version is checked only for policy exports that require it; when it is not
			// required, any leftover error is cleared if the combo exists.
			if (exportOptions.isPolicyExport()) {
				if( exportOptions.isCICSVersionChoiceRequired() ) {
					if( comboCICSVersion.getSelectionIndex() == -1 ) {
						cicsVersionIsSelectedOrNotRequired = false;
						showErrorMessage(comboCICSVersion, EditorMessages.getString("SchemaExport.CicsVersionRequired"));	 //$NON-NLS-1$					
					}
					else {
						UIHelper.clearError(comboCICSVersion);
					}
				}
				else {
					if( comboCICSVersion != null ) {
						UIHelper.clearError(comboCICSVersion);
					}
				}
			}
			
			// Save needs all four checks to pass. For example, two of three items ticked, an
			// existing folder, a format chosen and no version needed gives true, while an empty
			// folder field alone gives false.
			buttonSave.setEnabled(directoryOK && checkedCount > 0 && formatIsSelected && cicsVersionIsSelectedOrNotRequired);
            // The select buttons exist only when there is more than one item; Select All is
            // disabled once every row is ticked, and Deselect All once none are.
            if( buttonSelectAll != null) {
            	buttonDeselectAll.setEnabled(checkedCount>0);
                buttonSelectAll.setEnabled(checkedCount != exportOptions.getexportDialogTableItems().size());
            }
		}
	}

	/**
	 * A control the user has not touched yet shows its text only as a plain title-area message, so
	 * the dialog opens with guidance rather than errors; later calls in the same pass replace that
	 * message, so the last failing check wins. Once the control is dirty it gets an error
	 * decoration, and the title-area error keeps the first message of the pass.
	 */
	private void showErrorMessage(Control control, String msg) {
		if(UIHelper.isDirty(control)) {
			UIHelper.errorControl(control, msg);
			// only the first error is shown in the title area
			if(getErrorMessage()== null) {
				setErrorMessage(msg);
			}
		}
		else {
			setMessage(msg);
		}
	}

	/**
	 * Setting the text fires the field's modify listener, which re-reads and trims the folder and
	 * marks the field dirty.
	 */
	private void updateDirectoryText() {
		if (directory != null) {
			directoryText.setText(directory);
		}
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The same message key supplies the shell text, the directory dialog text and the
		// title-area title.
		newShell.setText(EditorMessages.getString(dialogOptions.getDialogTitleID()));
		newShell.setImage(ImageCache.getImage("icons/ecl16/eventspecexport.gif")); //$NON-NLS-1$
		setTitleImage(ImageCache.getImage("icons/wizban/eventspecexportwiz.gif")); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns=3;
		parent.setLayout(gridLayout);
		
		// A client id is used instead of OK, so the dialog's default button handling does not
		// close the dialog and the listener below drives the export; passing true makes it the
		// default button.
		buttonSave = createButton(parent, IDialogConstants.CLIENT_ID + 1, EditorMessages.getString("SchemaExport.16"), true); //$NON-NLS-1$
		buttonSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disabled before save runs; save closes the dialog on every path, so the button
				// is never re-enabled.
				buttonSave.setEnabled(false);
				save();
			}
		});
		
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// First validation pass. It runs here because the Save button it enables only exists from
		// this point, after the dialog area has been built.
		updateControls();
	}

	
	@Override
	protected Control createContents(Composite parent) {
		Control result = super.createContents(parent);
		// Attaches the help context from the dialog options to the whole content, including the
		// button bar.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(result, dialogOptions.getHelpID());
		return result;
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// The body is a child of the standard dialog area; parent is used only for its font.
		Composite body = createBody(parent, area);
		// fillTable failed and the dialog closes as soon as it opens.
		if( !createExportTableAndButtons(body)) return null;
		// Each row fills three cells in turn (label, input, third cell), so the order of creation
		// below fixes the layout.
		createDirectoryAndButton(body);
		if( exportOptions.isAllowUserSelectFormat()) {
			createDataFormatChoices(body);
		}
		if( exportOptions.isCICSVersionChoiceRequired()) {
			createCICSVersionChoice(body);
		}
		body.layout();
		return area;
	}

	private void createCICSVersionChoice(Composite body) {
		Label versionLabel = new Label( body, SWT.NONE);
		versionLabel.setText(EditorMessages.getString("SchemaExport.Version")); //$NON-NLS-1$
		UIHelper.addRequiredControlDecoration(versionLabel);

		comboCICSVersion = new Combo(body, SWT.READ_ONLY);
		TableWrapData twd_comboCICSVersion = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_comboCICSVersion.grabHorizontal = true;
		comboCICSVersion.setLayoutData(twd_comboCICSVersion);
		// Combo entries are the toString forms of the enum values, which fromString turns back
		// into a PolicyExportCICSVersion in the listener.
		comboCICSVersion.add(PolicyExportCICSVersion.CTS_51_53.toString());
		comboCICSVersion.add(PolicyExportCICSVersion.CTS_54_OR_ABOVE.toString());
		comboCICSVersion.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				UIHelper.setDirty(comboCICSVersion);
				exportOptions.setPolicyExportCICSVersion(PolicyExportCICSVersion.fromString(comboCICSVersion.getText()));
				updateControls();
			}
		});
		
	}

	private void createDataFormatChoices(Composite body) {
		Label formatLabel = new Label(body, SWT.NONE);
		formatLabel.setLayoutData(new TableWrapData(TableWrapData.LEFT,
				TableWrapData.TOP));
		formatLabel.setText(LabelUtil
				.appendColon(EditorMessages.getString("DispatcherPage.54"))); //$NON-NLS-1$
		UIHelper.addRequiredControlDecoration(formatLabel);

		// Only EXPORT_FOR_EPADAPTER gets the single-choice combo; every other type gets the check
		// boxes.
		if( exportOptions.getExportResourceType() == ExportResourceType.EXPORT_FOR_EPADAPTER ) {
			createComboForSingleFormat(body);
		}
		else {
			createCheckboxesForMultiFormat(body);
		}
		// Empty label fills the third column of the format row.
		new Label(body, SWT.NONE);
	}

	private void createCheckboxesForMultiFormat(Composite body) {
		
		multiFormatComp = new Composite(body, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(multiFormatComp);
		
		// One listener is shared by all five boxes, and the dirty state is kept on the container,
		// so a single error decoration covers the group.
		SelectionAdapter checkButtonSelectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				UIHelper.setDirty(multiFormatComp);
				updateControls();
			}
		};
		
		
		// Raw format codes are passed in; each box shows the friendly form and starts ticked when
		// exportOptions already holds that code.
		btnCBECheckButton = createDataFormatButton("CBE", checkButtonSelectionListener); //$NON-NLS-1$
		btnCBERCheckButton = createDataFormatButton("CBER", checkButtonSelectionListener); //$NON-NLS-1$
		btnCFECheckButton = createDataFormatButton("CFE", checkButtonSelectionListener); //$NON-NLS-1$
		btnDSIECheckButton = createDataFormatButton("DSIE", checkButtonSelectionListener); //$NON-NLS-1$
		btnWBECheckButton = createDataFormatButton("WBE", checkButtonSelectionListener); //$NON-NLS-1$
	}

	private void createComboForSingleFormat(Composite body) {
		comboDataFormat = new Combo(body, SWT.READ_ONLY);
		TableWrapData twd_comboDataFormat = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		twd_comboDataFormat.grabHorizontal = true;
		comboDataFormat.setLayoutData(twd_comboDataFormat);
		// Entries are the friendly forms of the raw codes, and setDataFormats maps the chosen text
		// back with friendlyStringToRawValue; no entry is preselected.
		comboDataFormat.add(RawFriendly.rawValueToFriendlyString("CBE")); //$NON-NLS-1$
		comboDataFormat.add(RawFriendly.rawValueToFriendlyString("CBER")); //$NON-NLS-1$
		comboDataFormat.add(RawFriendly.rawValueToFriendlyString("CFE")); //$NON-NLS-1$
		comboDataFormat.add(RawFriendly.rawValueToFriendlyString("DSIE")); //$NON-NLS-1$
		comboDataFormat.add(RawFriendly.rawValueToFriendlyString("WBE")); //$NON-NLS-1$
		comboDataFormat.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				UIHelper.setDirty(comboDataFormat);
				updateControls();
			}
		});
	}

	private void createDirectoryAndButton(Composite body) {
		Label directoryLabel = new Label(body, SWT.NONE);
		directoryLabel.setLayoutData(new TableWrapData(TableWrapData.LEFT,
				TableWrapData.MIDDLE));
		directoryLabel.setText(EditorMessages.getString("SchemaExport.21")); //$NON-NLS-1$
		UIHelper.addRequiredControlDecoration(directoryLabel);

		directoryText = new Text(body, SWT.BORDER);
		TextInput.setAccessibleLabel(directoryText, directoryLabel);
		TableWrapData twd_directoryText = new TableWrapData(TableWrapData.FILL, TableWrapData.MIDDLE);
		twd_directoryText.grabHorizontal = true;
		twd_directoryText.maxWidth = 400;
		directoryText.setLayoutData(twd_directoryText);
		// The last folder used is restored from the preference store; the text is set before the
		// modify listener is added, so the field starts out not dirty and an invalid stored folder
		// shows only as a prompt.
		directory = PreferenceStore.getLastSchemaExportFolder();
		directoryText.setText(directory);
		directoryText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Trimmed so that surrounding blanks do not make directoryExists fail.
				directory = directoryText.getText().trim();
				UIHelper.setDirty(directoryText);
				updateControls();
			}
		});

		final Button browseButton = new Button(body, SWT.NONE);
		browseButton.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP));
		browseButton.setText(EditorMessages.getString("SchemaExport.22")); //$NON-NLS-1$
		browseButton.addSelectionListener(new SelectionAdapter() {
			/**
			 * {@inheritDoc }
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Kept so that cancelling the directory dialog, which returns null, leaves the
				// previous folder in place.
				String dirBeforeBrowse = directory;
				
				directory = browseDirectory();
				if (directory != null) {
					updateDirectoryText();
					updateControls();
				} else {
					directory = dirBeforeBrowse;
				}
			}
		});
	}

	/**
	 * Create the export table and the select buttons
	 * @param body
	 */
	private boolean createExportTableAndButtons(Composite body) {
		Label exportLabel = new Label(body, SWT.NONE);
		exportLabel.setText(EditorMessages.getString("SchemaExport.Export")); //$NON-NLS-1$
		UIHelper.addRequiredControlDecoration(exportLabel);

		// With one item the table has no check boxes and is sized for one row. Otherwise it is
		// taller and spans two rows, so the Select All and Deselect All buttons sit beside it in
		// the third column.
		int style = onlyOneExportable ? SWT.BORDER : SWT.BORDER | SWT.CHECK;
		eventSpecTable = new Table(body, style);
		eventSpecTable.getHorizontalBar().setVisible(false);
		TableWrapData twd_eventSpecTable = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL_GRAB);
		twd_eventSpecTable.heightHint = (onlyOneExportable) ? 30 : 113;
		twd_eventSpecTable.rowspan = (onlyOneExportable) ? 1 : 2;
		twd_eventSpecTable.maxWidth = 241;
		twd_eventSpecTable.colspan = 1;
		twd_eventSpecTable.grabVertical = true;
		eventSpecTable.setLayoutData(twd_eventSpecTable);
		eventSpecTable.setHeaderVisible(false);
		// Clicking a row, including its check box, marks the table dirty and re-validates the
		// form.
		eventSpecTable.addListener(SWT.Selection, new Listener() {
			/**
			 * {@inheritDoc }
			 */
			public void handleEvent(Event event) {
				UIHelper.setDirty(eventSpecTable);
				updateControls();
			}
		});

		checkColumn = new TableColumn(eventSpecTable, SWT.NONE);
		// Initial width only; pack resizes it to the content after the table is filled.
		checkColumn.setWidth(350);

		if( !onlyOneExportable ) {
			buttonSelectAll = new Button(body, SWT.NONE);
			buttonSelectAll.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP));
			buttonSelectAll.setText(EditorMessages
					.getString("SchemaExport.19")); //$NON-NLS-1$
			buttonSelectAll.addSelectionListener(new SelectionAdapter() {
				/**
				 * {@inheritDoc }
				 */
				@Override
				public void widgetSelected(SelectionEvent e) {
					UIHelper.setDirty(eventSpecTable);
					buttonSelectAll.setEnabled(false);
					selection(true);
					updateControls();
				}
			});

			// Fills the first column of the next row; the table occupies the second column through
			// its rowspan, so Deselect All lands under Select All.
			new Label(body, SWT.NONE);

			buttonDeselectAll = new Button(body, SWT.NONE);
			buttonDeselectAll.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP));
			buttonDeselectAll.setText(EditorMessages.getString("SchemaExport.20")); //$NON-NLS-1$
			buttonDeselectAll.addSelectionListener(new SelectionAdapter() {
				/**
				 * {@inheritDoc }
				 */
				@Override
				public void widgetSelected(SelectionEvent e) {
					buttonDeselectAll.setEnabled(false);
					UIHelper.setDirty(eventSpecTable);
					selection(false);
					updateControls();
				}
			});
		} else {
			// Single-item case: fills the third column beside the table.
			new Label(body, SWT.NONE);
		}
		
		try {
			fillTable();
		} catch (ExportException e) {
			showException(e);
			// The shell is still being built, so it is closed once its event loop runs. Disposing
			// the part-filled table now makes updateControls skip it until then.
			eventSpecTable.dispose();
			getShell().getDisplay().asyncExec(this::close);
			return false;
		}
		// All rows start ticked, so Save can be enabled as soon as a folder and any required
		// choices are valid.
		checkColumn.pack();
		selection(true);
		return true;
	}

	private Composite createBody(Composite parent, Composite area) {

		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setFont(parent.getFont());
		TableWrapLayout tableWrapLayout = new TableWrapLayout();
		// Three columns: labels, inputs, and a third column for buttons or filler labels.
		tableWrapLayout.numColumns = 3;
		tableWrapLayout.horizontalSpacing = HORIZONTAL_SPACE_FOR_REQUIRED_AND_ERROR_DECORATORS;
		tableWrapLayout.leftMargin = 10;
		tableWrapLayout.rightMargin = 10;
		body.setLayout(tableWrapLayout);
		setTitle(EditorMessages.getString(dialogOptions.getDialogTitleID()));
		return body;
	}

	private Button createDataFormatButton(String eventFormat, SelectionAdapter adapter) {
		// Requires multiFormatComp to have been created first.
		Button b = new Button(multiFormatComp, SWT.CHECK);
		b.setText(RawFriendly.rawValueToFriendlyString(eventFormat));
		b.addSelectionListener(adapter);        	
		// exist receives the raw code, not the friendly label shown on the box.
		b.setSelection(exportOptions.exist(eventFormat));
		return b;
	}
	
	/**
	 * Save the file to disk.
	 */
	void save() {
		
		// save last export folder preference
		PreferenceStore.setLastSchemaExportFolder(directory);

		// The folder, possibly with a separator appended by directoryExists, is stored as a
		// preference before any checks, so it is remembered even if the export is abandoned later.
		exportOptions.setExportDirectory(directory);

		try {
			// Exportables and formats are set before the overwrite check, which receives these
			// filled options.
			setExportables();
		} catch (ExportException e) {
			showException(e);
			close();
			return;
		}

		if (exportOptions.isAllowUserSelectFormat()) {
			setDataFormats();
		}
		
		// Closes without exporting when the user declines or when the check itself failed.
		if( !canExistingFilesBeOverwritten()){
			close();
			return;
		}

		// perform the export
		exportOptions.setMultiStatusMessage(EditorMessages.getString("ExportController_ExportCompleted"));
		exportOptions.setExportedFileMessage(EditorMessages.getString("ExportController_ExportedFile"));
		exportOptions.setFailedFileMessage(EditorMessages.getString("ExportController_FailedFile"));
		MultiStatus results = exportOptions.getExportController().exportSchemas(exportOptions);

		if (exportOptions.isIssueCompletionMessageBox()) {
			String title;
			String message;
			// Only INFO severity is reported as complete; any other severity, such as WARNING or
			// ERROR, uses the exception title and message. Children of ERROR, INFO and WARNING
			// severity are all shown.
			if (results.getSeverity() == IStatus.INFO) {
				title = EditorMessages.getString("SchemaExport.Complete.Title");
				message = EditorMessages.getString("SchemaExport.Complete.Message");
			} else {
				title = EditorMessages.getString("SchemaExport.Exception.Title");
				message = EditorMessages.getString("SchemaExport.Exception.Message");
			}
			ErrorDialog.openError(getShell(), title, message, results,
					IStatus.ERROR | IStatus.INFO | IStatus.WARNING);
		}
		
		close();
	}

	private void showException(Exception e) {
		MessageBox.errorBox(getShell(),
				EditorMessages.getString("SchemaExport.Exception.Title"), //$NON-NLS-1$
				e.getLocalizedMessage());
	}

	/**
	 * Check if existing files that will be replaced could be removed from 
	 * disk.
	 * 
	 * @return true if there are no such files or the user agrees to overwrite them
	 */
	private boolean canExistingFilesBeOverwritten() {
		List<String> fileNamesToBeOverwritten = null;
		
		// Check for existing files that will be replaced
		try {
			// A failure while listing files is shown and counts as refusal, so save closes without
			// exporting.
			fileNamesToBeOverwritten = exportOptions.getExportController().getFileNamesToBeOverwritten(exportOptions);
		} catch (ExportException e) {
			showException(e);
			return false;
		}   
		
		if (fileNamesToBeOverwritten.isEmpty()) {
			return true;
		} 
		
		/* Warn the user and determine if files can be deleted. */
		String filesMessage = buildFilesListMessage(fileNamesToBeOverwritten);
		// Existing files are listed by simple name in the confirmation; OK allows them to be
		// overwritten.
		String title = EditorMessages.getString("SchemaExport.7"); //$NON-NLS-1$
		String message = EditorMessages.getString("SchemaExport.8", //$NON-NLS-1$
				new Object[] { filesMessage });
		
		return MessageBox.okCancelBox(getShell(), title, message);
	}

	
	/**
	 * Populate the <code>exportables</code> collection based on the user's
	 * selection.
	 * 
	 * @throws ExportException 
	 */
	private void setExportables() throws ExportException {
		
		// Each ticked row i is mapped back to item i, converted by the item adapter and appended
		// to the collection in the options.
		if( !onlyOneExportable ) {
			for (int i = 0; i < exportOptions.getexportDialogTableItems().size(); i++) {
				if (eventSpecTable.getItem(i).getChecked()) {
					Object item = exportOptions.getexportDialogTableItems().get(i);
					exportOptions.getExportables().add(dialogOptions.getItemAdapter().getExportable(item));
				}
			}
		}
		else {
			// With one item, that item is exported without looking at the table.
			Object item = exportOptions.getexportDialogTableItems().get(0);
			exportOptions.getExportables().add(dialogOptions.getItemAdapter().getExportable(item));
		}
	}

	private void setDataFormats() {
		// Cleared first so that the formats reflect only the current widgets; friendly labels are
		// mapped back to raw codes.
		exportOptions.getDataFormats().clear();
		if( exportOptions.getExportResourceType() == ExportResourceType.EXPORT_FOR_EPADAPTER ) {
			addOptionsFormat(comboDataFormat.getText());
		}
		else {
			if( btnCBECheckButton.getSelection() ) { addOptionsFormat(btnCBECheckButton.getText()); }
			if( btnCBERCheckButton.getSelection() ) { addOptionsFormat(btnCBERCheckButton.getText()); }
			if( btnCFECheckButton.getSelection() ) { addOptionsFormat(btnCFECheckButton.getText()); }
			if( btnWBECheckButton.getSelection()) { addOptionsFormat(btnWBECheckButton.getText()); }
			if( btnDSIECheckButton.getSelection()) { addOptionsFormat(btnDSIECheckButton.getText()); }
		}
	}

	private void addOptionsFormat(String text) {
		exportOptions.addDataFormat(RawFriendly.friendlyStringToRawValue(text));
	}

	/**
	 * Build a list of simple file names for the files which need to be/may be
	 * deleted by the user.
	 * 
	 * @param files
	 * @return a formatted message containing the file names.
	 */
	private String buildFilesListMessage(List<String> files) {
		String filesep = System.getProperty("file.separator"); //$NON-NLS-1$

		if (files == null || files.isEmpty()) {
			return ""; //$NON-NLS-1$
		}

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < files.size(); i++) {
			String filepath = files.get(i);
			// Keeps the text after the last separator. For example, "/tmp/out/a.xsd" with
			// separator '/' gives index 8 and "a.xsd"; a name with no separator gives -1, becomes
			// 0 and is kept whole. Names are joined with ", " and no trailing comma.
			int sep_pos = filepath.lastIndexOf(filesep); 
			if (sep_pos == -1) { // There is no path in the string 
				sep_pos = 0;
			} 
			buf.append(filepath.substring((sep_pos == 0) ? sep_pos : sep_pos + 1));
			if (i != (files.size() - 1)) {
				buf.append(", "); //$NON-NLS-1$
			}
		}
		return buf.toString();
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	protected int getShellStyle() {
		// Adds resizing to the inherited style; the constructor adds maximizing on top of this.
		return super.getShellStyle() | SWT.RESIZE;
	}

}
