/*
 * Supplies the TDQ adapter to the shared data-format link, so editing the format writes it to that
 * adapter and makes it the dispatcher's adapter.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTDQEventAdapter;

/**
 * The data format of the TDQ adapter.
 */
public class DLinkTDQDataFormat extends DLinkAdapterDataFormat {

	public DLinkTDQDataFormat(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	@Override
	protected CicsTDQEventAdapter adapter() {
		return eventBinding.getEMTDQAdapter().getCicsTDQEventAdapter();
	}
}
