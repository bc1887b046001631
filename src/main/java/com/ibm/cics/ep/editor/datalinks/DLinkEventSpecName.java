/*
 * Binds an event specification's name to a text control and checks a new name against the names of
 * the binding's other event specifications.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.editors.NameDialog;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * The name of an event specification: a valid name that no other event specification of the
 * binding has.
 */
public class DLinkEventSpecName extends DataLink {

	private final EMEventSpecification eventSpecification;

	public DLinkEventSpecName(EMEventBinding eventBinding, EMEventSpecification eventSpecification) {
		super(eventBinding);
		this.eventSpecification = eventSpecification;
	}

	@Override
	public Object getData() {
		return text(eventSpecification.getEventSpecification().getName());
	}

	@Override
	public void setDataToModel(String data) {
		eventSpecification.getEventSpecification().setName(data);
	}

	@Override
	public String validate(String data) {
		List<String> namesTaken = new ArrayList<String>();
		for (EMEventSpecification other : eventBinding.getEventSpecifications()) {
			// The comparison is by identity, so this specification is skipped and keeping its
			// current name is valid. If two other specifications share a name, both entries appear
			// in the list.
			if (other != eventSpecification) {
				namesTaken.add(other.getEventSpecification().getName());
			}
		}
		return NameDialog.checkName(data, namesTaken);
	}
}
