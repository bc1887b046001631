/*
 * Binds the event binding's description to a text control. A null description shows as "", and
 * typed text is written back unchecked, because this link does not override validate.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;

/**
 * The description of the event binding (or EP adapter).
 */
public class DLinkEbDescription extends DataLink {

	public DLinkEbDescription(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	@Override
	public Object getData() {
		return text(eventBinding.getModelEventBinding().getDescription());
	}

	@Override
	public void setDataToModel(String data) {
		eventBinding.getModelEventBinding().setDescription(data);
	}
}
