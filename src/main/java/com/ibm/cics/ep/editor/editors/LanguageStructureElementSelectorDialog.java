/*
 * Shows a resizable dialog with a five-column tree (name, format, offset, length, precision) built
 * from a parsed language structure, and lets the user pick one row whose values are copied into a
 * LanguageElementData for the caller. createDialogArea creates the columns and fills the tree
 * through buildTree, which walks the structure recursively. createButtonsForButtonBar runs after
 * that and adds a select-source-code button plus OK and Cancel. Each tree selection enables OK and
 * calls saveSelectedInformation, which for languages other than COBOL may open a float-type
 * dialog. A double-click closes with OK, using the values that the selection already saved; the
 * shell field is captured in configureShell, which JFace calls before the dialog area is built.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.PreferenceStore;
import com.ibm.cics.ep.importers.AbstractLanguageItem;
import com.ibm.cics.ep.importers.LanguageElement;
import com.ibm.cics.ep.importers.LanguageImporter;
import com.ibm.cics.ep.importers.LanguageSubstructure;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class LanguageStructureElementSelectorDialog extends TitleAreaDialog implements EMConstants {

    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2009, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    private TreeColumn treeColumnLength;
    private TreeColumn treeColumnOffset;
    private TreeColumn treeColumnFormat;
    private TreeColumn treeColumnName;
    private Tree tree;
    private Button buttonSelectSourceCode;
    private TreeColumn treeColumnPrecision;
    
    private Shell shell = null;
    
    /**
     * Prefix of the window title; createDialogArea appends the file name of the last imported
     * copybook to it.
     */
    final String shellTitlePrefix = EditorMessages.getString("LanguageStructureElementSelector.0"); //$NON-NLS-1$ 

    /**
     * Null until createButtonsForButtonBar runs, which is after createDialogArea, so buildTree and
     * both listeners check it before use.
     */
    private Button buttonOk = null; // This matches up with the OK button in the SWT Button Bar

    /**
     * These indexes must match the order in which createDialogArea creates the TreeColumns,
     * because rows are both filled and read back through them.
     */
    private static int COLUMN_COUNT = 5; 
    private static int COLUMN_NAME = 0;
    private static int COLUMN_FORMAT = 1; 
    private static int COLUMN_OFFSET = 2; 
    private static int COLUMN_LENGTH = 3; 
    private static int COLUMN_PRECISION= 4; 

    // Contains the information that we return to the caller
    private LanguageElementData languageElementData = new LanguageElementData("", "", "", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    private final LanguageImporter.LANGUAGES sourceLanguage;

    private final EditorMediator editorMediator;

    private final LanguageSubstructure languageSubStructure;
    
    /**
     * SWT.RESIZE and SWT.MAX are added to the default shell style so the tree can be enlarged. The
     * substructure is the root that buildTree shows, and the language decides in
     * saveSelectedInformation whether a float type is asked for.
     */
    public LanguageStructureElementSelectorDialog(Shell parentShell, EditorMediator editorMediator, LanguageSubstructure languageSubStructure, LanguageImporter.LANGUAGES sourceLanguage) { 
        super(parentShell);
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);

        this.editorMediator = editorMediator;
        this.languageSubStructure = languageSubStructure;
        this.sourceLanguage = sourceLanguage;
    }

    /**
     * Depth-first walk of a substructure: each LanguageElement becomes a leaf row, and each nested
     * LanguageSubstructure becomes a row whose children are added before it is expanded, so nested
     * levels appear open. A null parentItem places rows at the top level, and items of any other
     * AbstractLanguageItem subclass are skipped.
     */
    private void addLanguageStructureToTree(TreeItem parentItem, LanguageSubstructure ls) {
        ArrayList<AbstractLanguageItem> items = ls.getElements();

        Iterator<AbstractLanguageItem> it = items.iterator();
        while(it.hasNext()) {

            AbstractLanguageItem item = it.next();
            if (item instanceof LanguageElement) {
                addTreeItemForLanguageElement(parentItem, item);

            } else if (item instanceof LanguageSubstructure){
                LanguageSubstructure languageSubstructure = (LanguageSubstructure)item;

                TreeItem treeItem = addTreeItemForLanguageSubstructure(parentItem,languageSubstructure);

                addLanguageStructureToTree(treeItem, languageSubstructure);

                treeItem.setExpanded(true);
            }
        }
    }

    /**
     * Returns the same object for the whole life of the dialog; its values reflect the last saved
     * selection.
     */
    public LanguageElementData getLanguageElementData() {
        return languageElementData;
    }

    /**
     * Fills a leaf row. Precision is shown only for PACKED and ZONED types and is blank for all
     * others. Offset and length are printed in decimal, so an offset of 12 and a length of 4 show
     * as "12" and "4". The element is stored as the row's data so that saveSelectedInformation can
     * later reach its parent structure.
     */
    private void addTreeItemForLanguageElement(TreeItem parentItem, AbstractLanguageItem item){
        TreeItem treeItem = createNewTreeItemForParent(parentItem);

        LanguageElement le = (LanguageElement)item;

        String[] columnValues = new String[COLUMN_COUNT];

        columnValues[COLUMN_NAME]      = le.getLanguageVariableName();

        LanguageElement.DATATYPES dataType = le.getDataType();

        // The format column holds the mediator's display string, not the enum name, and
        // promptUserForCorrectFloatType compares TYPES_FLOATING_POINT against this text.
        columnValues[COLUMN_FORMAT]    = editorMediator.rawValueToFriendlyString(dataType.toString());

        if ((dataType == LanguageElement.DATATYPES.PACKED) || (dataType == LanguageElement.DATATYPES.ZONED)){
            columnValues[COLUMN_PRECISION] = (new Integer(le.getPrecision())).toString();
        } else {
            columnValues[COLUMN_PRECISION] = ""; //$NON-NLS-1$
        }

        columnValues[COLUMN_OFFSET]    = (new Long(le.getOffset())).toString();
        columnValues[COLUMN_LENGTH]    = (new Long(le.getLength())).toString();

        treeItem.setData(le);

        treeItem.setText(columnValues);
    }

    /**
     * Fills a row for a nested structure. Arrays show their element count in the format column, so
     * 10 elements give "Array[10]", and other structure types get a blank format. No row data is
     * set, so selecting such a row leaves the structure name empty.
     */
    private TreeItem addTreeItemForLanguageSubstructure(TreeItem parentItem, LanguageSubstructure ls){

        LanguageSubstructure.STRUCTURETYPE type = ls.getType();

        TreeItem treeItem = createNewTreeItemForParent(parentItem);

        String[] columnValues = new String[COLUMN_COUNT];

        columnValues[COLUMN_NAME] = ls.getLanguageVariableName();

        if (type == LanguageSubstructure.STRUCTURETYPE.ARRAY){
            columnValues[COLUMN_FORMAT] = "Array[" + (new Integer(ls.getNumElements())).toString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            columnValues[COLUMN_FORMAT] = ""; //$NON-NLS-1$
        }

        columnValues[COLUMN_PRECISION] = ""; //$NON-NLS-1$

        columnValues[COLUMN_OFFSET] = (new Long(ls.getOffset())).toString();
        columnValues[COLUMN_LENGTH] = (new Long(ls.getLength())).toString();

        treeItem.setText(columnValues);

        return treeItem;
    }

    /**
     * Rebuilds the tree from languageSubStructure, disposing existing rows first so that a repeat
     * call does not duplicate them. The root structure gets no row of its own; its members become
     * the top-level rows.
     */
    private void buildTree() {

        // Clean out the old data
        for (TreeItem ti : tree.getItems()) {
            ti.dispose();
        }
        addLanguageStructureToTree(null, languageSubStructure);	// the top-level parent element

        // Nothing is selected after a rebuild, so OK is disabled. On the first call from
        // createDialogArea, buttonOk is still null, and createButtonsForButtonBar disables it
        // instead.
        tree.deselectAll();

        if ( buttonOk != null){
            buttonOk.setEnabled(false); // Disable the OK button
        }
    }

    /**
     * Reads nothing from the tree; the caller receives the values that the selection listener
     * already saved.
     */
    private void closeOnDoubleClickItem(){
        setReturnCode(Window.OK);
        close();
    }


    private TreeItem createNewTreeItemForParent(TreeItem parent){ 
        if (parent == null){
            return new TreeItem(tree, 17);
        } 
        return new TreeItem(parent, 17);
    }

    /**
     * Closes with return code -1, which differs from Window.OK (0) and Window.CANCEL (1), so the
     * caller can tell that the user asked to choose source code instead of a row.
     */
    private void selectSourceCode(){
        setReturnCode(-1);
        close();
    }

    /**
     * Copies the text of the single selected row into languageElementData; with zero or several
     * rows selected, nothing changes. The format may then be replaced by a float type that the
     * user picks.
     */
    private void saveSelectedInformation(){

        if (tree.getSelectionCount() == 1){

            // Now go and get the information we need from the tree
            TreeItem[] selectedItems = tree.getSelection();
            TreeItem treeItem = selectedItems[0];

            // Populate the return object with the information we need
            languageElementData.setName(  treeItem.getText(COLUMN_NAME));
            languageElementData.setFormat(treeItem.getText(COLUMN_FORMAT));
            languageElementData.setLength(treeItem.getText(COLUMN_LENGTH));
            languageElementData.setOffset(treeItem.getText(COLUMN_OFFSET));
            languageElementData.setPrecision(treeItem.getText(COLUMN_PRECISION));

            //
            // Every supported language except COBOL asks for the floating point type
            //
            switch (sourceLanguage){
            case COBOL:
                break;
            case PL1ENTERPRISE:
            case PL1OTHER:
            case C:
            case CPP:
                promptUserForCorrectFloatType(treeItem);
                break;

            default:
                throw new RuntimeException("Unsupported Language type: " + sourceLanguage.value()); //$NON-NLS-1$
            }

            // Cleared first so that a structure name from an earlier selection does not remain
            // when the new row has none.
            languageElementData.setStructureName(""); //$NON-NLS-1$

            // Substructure rows carry no data, so le is null for them and the structure name stays
            // empty.
            LanguageElement le = (LanguageElement)treeItem.getData();

            if (le != null){
                //
                // Extract the structure name from the original LS object
                //
                LanguageSubstructure parent = le.getParent();
                if (parent != null){
                    languageElementData.setStructureName(parent.getLanguageVariableName());
                } 

            }
        }
    }

    /**
     * If the saved format equals one of TYPES_FLOATING_POINT, opens a modal EditFloatTypeDialog.
     * On OK, the chosen type replaces both the saved format and the row's format text; on any
     * other result, the format is left unchanged. The loop stops at the first match, so the dialog
     * opens at most once per selection.
     */
    private void promptUserForCorrectFloatType(TreeItem selectedItem) {

        // Check to see if this variable has a floating point format
        for (String floatType: TYPES_FLOATING_POINT){
            if (languageElementData.getFormat().equals(floatType)){
   
                // If it does then prompt the user to determine what type
                // of floating point variable this is
                EditFloatTypeDialog editFloatType = new EditFloatTypeDialog(shell, editorMediator);
                int ret = editFloatType.open();

                if (ret == Window.OK){
                    languageElementData.setFormat(editFloatType.getType());
                    selectedItem.setText(COLUMN_FORMAT, languageElementData.getFormat());
                }
                break;
            }
        }
    }

    /**
     * Stores the new shell in the shell field, which createDialogArea and the float-type prompt
     * use later.
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText( shellTitlePrefix );
        shell = newShell;

        newShell.setImage(ImageCache.getImage("icons/ecl16/langstructedit.gif"));
        setTitleImage(ImageCache.getImage("icons/wizban/languagestructureeditwiz.gif"));
    }


    /**
     * Three columns for the three buttons. OK is the default button and starts disabled, because
     * the tree has no selection yet; selecting a row enables it.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        parent.setLayout(gridLayout);

        buttonSelectSourceCode = new Button(parent, SWT.PUSH);
        buttonSelectSourceCode.setText(EditorMessages.getString("LanguageStructureElementSelector.19")); //$NON-NLS-1$

        // This button closes the dialog with return code -1 through selectSourceCode.
        buttonSelectSourceCode.addSelectionListener(new ButtonSelectSourceCodeSelectionListener());
        // Create the standard OK and CANCEL buttons
        buttonOk = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        buttonOk.setEnabled(false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Creates the tree and its columns and fills it. It then titles the window with the prefix
     * plus the file name of the last imported copybook path stored in PreferenceStore, so a stored
     * path of a/b/rec.cpy adds "rec.cpy". The selection listener is added only after buildTree has
     * run.
     */
    @Override
    protected Control createDialogArea(Composite parent){
        Composite area = (Composite) super.createDialogArea(parent);
        setTitle(EditorMessages.getString("LanguageStructureElementSelector.25")); //$NON-NLS-1$
        setHelpAvailable(true);
        setMessage(EditorMessages.getString("LanguageStructureElementSelector.26")); //$NON-NLS-1$

        GridData gd_body = new GridData(SWT.FILL, SWT.FILL, true, true);

        Composite body = new Composite(area, SWT.NONE);
        body.setLayoutData(gd_body);
        body.setLayout(new FillLayout());

        // Without SWT.MULTI the tree allows one row at a time, which matches the single-selection
        // check in saveSelectedInformation; FULL_SELECTION highlights the whole row.
        tree = new Tree(body, SWT.BORDER | SWT.FULL_SELECTION);

        tree.addMouseListener(new TreeMouseListener());

        tree.setHeaderVisible(true);

        // Create the columns
        treeColumnName = new TreeColumn(tree, SWT.NONE);
        treeColumnName.setWidth(150);
        treeColumnName.setText(EditorMessages.getString("LanguageStructureElementSelector.20")); //$NON-NLS-1$

        treeColumnFormat = new TreeColumn(tree, SWT.NONE);
        treeColumnFormat.setWidth(100);
        treeColumnFormat.setText(EditorMessages.getString("LanguageStructureElementSelector.21")); //$NON-NLS-1$

        treeColumnOffset = new TreeColumn(tree, SWT.NONE);
        treeColumnOffset.setWidth(50);
        treeColumnOffset.setText(EditorMessages.getString("LanguageStructureElementSelector.22")); //$NON-NLS-1$

        treeColumnLength = new TreeColumn(tree, SWT.NONE);
        treeColumnLength.setWidth(50);
        treeColumnLength.setText(EditorMessages.getString("LanguageStructureElementSelector.23")); //$NON-NLS-1$

        treeColumnPrecision = new TreeColumn(tree, SWT.NONE);
        treeColumnPrecision.setWidth(70);
        treeColumnPrecision.setText(EditorMessages.getString("LanguageStructureElementSelector.24")); //$NON-NLS-1$

        String lastCopyBookPath = PreferenceStore.getLastCopyBookImported();

        File copyBookFile = new File(lastCopyBookPath);

        buildTree();

        // shell is set here because configureShell has already run.
        shell.setText(shellTitlePrefix + copyBookFile.getName());
        tree.addSelectionListener(new TreeSelectionListener());
        return area;
    }

    private class ButtonSelectSourceCodeSelectionListener extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            selectSourceCode();
        }
    }

    private class TreeMouseListener extends MouseAdapter {
        @Override
        public void mouseDoubleClick(MouseEvent e) {
            // Closes with OK only once the button bar exists and a row is selected, so a
            // double-click on empty space does nothing.
            if ((buttonOk != null) && (tree.getSelectionCount() > 0)){
                closeOnDoubleClickItem();
            }
        }

    }

    private class TreeSelectionListener extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {

            // Each selection change enables OK exactly when a row is selected and, in that case,
            // saves the row's values, which may open the float-type dialog.
            if (buttonOk != null){
                int selectionCount = tree.getSelectionCount();

                buttonOk.setEnabled(selectionCount > 0);

                if (selectionCount > 0){
                    saveSelectedInformation();
                }
            }
        }
    }

}
