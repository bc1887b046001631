/*
 * Binds one event specification's description to a text control, reaching the model object through
 * the editor wrapper on each read and write. Null shows as "", and any text is accepted.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;

/**
 * The description of an event specification.
 */
public class DLinkEsDescription extends DataLink {

	private final EMEventSpecification eventSpecification;

	public DLinkEsDescription(EMEventBinding eventBinding, EMEventSpecification eventSpecification) {
		super(eventBinding);
		this.eventSpecification = eventSpecification;
	}

	@Override
	public Object getData() {
		return text(eventSpecification.getEventSpecification().getDescription());
	}

	@Override
	public void setDataToModel(String data) {
		eventSpecification.getEventSpecification().setDescription(data);
	}
}
