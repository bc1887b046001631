package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;

/**
 * The data format of one of the dispatcher's adapters. Writing it makes that adapter the
 * dispatcher's adapter.
 */
public abstract class DLinkAdapterDataFormat extends DataLink {

	protected DLinkAdapterDataFormat(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	/**
	 * @return the adapter whose data format this link edits
	 */
	protected abstract EventAdapter adapter();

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
