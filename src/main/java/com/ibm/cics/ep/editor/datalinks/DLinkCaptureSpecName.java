/*
 * Binds a capture specification's name to a text control. Before a new name is written, it is
 * checked against the names of the other capture specifications under the same parent.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.editors.NameDialog;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * The name of a capture specification: a valid name that no other capture specification of its
 * event specification has.
 */
public class DLinkCaptureSpecName extends DataLink {

	private final EMCaptureSpecification captureSpecification;

	public DLinkCaptureSpecName(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification) {
		super(eventBinding);
		this.captureSpecification = captureSpecification;
	}

	@Override
	public Object getData() {
		return text(captureSpecification.getCaptureSpecification().getName());
	}

	@Override
	public void setDataToModel(String data) {
		captureSpecification.getCaptureSpecification().setName(data);
	}

	@Override
	public String validate(String data) {
		EventCaptureSpecification self = captureSpecification.getCaptureSpecification();
		List<String> namesTaken = new ArrayList<String>();
		// A capture specification with no parent has no siblings, so only the form of the name is
		// checked.
		if (self.getParent() != null) {
			for (EventCaptureSpecification other : self.getParent().getEventCaptureSpecificationList()) {
				// The comparison is by identity, so this specification's own current name is not
				// counted as taken, and keeping that name stays valid.
				if (other != self) {
					namesTaken.add(other.getName());
				}
			}
		}
		return NameDialog.checkName(data, namesTaken);
	}
}
