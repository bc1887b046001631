/*
 * Shows a resizable dialog whose single-selection table lists the given files by full workspace
 * path, each row holding its IFile as item data, and lets the user pick one. JFace builds the
 * dialog area before the button bar, so updateControls, which reads both the table and the OK
 * button, first runs once both exist. Selecting a row stores its file in selectedFile and enables
 * OK, and double-clicking with a row selected closes the dialog with OK. Callers open the dialog,
 * check the return code and then read getSelectedFile.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.resource.EditorMessages;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Displays a list of resources with the same name in the workspace, and lets the user
 * choose one.
 * <p>
 * The caller must open this dialog and retrieve the selectedFile after the dialog
 * returns.
 * */
public class ChooseFromDuplicateFiles extends TitleAreaDialog {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2009, 2017 All Rights Reserved.";
	
	private final List<IFile> files;
	private final String fileName;
	private final String titleMessageId;
	private final String imagePath;
	private final String helpContextId;
	private final String sectionTitleId;
	private final String sectionMessageId;
	private TableColumn fileNameColumn;
	private Table filesTable;
	private Button okButton;
	/**
	 * Null until the user selects a row, and not cleared on Cancel, so it is only meaningful when
	 * open returned OK.
	 */
	private IFile selectedFile; 
	
	public ChooseFromDuplicateFiles(Shell shell, List<IFile> sameNamedFiles, String fileName, String titleMessageId,
			String imagePath, String helpContextId, String sectionTitleId, String sectionMessageId) {
		super(shell);
		this.files = sameNamedFiles;
		this.fileName = fileName;
		this.titleMessageId = titleMessageId;
		this.imagePath = imagePath;
		this.helpContextId = helpContextId;
		this.sectionTitleId = sectionTitleId;
		this.sectionMessageId = sectionMessageId;
		// getShellStyle is overridden to add RESIZE, so the shell ends up both resizable and
		// maximizable.
		setShellStyle(getShellStyle() |  SWT.MAX);
	}
	
	private void fillTable() {
		for(IFile adapterFile : files) {
			TableItem item =new TableItem(filesTable, SWT.NONE);
			item.setText(new String[] { adapterFile.getFullPath().toOSString(), ""});
			item.setImage(ImageCache.getImage(imagePath));
			item.setData(adapterFile);
		}
		// Widens the only column to fit the longest path, replacing the initial 175-pixel width.
		fileNameColumn.pack();
	}

	private void updateControls() {
		// OK is usable only while a row is selected; with an empty file list it stays disabled.
		okButton.setEnabled(filesTable.getSelectionCount() > 0);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The file name is passed as the message's insert.
		newShell.setText(EditorMessages.getString(titleMessageId, new Object[] {fileName}));
		newShell.setImage(ImageCache.getImage(imagePath));
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		parent.setLayout(gridLayout);

		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		updateControls();
	}

	protected Control createContents(Composite parent) {
		Control result = super.createContents(parent);
		// Attaching the help context to the whole contents lets a help request from anywhere in
		// the dialog find it.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(result, helpContextId);
		return result;
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setFont(parent.getFont());
		FormLayout bodyLayout = new FormLayout();
		body.setLayout(bodyLayout);
		setTitle(NLS.bind(EditorMessages.getString(sectionTitleId), fileName));
		setMessage(EditorMessages.getString(sectionMessageId));

		filesTable = new Table(body, SWT.BORDER | SWT.SINGLE);
		int internalPadding =10;
		// A 100 by 100 preferred size; the attachments below stretch the table to the body less a
		// 10-pixel margin on each side, for example the right edge at 100% of the width minus 10
		// pixels.
		FormData tableLayoutData = new FormData(100, 100);
		tableLayoutData.left = new FormAttachment(0, internalPadding);
		tableLayoutData.right = new FormAttachment(100, 0-internalPadding);
		tableLayoutData.top = new FormAttachment(0,internalPadding);
		tableLayoutData.bottom = new FormAttachment(100,0-internalPadding);
		filesTable.setLayoutData(tableLayoutData);
		filesTable.setHeaderVisible(false);
		filesTable.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// The table is SWT.SINGLE, so element 0 is the one selected row, and its data is
				// the IFile set in fillTable.
				selectedFile = (IFile) filesTable.getSelection()[0].getData(); 
				updateControls();
			}
			
		});
		filesTable.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {}

			public void mouseDown(MouseEvent e) {}

			public void mouseDoubleClick(MouseEvent e) {
				// Closing with OK returns whatever the Selection listener last stored in
				// selectedFile; a double-click with nothing selected does nothing.
				if (filesTable.getSelectionCount() > 0) {
					setReturnCode(OK);
					close();
				} 
			}
		});
		filesTable.setLinesVisible(true);
		fileNameColumn = new TableColumn(filesTable, SWT.NONE);
		fileNameColumn.setWidth(175);
		
		// Must run after the column is created, because fillTable packs fileNameColumn.
		fillTable();
		body.layout();
		return area;
	}

	public IFile getSelectedFile() {
		return selectedFile;
	}
	
	protected int getShellStyle() {
		return super.getShellStyle()|  SWT.RESIZE;
	}
}
