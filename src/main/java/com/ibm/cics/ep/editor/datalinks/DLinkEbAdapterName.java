package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;

/**
 * The name of the EP adapter or EP adapter set the event binding uses when its adapter is not
 * embedded.
 */
public class DLinkEbAdapterName extends DataLink {

	public DLinkEbAdapterName(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	@Override
	public Object getData() {
		return text(eventBinding.getModelEventBinding().getAdapterName());
	}

	@Override
	public void setDataToModel(String data) {
		eventBinding.getModelEventBinding().setAdapterName(data);
	}
}
