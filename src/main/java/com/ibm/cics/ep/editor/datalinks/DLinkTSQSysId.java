package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;

/**
 * The remote system ID of the TSQ adapter (optional). Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkTSQSysId extends DataLink {

	public DLinkTSQSysId(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTSQEventAdapter adapter() {
		return eventBinding.getEMTSQAdapter().getCicsTSQEventAdapter();
	}

	@Override
	public Object getData() {
		return text(adapter().getSysId());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setSysId(data.length() == 0 ? null : data);
		dispatchTo(adapter());
	}

	@Override
	public String validate(String data) {
		return checkCicsName(data, 4, false);
	}
}
