package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTDQEventAdapter;

/**
 * The remote system ID of the TDQ adapter (optional). Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkTDQSysId extends DataLink {

	public DLinkTDQSysId(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTDQEventAdapter adapter() {
		return eventBinding.getEMTDQAdapter().getCicsTDQEventAdapter();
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
