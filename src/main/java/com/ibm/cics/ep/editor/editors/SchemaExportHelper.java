package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportOptionsHelper;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportOptionsHelper.AdapterFormatResult;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.InputStream;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;

public class SchemaExportHelper
{
    static final String COPYRIGHT = "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "5655-Y04 " //$NON-NLS-1$
            + "(c) Copyright IBM Corp. 2017 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " //$NON-NLS-1$
            + "GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Main entrance for the generation of the schema
     * @param dialogOptions Options for the dialog
     * @param exportOptions Options for building the schema
     */
    public static void exportSchema(final SchemaExportDialogOptions dialogOptions, final SchemaExportOptions exportOptions)
    {
        // Process the epadapter and eventbinding files to know the data format(s)
        AdapterFormatResult result = null;
        switch (exportOptions.getExportResourceType())
        {
            case EXPORT_FOR_EPADAPTER:
                result = getDataFormatFromEpAdapter(dialogOptions.getShell(), exportOptions, exportOptions.getResourceName());
                // Only NOT_EXPORTABLE is reported here. An incomplete adapter was already reported
                // inside getDataFormatFromEpAdapter, and a cancel needs no message, so both go on
                // to doExportIfPossible, which opens no dialog for them.
                if (result == AdapterFormatResult.NOT_EXPORTABLE)
                {
                    // An empty file name is enough because the single-adapter message does not use
                    // it.
                    showUnexportableMessage("", dialogOptions.getShell(), exportOptions); //$NON-NLS-1$
                    return;
                }
                else
                {
                    break;
                }
            case EXPORT_FOR_EPADAPTERSET:
                result = getDataFormatFromEpAdapterSet(dialogOptions.getShell(), exportOptions);
                break;
        }

        doExportIfPossible(dialogOptions, exportOptions, result);
    }

    /**
     * Main entrance for the generation of the schema
     * @param dialogOptions Options for the dialog
     * @param exportOptions Options for building the schema
     * @param eventAdapter The event adapter model
     */
    public static void exportSchema(final SchemaExportDialogOptions dialogOptions, final SchemaExportOptions exportOptions, final EventAdapter eventAdapter)
    {
        // Process the epadapter and eventbinding files to know the data format(s)
        AdapterFormatResult result = null;
        // check for export
        exportOptions.setExportResourceType(ExportResourceType.EXPORT_FOR_EPADAPTER);
        // The model is already in memory, so no chooser is shown and no file is read. The resource
        // type is set to EPADAPTER just before this call.
        result = ExportOptionsHelper.addExportableDataFormatForEventAdapter(eventAdapter, exportOptions);

        doExportIfPossible(dialogOptions, exportOptions, result);
    }

    /**
     * Show an message box to user with an incomplete or invalid epadapter(set)
     * @param shell The parent shell
     * @param option The option for all resource types
     */
    public static void showIncompleteMessage(final Shell shell, final SchemaExportOptions option)
    {
        if (option.getExportResourceType() == ExportResourceType.EXPORT_FOR_EPADAPTER)
        {
            MessageBox.warningBox(shell, EditorMessages.getString("DispatcherPage.Incomplete.Adapter.Title"), //$NON-NLS-1$
                EditorMessages.getString("DispatcherPage.Cant.Export.Adapter.Message")); //$NON-NLS-1$
        }
        else
        {
            MessageBox.warningBox(shell, EditorMessages.getString("DispatcherPage.Incomplete.Adapterset.Title"), //$NON-NLS-1$
                EditorMessages.getString("DispatcherPage.Incomplete.AdapterSet.Message", new Object[] { option.getResourceName() })); //$NON-NLS-1$
        }
    }

    /**
     * Show an message box to user with a non exportable due to unspecified data format
     * @param fileName The name of the epadapter that cannot be exported
     * @param shell The parent shell
     * @param exportOptions The option for all resource types
     */
    public static void showUnexportableMessage(final String fileName, final Shell shell, final SchemaExportOptions exportOptions)
    {
        if (exportOptions.getExportResourceType() == ExportResourceType.EXPORT_FOR_EPADAPTER)
        {
            MessageBox.warningBox(shell, EditorMessages.getString("DispatcherPage.Cant.Export.Title"), //$NON-NLS-1$
                EditorMessages.getString("DispatcherPage.Cant.Export.Message")); //$NON-NLS-1$

        }
        else
        {
            MessageBox.warningBox(shell, EditorMessages.getString("DispatcherPage.Cant.Export.Title"), //$NON-NLS-1$
                EditorMessages.getString("DispatcherPage.Cant.Export.AdapterInSet.Message", new Object[] { //$NON-NLS-1$
                    fileName, exportOptions.getResourceName() }));
        }

    }

    /**
     * Try to open the export dialog depending on the file resource type and data format
     */
    private static void doExportIfPossible(final SchemaExportDialogOptions dialogOptions, final SchemaExportOptions exportOptions, final AdapterFormatResult result)
    {
        // Any result not listed below, such as OK or UNKNOWN, opens the dialog. The listed results
        // have already been shown to the user or came from a cancel.
        switch (result)
        {
            case NOT_EXPORTABLE:
            case USER_CANCELLED:
            case INCOMPLETE_ADAPTER:
            case INCOMPLETE_ADAPTERSET:
                // Do nothing
                break;
            default:
                new SchemaExportDialog(dialogOptions, exportOptions).open();
                break;
        }
    }

    /**
     * Let the user choose the epadapter and add its data format to the export options
     * @return The result of reading the data format of the epadapter
     */
    private static AdapterFormatResult getDataFormatFromEpAdapter(final Shell shell, final SchemaExportOptions exportOptions, final String adapter)
    {
        final FileChooseResult chooseResult = FindAndChooseBundleParts.chooseFileInWorkspace(
            adapter,
            "epadapter", //$NON-NLS-1$
            shell,
            "ChooseEPAdapter.Title", //$NON-NLS-1$
            "icons/ecl16/epadapter.gif", //$NON-NLS-1$
            "com.ibm.cics.ep.editor.ChooseEPAdapter", //$NON-NLS-1$
            "ChooseEPAdapter.Section.Title", //$NON-NLS-1$
            "ChooseEPAdapter.Section.Message"); //$NON-NLS-1$

        // A cancel or any other non-OK outcome from the chooser is passed back unchanged, before
        // any file is read.
        if (chooseResult.adapterFormatResult != AdapterFormatResult.OK)
        {
            return chooseResult.adapterFormatResult;
        }

        AdapterFormatResult result;
        try
        {
            InputStream inputStream = chooseResult.fileChosen.getContents();
            result = ExportOptionsHelper.addExportableDataFormatForAdapter(inputStream, exportOptions);
        }
        catch (Exception e)
        {
            // A read or parse failure does not end the export. It is reported, treated as UNKNOWN,
            // and the user can then pick the format in the dialog.
            MessageBox.errorBox(shell, "Exception", "Failed to load epadapter"); //$NON-NLS-1$
            result = AdapterFormatResult.UNKNOWN;
        }

        switch (result)
        {
            case UNKNOWN:
                // The data format could not be found, so the dialog must let the user choose one.
                exportOptions.setAllowUserSelectFormat(true);
                break;
            case INCOMPLETE_ADAPTER:
                showIncompleteMessage(shell, exportOptions);
                break;
            default:
                // noop
                break;
        }
        return result;
    }

    /**
     * Let the user choose the epadapterset and add the data formats of its epadapters to the export options
     * @return The result of reading the data formats of the epadapters contained in the selected epadapterset
     */
    private static AdapterFormatResult getDataFormatFromEpAdapterSet(final Shell shell, final SchemaExportOptions option)
    {
        final FileChooseResult chooseResult = FindAndChooseBundleParts.chooseFileInWorkspace(
            option.getResourceName(),
            "epadapterset", //$NON-NLS-1$
            shell,
            "ChooseEPAdapterSet.Title", //$NON-NLS-1$
            "icons/ecl16/epadapterset.gif", //$NON-NLS-1$
            "com.ibm.cics.ep.editor.ChooseEPAdapterSet", //$NON-NLS-1$
            "ChooseEPAdapterSet.Section.Title", //$NON-NLS-1$
            "ChooseEPAdapterSet.Section.Message"); //$NON-NLS-1$

        // As for a single adapter, a non-OK choice is returned before the set file is read.
        if (chooseResult.adapterFormatResult != AdapterFormatResult.OK)
        {
            return chooseResult.adapterFormatResult;
        }

        // Get the corresponding file for the list of its epadapters
        Set<String> adapterSet;
        try
        {
            InputStream inputStream = chooseResult.fileChosen.getContents();
            adapterSet = ExportOptionsHelper.getAdaptersFromAdapterSet(inputStream);
            // A null list is handled like an exception: it is reported and UNKNOWN is returned.
            if (adapterSet == null)
            {
                MessageBox.errorBox(shell, "Exception", "Failed to load epadapterset"); //$NON-NLS-1$
                return AdapterFormatResult.UNKNOWN;
            }
        }
        catch (Exception e)
        {
            MessageBox.errorBox(shell, "Exception", "Failed to load epadapterset"); //$NON-NLS-1$
            return AdapterFormatResult.UNKNOWN;
        }

        // If the current EPAdapterSet is empty, show a message dialog to inform the user and leave the export
        if (adapterSet.isEmpty())
        {
            // A set with no adapters cannot be exported. The returned result keeps the dialog from
            // opening.
            showIncompleteMessage(shell, option);
            return AdapterFormatResult.INCOMPLETE_ADAPTERSET;
        }

        // Check if the epadaptersets is exportable (1st check)
        option.setAllowUserSelectFormat(false);
        // For each epadapter, we do the same as the "getDataFormatFromEpAdapter" above
        for (String adapter : adapterSet)
        {
            // Each adapter goes through the same choose-and-read steps as a single adapter. Its
            // formats are added to the shared options for the whole set.
            AdapterFormatResult result = getDataFormatFromEpAdapter(shell, option, adapter);
            // UNKNOWN from any adapter turns on user format selection for the whole set. Before
            // the loop the flag is set to false, and it is not cleared again inside the loop.
            // NOT_EXPORTABLE is reported, but the loop moves on to the next adapter. A cancel or
            // an incomplete part stops the loop at once.
            switch (result)
            {
                case UNKNOWN:
                    option.setAllowUserSelectFormat(true);
                    break;
                case NOT_EXPORTABLE:
                    showUnexportableMessage(adapter, shell, option);
                    break;
                case USER_CANCELLED:
                    return result;
                case INCOMPLETE_ADAPTER:
                    return result;
                case INCOMPLETE_ADAPTERSET:
                    return result;
                default:
                    break;
            }
        }
        // OK means that no adapter stopped the loop. It does not mean that every adapter added a
        // format.
        return AdapterFormatResult.OK;
    }

}
