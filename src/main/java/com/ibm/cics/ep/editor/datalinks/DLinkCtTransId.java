package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTransactionEventAdapter;

/**
 * The transaction that the transaction start adapter starts. Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkCtTransId extends DataLink {

	public DLinkCtTransId(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTransactionEventAdapter adapter() {
		return eventBinding.getEMTransactionAdapter().getCicsTransactionEventAdapter();
	}

	@Override
	public Object getData() {
		return text(adapter().getTransactionId());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setTransactionId(data);
		dispatchTo(adapter());
	}

	@Override
	public String validate(String data) {
		return checkCicsName(data, 4, true);
	}
}
