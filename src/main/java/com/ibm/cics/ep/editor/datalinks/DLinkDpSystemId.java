/*
 * Binds the event dispatcher's system ID to a text control. Empty input is valid and clears the ID
 * to null. Non-empty input must be a CICS name of at most 4 characters.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;

/**
 * The dispatcher's system ID (optional, up to 4 characters).
 */
public class DLinkDpSystemId extends DataLink {

	public DLinkDpSystemId(EMEventBinding eventBinding) {
		super(eventBinding);
	}

	private EventDispatcher dispatcher() {
		return eventBinding.getModelEventBinding().getEventDispatcherSpecification();
	}

	@Override
	public Object getData() {
		return text(dispatcher().getSystemId());
	}

	@Override
	public void setDataToModel(String data) {
		dispatcher().setSystemId(data.length() == 0 ? null : data);
	}

	@Override
	public String validate(String data) {
		return checkCicsName(data, 4, false);
	}
}
