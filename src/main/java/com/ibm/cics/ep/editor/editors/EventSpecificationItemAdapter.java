/*
 * Lets the schema export work with event specification items: each item must be an
 * EMEventSpecification, whose underlying EventSpecification supplies both the object to export and
 * the displayed name. Every item gets the same event specification icon.
 */
package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;
import com.ibm.cics.ep.resource.Messages;

import org.eclipse.swt.graphics.Image;

/**
 * Generates export objects for schema export from event specification items
 *
 */
public class EventSpecificationItemAdapter implements ISchemaExportItemAdapter {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655-Y04 (c) Copyright Example Corp. 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * @see com.ibm.cics.ep.editor.editors.ISchemaExportItemAdapter#getExportable(java.lang.Object)
	 */
	public Object getExportable(Object item) throws ExportException {
		// Any other item type is rejected with an ExportException rather than being exported.
		if (item instanceof EMEventSpecification) {
			return ((EMEventSpecification) item).getEventSpecification();
		} else
			throw new ExportException(Messages.getString("SchemaExport.UnknownItem")); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.cics.ep.editor.editors.ISchemaExportItemAdapter#getImage(java.lang.Object)
	 */
	public Image getImage(Object item) {
		// The item is not examined; every item shares one cached icon.
		return ImageCache.getImage("icons/ecl16/eventspec.gif"); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.cics.ep.editor.editors.ISchemaExportItemAdapter#getItemName(java.lang.Object)
	 */
	public String getItemName(Object item) throws ExportException {
		// The name comes from the underlying EventSpecification; other item types raise an
		// ExportException.
		if (item instanceof EMEventSpecification) {
			EventSpecification eventSpec = ((EMEventSpecification) item).getEventSpecification();
			return eventSpec.getName();
		} else
			throw new ExportException(Messages.getString("SchemaExport.UnknownItem")); //$NON-NLS-1$
	}

}
