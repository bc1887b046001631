/*
 * Binds the event binding's user tag to a text control. Null shows as "", and any text, including
 * "", is written back without validation.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;

/**
 * The user tag of the event binding.
 */
public class DLinkEbUserTag extends DataLink {

	public DLinkEbUserTag(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	@Override
	public Object getData() {
		return text(eventBinding.getModelEventBinding().getUserTag());
	}

	@Override
	public void setDataToModel(String data) {
		eventBinding.getModelEventBinding().setUserTag(data);
	}
}
