package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTDQEventAdapter;

/**
 * The queue name of the TDQ adapter. Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkTDQQueueName extends DataLink {

	public DLinkTDQQueueName(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTDQEventAdapter adapter() {
		return eventBinding.getEMTDQAdapter().getCicsTDQEventAdapter();
	}

	@Override
	public Object getData() {
		return text(adapter().getQueueName());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setQueueName(data);
		dispatchTo(adapter());
	}

	@Override
	public String validate(String data) {
		return checkCicsName(data, 4, true);
	}
}
