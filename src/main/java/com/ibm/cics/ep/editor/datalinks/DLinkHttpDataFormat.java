package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;

/**
 * The data format of the HTTP adapter. Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkHttpDataFormat extends DataLink {

	public DLinkHttpDataFormat(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private HttpEventAdapter adapter() {
		return eventBinding.getEMHttpAdapter().getHttpEventAdapter();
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
