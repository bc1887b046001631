package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;

/**
 * Where the TSQ adapter's queue is kept: AUXILIARY or MAIN temporary storage. Writing it makes that
 * adapter the dispatcher's adapter.
 */
public class DLinkTSQTempStorage extends DataLink {

	private static final String[] STORAGE_TYPES = { "AUXILIARY", "MAIN" }; //$NON-NLS-1$ //$NON-NLS-2$

	public DLinkTSQTempStorage(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private CicsTSQEventAdapter adapter() {
		return eventBinding.getEMTSQAdapter().getCicsTSQEventAdapter();
	}

	@Override
	public Object getData() {
		return friendly(adapter().getTempStorage());
	}

	@Override
	public void setDataToModel(String data) {
		adapter().setTempStorage(raw(data));
		dispatchTo(adapter());
	}

	@Override
	public String[] getChoices() {
		return friendly(STORAGE_TYPES);
	}
}
