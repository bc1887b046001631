package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;

/**
 * The data format of the TSQ adapter. Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkTSQDataFormat extends DataLink {

	public DLinkTSQDataFormat(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTSQEventAdapter adapter() {
		return eventBinding.getEMTSQAdapter().getCicsTSQEventAdapter();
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
