package com.ibm.cics.ep.editor.editors;

import org.eclipse.swt.widgets.Shell;

/**
 * Holds all the informations of the dialog for generating schema
 */
public class SchemaExportDialogOptions
{
    static final String COPYRIGHT = "Licensed Materials - Property of IBM " //$NON-NLS-1$
        + "5655-Y04 " //$NON-NLS-1$
        + "(c) Copyright IBM Corp. 2017 " //$NON-NLS-1$
        + "All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " //$NON-NLS-1$
        + "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * All four values are fixed at construction and only read afterwards. The constructor does not
     * check them for null, so each getter returns exactly what the caller passed in.
     */
    private final Shell shell;
    private final String dialogTitleID;
    private final String helpID;
    /**
     * The adapter is kept by reference and handed out unchanged by getItemAdapter.
     */
    private final ISchemaExportItemAdapter itemAdapter;

    /**
     * Set of dialog options
     * @param shell The dialog shell
     * @param dialogTitleID The title of the dialog
     * @param helpID The helpID for help library
     * @param itemAdapter An {@link ISchemaExportItemAdapter}
     */
    public SchemaExportDialogOptions(final Shell shell, final String dialogTitleID, final String helpID, final ISchemaExportItemAdapter itemAdapter)
    {
        this.shell = shell;
        this.dialogTitleID = dialogTitleID;
        this.helpID = helpID;
        this.itemAdapter = itemAdapter;
    }

    public Shell getShell()
    {
        return shell;
    }

    public String getDialogTitleID()
    {
        return dialogTitleID;
    }

    public String getHelpID()
    {
        return helpID;
    }

    public ISchemaExportItemAdapter getItemAdapter()
    {
        return itemAdapter;
    }
}
