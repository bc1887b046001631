package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.PreferenceStore;
import com.ibm.cics.ep.importers.LanguageImporter;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Asks for a source file, its language and the name of the structure to import, starting from the
 * values last used (PreferenceStore). On OK the file is parsed by a ParseCopyBookRunnable under a
 * progress dialog; the caller reads its status and result. The getters follow the fields as the
 * user edits them, so they stay valid after the dialog is closed, also when it was cancelled.
 */
public class SelectSourceLanguageFile extends TitleAreaDialog {

	private static final Logger logger = Logger.getLogger(SelectSourceLanguageFile.class.getPackage().getName());

	/** The languages the importer and LanguageStructureElementSelectorDialog support, in combo order. */
	private static final LanguageImporter.LANGUAGES[] LANGUAGES = { LanguageImporter.LANGUAGES.COBOL,
			LanguageImporter.LANGUAGES.PL1ENTERPRISE, LanguageImporter.LANGUAGES.PL1OTHER,
			LanguageImporter.LANGUAGES.C, LanguageImporter.LANGUAGES.CPP };

	private String sourceFileName;
	private LanguageImporter.LANGUAGES sourceLanguage;
	private String structure;
	private ParseCopyBookRunnable parseCopyBookRunnable;

	private Text textFile;
	private Combo comboLanguage;
	private Text textStructure;

	public SelectSourceLanguageFile(Shell parent, EditorMediator editorMediator) {
		super(parent);
		sourceFileName = PreferenceStore.getLastCopyBookImported();
		sourceLanguage = PreferenceStore.getLastSourceLanguage();
		structure = PreferenceStore.getLastStructure();
		// A language never chosen (UNKNOWN) starts as the first supported one.
		if (languageIndex(sourceLanguage) < 0) {
			sourceLanguage = LANGUAGES[0];
		}
	}

	private static int languageIndex(LanguageImporter.LANGUAGES language) {
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (LANGUAGES[i] == language) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the runnable that parsed the file, or null when the dialog was cancelled
	 */
	public ParseCopyBookRunnable getParseCopyBookRunnable() {
		return parseCopyBookRunnable;
	}

	public LanguageImporter.LANGUAGES getSourceLanguage() {
		return sourceLanguage;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public String getStructure() {
		return structure;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(EditorMessages.getString("SelectSourceLanguageFile.Title")); //$NON-NLS-1$
		newShell.setImage(ImageCache.getImage("icons/ecl16/langstructedit.gif")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.ibm.cics.ep.editor.SelectSourceLanguageFile"); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(EditorMessages.getString("SelectSourceLanguageFile.Title")); //$NON-NLS-1$
		setTitleImage(ImageCache.getImage("icons/wizban/languagestructureeditwiz.gif")); //$NON-NLS-1$
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		body.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).create());

		new Label(body, SWT.NONE).setText(EditorMessages.getString("SelectSourceLanguageFile.File")); //$NON-NLS-1$
		textFile = new Text(body, SWT.BORDER);
		textFile.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(350, SWT.DEFAULT).create());
		textFile.setText(sourceFileName);
		Button buttonBrowse = new Button(body, SWT.PUSH);
		buttonBrowse.setText(EditorMessages.getString("SelectSourceLanguageFile.Browse")); //$NON-NLS-1$
		buttonBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
				File file = new File(textFile.getText());
				fileDialog.setFilterPath(file.getParent());
				fileDialog.setFileName(file.getName());
				String chosen = fileDialog.open();
				if (chosen != null) {
					textFile.setText(chosen);
				}
			}
		});

		new Label(body, SWT.NONE).setText(EditorMessages.getString("SelectSourceLanguageFile.Language")); //$NON-NLS-1$
		comboLanguage = new Combo(body, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboLanguage.setLayoutData(GridDataFactory.fillDefaults().span(2, 1).create());
		for (LanguageImporter.LANGUAGES language : LANGUAGES) {
			comboLanguage.add(EditorMessages.getString("SelectSourceLanguageFile.Language." + language.name())); //$NON-NLS-1$
		}
		comboLanguage.select(languageIndex(sourceLanguage));

		new Label(body, SWT.NONE).setText(EditorMessages.getString("SelectSourceLanguageFile.Structure")); //$NON-NLS-1$
		textStructure = new Text(body, SWT.BORDER);
		textStructure.setLayoutData(GridDataFactory.fillDefaults().span(2, 1).create());
		textStructure.setText(structure);

		textFile.addModifyListener(e -> validate());
		comboLanguage.addModifyListener(e -> validate());
		textStructure.addModifyListener(e -> validate());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		validate();
	}

	/**
	 * Copies the fields to the getters' values; OK needs an existing file and a structure name.
	 */
	private void validate() {
		sourceFileName = textFile.getText().trim();
		sourceLanguage = LANGUAGES[comboLanguage.getSelectionIndex()];
		structure = textStructure.getText().trim();
		String error = null;
		if (!new File(sourceFileName).isFile()) {
			error = EditorMessages.getString("SelectSourceLanguageFile.File.Missing"); //$NON-NLS-1$
		} else if (structure.length() == 0) {
			error = EditorMessages.getString("SelectSourceLanguageFile.Structure.Missing"); //$NON-NLS-1$
		}
		setErrorMessage(error);
		if (error == null) {
			setMessage(EditorMessages.getString("SelectSourceLanguageFile.Message")); //$NON-NLS-1$
		}
		getButton(IDialogConstants.OK_ID).setEnabled(error == null);
	}

	/**
	 * Parses the file under a cancellable progress dialog and closes with OK; the caller handles
	 * the parse status (including CANCEL). A parse that fails unexpectedly keeps the dialog open.
	 */
	@Override
	protected void okPressed() {
		ParseCopyBookRunnable runnable = new ParseCopyBookRunnable(sourceFileName, sourceLanguage, structure);
		try {
			new ProgressMonitorDialog(getShell()).run(true, true, runnable);
		} catch (InvocationTargetException e) {
			logger.logp(Level.SEVERE, SelectSourceLanguageFile.class.getName(), "okPressed", //$NON-NLS-1$
					e.getCause().getLocalizedMessage(), e.getCause());
			setErrorMessage(EditorMessages.getString("SelectSourceLanguageFile.Parse.Failed", //$NON-NLS-1$
					new Object[] { e.getCause().toString() }));
			return;
		} catch (InterruptedException e) {
			// Cancelled: the runnable's status is CANCEL.
		}
		parseCopyBookRunnable = runnable;
		super.okPressed();
	}
}
