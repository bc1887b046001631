package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTransactionEventAdapter;

/**
 * The user ID the started transaction runs under (optional). Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkCtUserId extends DataLink {

	public DLinkCtUserId(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTransactionEventAdapter adapter() {
		return eventBinding.getEMTransactionAdapter().getCicsTransactionEventAdapter();
	}

	@Override
	public Object getData() {
		return text(adapter().getUserId());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setUserId(data.length() == 0 ? null : data);
		dispatchTo(adapter());
	}

	@Override
	public String validate(String data) {
		return checkCicsName(data, 8, false);
	}
}
