package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.Utilities;
import com.ibm.cics.eclipse.common.runtime.WorkspaceUtilities;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportOptionsHelper;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportOptionsHelper.AdapterFormatResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This class finds files and allows a file to be selected
 *
 */
public class FindAndChooseBundleParts {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Find a file in the workspace with fileExtension, and select it if there are more than 1.
	 * Nothing is selected if there are no files of the given name. In this case, the adapterFormatResult will be
	 * set to AdapterFormatResult.UNKNOWN.
	 * @param fileName Name of file to search for
	 * @param fileExtension Extension the file must have
	 * @param shell Current Shell
	 * @param titleMessageId ID of un-I18N string to used as dialog title
	 * @param imageFileName filename of image
	 * @param helpContextId Eclipse context ID to use to get help
	 * @param sectionTitleId ID of un-I18N string to used as section title
	 * @param sectionMessageId ID of un-I18N string to used as section message
	 * @return a FileChooseResult which either has 1 file found or the value to be returned.
	 */
	public static FileChooseResult chooseFileInWorkspace(String fileName, String fileExtension, Shell shell, String titleMessageId, String imageFileName, String helpContextId, String sectionTitleId,String sectionMessageId)
	{
		FileChooseResult res = new FileChooseResult();
		// Only the no-match and cancelled-dialog paths overwrite this. A single match or a
		// confirmed choice returns OK.
		res.adapterFormatResult = AdapterFormatResult.OK; // Assume it will work...

		// Look through all bundle projects in workspace for extension files

		TreeSet<IProject> projects = WorkspaceUtilities
				.getProjects("com.ibm.cics.bundle.ui.bundlenature");
		// The set is passed in and reassigned on each pass, so matches gather across all bundle
		// projects. It is still null when no bundle projects exist, hence the check below.
		TreeSet<IFile> epAdapters = null;
		Iterator<IProject> projectsIter = projects.iterator();
		while (projectsIter.hasNext())
		{
			IProject aProject = projectsIter.next();
			epAdapters = Utilities.getMembersWithFileExtensions(aProject, new String[]{fileExtension}, epAdapters); 
		}

		// So far this finds all files with the given extension. Reduce to those with particular file name
		List<IFile> filesFound = new ArrayList<IFile>();
		// The extension becomes part of the compared name. For example, fileName "orders" with
		// extension "epadapter" gives "orders.epadapter".
		String fileNameToFind = fileName + "." + fileExtension;
		if (epAdapters != null)
		{
			Iterator<IFile> ePAdaptersIter = epAdapters.iterator();
			while (ePAdaptersIter.hasNext())
			{
				IFile aFile = ePAdaptersIter.next();
				// The match ignores case, so "Orders.EPADAPTER" and "orders.epadapter" in
				// different projects both count as duplicates.
				if (aFile.getName().equalsIgnoreCase(fileNameToFind)) 
				{
					filesFound.add(aFile);
				}
			}
		}

		if (filesFound.size() == 0)
		{
			res.adapterFormatResult = AdapterFormatResult.UNKNOWN;
			return res;
		}
		if (filesFound.size() > 1)
		{
			// Will need to choose from if more than 1
			ChooseFromDuplicateFiles cFDF = new ChooseFromDuplicateFiles(shell, filesFound, fileName, titleMessageId, imageFileName, helpContextId, sectionTitleId,sectionMessageId);
			// Any status other than Dialog.OK, including closing the window, is treated as a
			// cancel.
			int choiceStatus = cFDF.open();
			// Set the field to be queried
			if (choiceStatus == Dialog.OK)
			{
				res.fileChosen = cFDF.getSelectedFile();				
			} else {
				res.adapterFormatResult = AdapterFormatResult.USER_CANCELLED;
				return res;
			}
		}
		else
		{
			// A single match is used without asking the user.
			res.fileChosen = filesFound.get(0);
		}
		return res;
	}
}
