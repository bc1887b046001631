package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.model.eventbinding.exporters.ExportException;

import org.eclipse.swt.graphics.Image;

/**
 * Generic adapter for lists of things that can be exported, such as event types and instances.
 *
 */
public interface ISchemaExportItemAdapter {
	/**
	 * Create the generic item object for the display list from the export item.
	 */
	public Object getExportable(Object exportable) throws ExportException;
	/**
	 * Returns the image for the export item.
	 */
	public Image getImage(Object exportableObject) throws ExportException;
	/**
	 * Returns the name for the item.
	 */
	public String getItemName(Object exportableObject) throws ExportException;
}
