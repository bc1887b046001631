package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;

/**
 * The queue name of the TSQ adapter. Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkTSQQueueName extends DataLink {

	public DLinkTSQQueueName(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTSQEventAdapter adapter() {
		return eventBinding.getEMTSQAdapter().getCicsTSQEventAdapter();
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
		return checkCicsName(data, 16, true);
	}
}
