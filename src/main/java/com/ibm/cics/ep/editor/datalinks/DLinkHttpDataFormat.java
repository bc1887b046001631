/*
 * Supplies the HTTP adapter to the shared data-format link, so editing the format writes it to
 * that adapter and makes it the dispatcher's adapter.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;

/**
 * The data format of the HTTP adapter.
 */
public class DLinkHttpDataFormat extends DLinkAdapterDataFormat {

	public DLinkHttpDataFormat(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	@Override
	protected HttpEventAdapter adapter() {
		return eventBinding.getEMHttpAdapter().getHttpEventAdapter();
	}
}
