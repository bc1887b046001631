package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTransactionEventAdapter;

/**
 * Whether the started transaction runs under the user ID of the context that emitted the event
 * (a check box: getData is a Boolean, setData takes "true" or "false"). Writing it makes the
 * transaction start adapter the dispatcher's adapter.
 */
public class DLinkCtUseContextUserId extends DataLink {

	public DLinkCtUseContextUserId(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTransactionEventAdapter adapter() {
		return eventBinding.getEMTransactionAdapter().getCicsTransactionEventAdapter();
	}

	@Override
	public Object getData() {
		return Boolean.valueOf(adapter().isUseContextUserId());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setUseContextUserId(Boolean.parseBoolean(data));
		dispatchTo(adapter());
	}
}
