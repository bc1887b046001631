package com.ibm.cics.ep.editor.datalinks;

/**
 * What a control bound by ModelLink.create holds as its data.
 */
public interface IModelLink {

	/**
	 * @return the data link the control is bound to
	 */
	DataLink getDataLink();
}
