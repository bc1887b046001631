package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A modal dialog listing the capture specs that would be copied for a given
 * event spec and letting the user provide a unique new name for each one. The
 * OK button is enabled once at least one capture spec has a new name. On
 * completion using the OK button, a map of old names to the renamed copies is
 * available for the client editor to process.
 * */
public class CopyCapSpecsForEventSpecDialog extends TitleAreaDialog implements EMConstants {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2009, 2017 All Rights Reserved.";

	private TableColumn currentNameColumn;
	private TableColumn newNameColumn;

	final private EMEventSpecification sourceEventSpec;
	private Table captureSpecTable;

	/**
	 * oldName is the key in the rename map. newEmCapSpec wraps the clone that receives the new
	 * name and description.
	 */
	public class CopyCaptureSpecData {
		public String oldName;
		public EMCaptureSpecification newEmCapSpec;

		CopyCaptureSpecData(String oldName,
				EMCaptureSpecification newEmCaptureSpecification) {
			this.oldName = oldName;
			this.newEmCapSpec = newEmCaptureSpecification;
		}
	}

	private class TableMouseListener extends MouseAdapter {

		public void mouseDoubleClick(MouseEvent e) {
			editNewName();
		}
	}

	// constructor
	public CopyCapSpecsForEventSpecDialog(Shell shell, EditorMediator editorMediator,
			EMEventSpecification sourceES) {
		super(shell);
		// getShellStyle is overridden to add SWT.RESIZE, so the shell is both resizable and
		// maximizable.
		setShellStyle(getShellStyle() | SWT.MAX);
		this.editorMediator = editorMediator;
		this.sourceEventSpec = sourceES;
	}

	private final static Logger logger = Logger.getLogger(CopyCapSpecsForEventSpecDialog.class.getPackage().getName());
	private final EditorMediator editorMediator;
	/**
	 * Keyed by the old name, so there is at most one entry per old name. A second edit of the same
	 * row replaces the first.
	 */
	private TreeMap<String, CopyCaptureSpecData> renameMap = new TreeMap<String, CopyCaptureSpecData>();
	private Button okButton;

	/**
	 * Each row carries a clone of a capture spec, and renames are made on the clone. If a clone
	 * fails, the error is logged and shown. The remaining capture specs are then skipped, leaving
	 * only the rows already added.
	 */
	private void fillTable() {
		for(EMCaptureSpecification emCs: sourceEventSpec.getEMCaptureSpecifications()) {
			EventCaptureSpecification newCapSpec;
			try {
				newCapSpec = (EventCaptureSpecification)emCs.getCaptureSpecification().clone();
			} catch (CloneNotSupportedException ex) {
				String []inserts = { emCs.getCaptureSpecification().getName() };
				String error = EditorMessages
						.getString(
								"CaptureSpecificationComposite.Failed.To.Copy.Capture.Specification", //$NON-NLS-1$
								inserts);
				logger.logp(Level.SEVERE, CopyCapSpecsForEventSpecDialog.class.getName(), "fillTable", error); //$NON-NLS-1$
				MessageBox.errorBox(getShell(), EditorMessages.getString("CaptureSpecificationComposite.Copy.Failed.Title"), error);  //$NON-NLS-1$
				return;
			}
			// The clone is wrapped with the event binding taken from the editor mediator.
			EMCaptureSpecification newEMCaptureSpecification = new EMCaptureSpecification(this.editorMediator.getEMEventBinding(), newCapSpec);
			String name = newCapSpec.getName();
			CopyCaptureSpecData copyCaptureSpecData = new CopyCaptureSpecData(name, newEMCaptureSpecification);
			TableItem item = new TableItem(captureSpecTable, SWT.NONE);
			// The new-name column starts blank; blank means the capture spec has no new name yet.
			item.setText(new String[] { name, "" }); //$NON-NLS-1$
			item.setImage(ImageCache.getImage("icons/ecl16/capturespec.gif")); //$NON-NLS-1$
			item.setData(copyCaptureSpecData);
		}
		currentNameColumn.pack();
	}

	public Table getCaptureSpecTable() {
		return captureSpecTable;
	}

	public void setCaptureSpecTable(Table captureSpecTable) {
		this.captureSpecTable = captureSpecTable;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public TreeMap<String, CopyCaptureSpecData> getRenameMap() {
		return renameMap;
	}

	private void updateControls() {
		okButton.setEnabled(!renameMap.isEmpty());
	}

	/**
	 * Undoes editNewName for the selected row. The clone's name and description are blanked and
	 * its map entry removed, so OK disables once no row has a new name left.
	 */
	private void clearNewName() {
		if (captureSpecTable.getSelectionCount() > 0) {
			TableItem selectedItem = captureSpecTable.getSelection()[0];
			Object data = selectedItem.getData();
			if (data != null && data instanceof CopyCaptureSpecData) {
				CopyCaptureSpecData copyCaptureSpecData = (CopyCaptureSpecData) data;
				EventCaptureSpecification captureSpecification = copyCaptureSpecData.newEmCapSpec.getCaptureSpecification();
				captureSpecification.setName("");
				captureSpecification.setDescription("");
				selectedItem.setText(1, "");
				
				// Keep track of the capture specs to be renamed in the rename map for use by the client in performing the
				// actual copy. This map is used on completion of the dialog through the OK button. Only those elements with valid
				// new names are kept in this map.
				this.renameMap.remove(copyCaptureSpecData.oldName);
			}
		}
		// Runs even with no row selected, so the OK state is always recomputed from the map.
		updateControls();
	}

	private void editNewName() {
		if (captureSpecTable.getSelectionCount() > 0) {
			TableItem selectedItem = captureSpecTable.getSelection()[0];
			Object data = selectedItem.getData();
			if (data != null && data instanceof CopyCaptureSpecData) {
				CopyCaptureSpecData copyCaptureSpecData = ((CopyCaptureSpecData) data);
				
				// The new names of the other rows are passed so the name dialog knows which names
				// are already taken in this copy.
				EditCaptureSpecificationNameDialog nameDialog = 
					new EditCaptureSpecificationNameDialog(getShell(), 
														   copyCaptureSpecData.newEmCapSpec,
														   EditorMode.EditCopy,
														   getNewNamesInTableExcludingSelection());

				// The name and description are written to the clone only on OK. On Cancel, the row
				// and the map stay as they were.
				if( nameDialog.open() == Window.OK ) {
					EventCaptureSpecification captureSpecification = copyCaptureSpecData.newEmCapSpec.getCaptureSpecification();
					String name = nameDialog.getName();
					captureSpecification.setName(name);
					captureSpecification.setDescription(nameDialog.getDescription());
					// show the new name in the table
					selectedItem.setText(1, name);
					
					// Keep track of the capture specs to be renamed in the rename map for use by the client in performing the
					// actual copy. This map is used on completion of the dialog through the OK button.
					this.renameMap.put(copyCaptureSpecData.oldName, copyCaptureSpecData);
				}
			}
		}
		updateControls();
	}

	/**
	 * Must only be called with a row selected, because index 0 of an empty selection throws. The
	 * selected row is left out so it can keep the name it already has. Blank cells mean no new
	 * name and are skipped.
	 */
	private ArrayList<String> getNewNamesInTableExcludingSelection() {
		ArrayList<String> newNames = new ArrayList<String>();
		TableItem selectedItem = captureSpecTable.getSelection()[0];
		for (TableItem item: captureSpecTable.getItems()) {
			if (item != selectedItem) {
				String text = item.getText(1);
				if (!text.isEmpty()) {
					newNames.add(text);
				}
			}
		}
		return newNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(EditorMessages
				.getString("CopyCapSpecsForEventSpecDialog.Title")); //$NON-NLS-1$
		newShell.setImage(ImageCache.getImage("icons/ecl16/capturespeccopy.gif"));  //$NON-NLS-1$
		setTitleImage(ImageCache.getImage("icons/wizban/capturespecaddwiz.gif"));  //$NON-NLS-1$
	}

	protected void createButtonsForButtonBar(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		parent.setLayout(gridLayout);

		// the OK button stays disabled until at least one capture spec has a new name
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// OK starts disabled because the map is empty. The table is already filled, since the
		// dialog area is built before the button bar.
		updateControls();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets
	 * .Composite)
	 */
	protected Control createContents(Composite parent) {
		Control result = super.createContents(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(result, "com.ibm.cics.ep.editor.SpecifyNewCaptureSpecNames");  //$NON-NLS-1$
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite body = new Composite(area, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		body.setFont(parent.getFont());
		FormLayout bodyLayout = new FormLayout();
		body.setLayout(bodyLayout);
		setTitle(EditorMessages.getString("CopyCapSpecsForEventSpecDialog.Section.Title")); //$NON-NLS-1$

		String instructionString = EditorMessages
				.getString("CopyCapSpecsForEventSpecDialog.Section.Message"); //$NON-NLS-1$

		int internalPadding =10;

		Text instructions = new Text(body, SWT.MULTI | SWT.READ_ONLY);
		instructions.setText(instructionString);
		instructions.setBackground(parent.getBackground());
		// The instructions are 600 pixels wide and 50 high.
		FormData textLayoutData = new FormData(600,50);
		textLayoutData.left = new FormAttachment(0, internalPadding);
		instructions.setLayoutData(textLayoutData);

		captureSpecTable = new Table(body, SWT.BORDER);

		FormData tableLayoutData = new FormData(100, 100);
		tableLayoutData.left = new FormAttachment(0, internalPadding);
		tableLayoutData.right = new FormAttachment(100,0-internalPadding);
		// Starts 60 pixels down so the table sits below the 50-pixel-high instructions. Those have
		// no top attachment and so stay at the top.
		tableLayoutData.top = new FormAttachment(0, 60);
		tableLayoutData.bottom = new FormAttachment(100,0-internalPadding);
		captureSpecTable.setLayoutData(tableLayoutData);

		// OK depends on the rename map, not on the selection, so this only re-evaluates it.
		captureSpecTable.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				updateControls();
			}
		});
		captureSpecTable.addMouseListener(new TableMouseListener());
		captureSpecTable.setLinesVisible(true);
		captureSpecTable.setHeaderVisible(true);
		captureSpecTable.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter is checked by key code and by character, and both keys act on press, so the
				// release of the Enter that closes the name dialog does not open it again.
				// Delete clears the new name of the selected row.
				if (e.keyCode == SWT.CR || e.character == SWT.CR)
					editNewName();
				else if (e.keyCode == SWT.DEL)
					clearNewName();
			}
		});

		Menu popup = new Menu(parent.getShell(), SWT.POP_UP);
		MenuItem editMenuItem = new MenuItem(popup, SWT.PUSH);
		editMenuItem.setText(EditorMessages
				.getString("MenuItem.Edit"));  //$NON-NLS-1$
		editMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() instanceof MenuItem) {
					editNewName();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		MenuItem clearMenuItem = new MenuItem(popup, SWT.PUSH);
		clearMenuItem.setText(EditorMessages
				.getString("MenuItem.Clear"));  //$NON-NLS-1$
		clearMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() instanceof MenuItem) {
					clearNewName();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		captureSpecTable.setMenu(popup);
		currentNameColumn = new TableColumn(captureSpecTable, SWT.NONE);
		currentNameColumn.setWidth(175);
		currentNameColumn.setText(EditorMessages.getString("CopyCapSpecsForEventSpecDialog.Column.OldName")); //$NON-NLS-1$

		newNameColumn = new TableColumn(captureSpecTable, SWT.NONE);
		newNameColumn.setWidth(175);
		newNameColumn.setText(EditorMessages.getString("CopyCapSpecsForEventSpecDialog.Column.NewName")); //$NON-NLS-1$
		fillTable();
		body.layout();
		return area;
	}

	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}
}
