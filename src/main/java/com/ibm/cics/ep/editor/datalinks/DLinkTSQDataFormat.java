/*
 * Supplies the TSQ adapter to the shared data-format link, so editing the format writes it to that
 * adapter and makes it the dispatcher's adapter.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;

/**
 * The data format of the TSQ adapter.
 */
public class DLinkTSQDataFormat extends DLinkAdapterDataFormat {

	public DLinkTSQDataFormat(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	@Override
	protected CicsTSQEventAdapter adapter() {
		return eventBinding.getEMTSQAdapter().getCicsTSQEventAdapter();
	}
}
