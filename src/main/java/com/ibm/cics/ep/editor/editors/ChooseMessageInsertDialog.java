/*
 * Lets the user choose one insert name from a list sorted by numeric suffix, or remove the current
 * insert. The constructor normalizes the old insert and sorts the array, createDialogArea fills
 * the list and highlights the old insert, and the button bar adds OK, Cancel and Remove. A user
 * selection stores the chosen string and enables OK, while Remove sets a flag and closes with the
 * OK return code, so callers read getSelected and getRemove after open returns OK.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ChooseMessageInsertDialog extends TitleAreaDialog implements EMConstants {
	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2009, 2011 All Rights Reserved.";

	private Button buttonOK;

	private Button buttonRemove;

	private List list;

	/**
	 * Null until the user selects an item; highlighting the old insert does not set it.
	 */
	private String selectedInsertString;

	/**
	 * Orders by the integer after the first six characters, so INSERT9 sorts before INSERT10,
	 * unlike plain string order. Every string needs an integer after those six characters or
	 * Integer.valueOf throws NumberFormatException; the six characters themselves are not checked.
	 */
	private class OrderByInsertNumberComparator implements Comparator<String> {
		@Override
		public int compare(String insert1, String insert2) {
			int prefixLen = ("INSERT").length();
			int insert1Int = Integer.valueOf(insert1.substring(prefixLen));
			int insert2Int = Integer.valueOf(insert2.substring(prefixLen));
			if (insert1Int < insert2Int) {
				return -1;
			} else if (insert1Int > insert2Int) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	private String[] availableInserts = new String[0];

	private String oldInsert;

	private boolean remove = false;

	public ChooseMessageInsertDialog(Shell parentShell, String [] availableInserts, String oldInsert) {
		super(parentShell);
		if(oldInsert==null || oldInsert.length()==0) {
			// Null and empty are treated alike, so the later length checks never see null.
			this.oldInsert = ""; //$NON-NLS-1$
		}
		else {
			this.oldInsert = oldInsert;
		}
		this.availableInserts = availableInserts;
		// Sorts the caller's array in place, since the reference is stored rather than copied.
		Arrays.sort(this.availableInserts, new OrderByInsertNumberComparator());
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		String title = EditorMessages
				.getString("MessageInsertChooser.Title"); //$NON-NLS-1$
		newShell.setText(title);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.ibm.cics.ep.editor.ChangeMessageInsert");  //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage(EditorMessages
				.getString("MessageInsertChooser.Message")); //$NON-NLS-1$
		setTitle(EditorMessages
				.getString("MessageInsertChooser.General")); //$NON-NLS-1$

		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		area.setLayout(GridLayoutFactory.fillDefaults().create());
		
		Label lblChooseTheInsert = new Label(area, SWT.NONE);
		GridData gd_lblChooseTheInsert = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblChooseTheInsert.verticalIndent = 5;
		gd_lblChooseTheInsert.horizontalIndent = 5;
		lblChooseTheInsert.setLayoutData(gd_lblChooseTheInsert);
		lblChooseTheInsert.setText(EditorMessages.getString("MessageInsertChooser.Instruction")); //$NON-NLS-1$
		
		list = new List(area, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		list.setItems(availableInserts);
		// A programmatic select sends no selection event in SWT, so the old insert is highlighted
		// but selectedInsertString and OK stay unset until the user picks an item.
		if(oldInsert.length() > 0) {
			for(int i=0; i<availableInserts.length; i++) {
				if(list.getItem(i).equals(oldInsert)) {
					list.select(i);
					break;
				}
			}
		}
		
		list.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true).indent(5, 5).create());
		list.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The list is SWT.SINGLE, so index 0 is the selected item.
				selectedInsertString = list.getSelection()[0];
				buttonOK.setEnabled(true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Double-click or Enter on an item only selects it; it does not close the dialog.
				widgetSelected(e);
			}
		});
		
		return area;
	}

	public String getSelected() {
		return selectedInsertString;
	}
	
	public boolean getRemove() {
		return remove;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		buttonOK = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				false);
		buttonOK.setEnabled(false);
		// Cancel is the default button, and OK starts disabled until an item is selected.
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, true);
		
		buttonRemove = createButton(parent, 6, EditorMessages.getString("MessageInsertChooser.RemoveButton"), false); //$NON-NLS-1$
		// Remove is offered only when there was an old insert to remove.
		buttonRemove.setEnabled(oldInsert.length() != 0);
		buttonRemove.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The flag stays set for the dialog's life and is read by callers through
				// getRemove.
				remove = true;
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}
	
	@Override
	protected Point getInitialSize() {
		// Height grows 20 pixels per insert from 200 and is capped at 430: 5 inserts give 300,
		// while 12 would give 440 and are cut to 430; the width is fixed at 470.
		int height = 200 + (availableInserts.length * 20);
		height = (height < 430) ? height : 430;
		return new Point(470, height);
	}

	@Override
	protected void buttonPressed(int buttonId) {
	    // OK and Cancel keep the standard handling; any other id, here only the Remove button's 6,
	    // falls through to the last branch.
	    if (IDialogConstants.OK_ID == buttonId) {
	      okPressed();
	    } else if (IDialogConstants.CANCEL_ID == buttonId) {
	      cancelPressed();
	    } else {
	      // the remove button closes the dialog as OK; callers check getRemove()
	      setReturnCode(OK);
	      close();
	    }
	  }
}
