/*
 * Binds the HTTP adapter's URIMAP to a text control. The value is a required CICS name of up to 8
 * characters, and each write also makes the HTTP adapter the dispatcher's adapter.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;

/**
 * The URIMAP of the HTTP adapter. Writing it makes that adapter the dispatcher's adapter.
 */
public class DLinkHttpUrimap extends DataLink {

	public DLinkHttpUrimap(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private HttpEventAdapter adapter() {
		return eventBinding.getEMHttpAdapter().getHttpEventAdapter();
	}

	@Override
	public Object getData() {
		return text(adapter().getUrimap());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setUrimap(data);
		dispatchTo(adapter());
	}

	@Override
	public String validate(String data) {
		return checkCicsName(data, 8, true);
	}
}
