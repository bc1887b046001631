package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.model.eventbinding.exporters.ExportOptionsHelper;

import org.eclipse.core.resources.IFile;

/**
 * Class to return results of looking for a file in the workspace
 *
 */
public class FileChooseResult {

	static final String COPYRIGHT = "Licensed Materials - Property of IBM 5655-Y04 (c) Copyright IBM Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * The file selected, null if error or nothing selected.
	 * fileChosen is set only when the result is OK. After UNKNOWN or USER_CANCELLED it stays null,
	 * so callers should check adapterFormatResult first.
	 */
	public IFile fileChosen;
	/**
	 * An indication on the result. Normally this is AdapterFormatResult.OK.
	 * In other cases it indicates why nothing was selected.
	 */
	public ExportOptionsHelper.AdapterFormatResult adapterFormatResult;
	
}
