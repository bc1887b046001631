package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTDQEventAdapter;

/**
 * The data format of the TDQ adapter. Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkTDQDataFormat extends DataLink {

	public DLinkTDQDataFormat(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTDQEventAdapter adapter() {
		return eventBinding.getEMTDQAdapter().getCicsTDQEventAdapter();
	}

	@Override
	public Object getData() {
		return friendly(adapter().getDataFormat());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setDataFormat(raw(data));
		dispatchTo(adapter());
	}

	@Override
	public String[] getChoices() {
		return friendly(EMConstants.DATA_FORMATS);
	}
}
