package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.datalinks.DLinkEventSpecName;
import com.ibm.cics.ep.editor.datalinks.DataLink;
import com.ibm.cics.ep.model.eventbinding.DuplicateNameException;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's view of one event specification: the model object, its name link and an
 * EMCaptureSpecification for each of its capture specifications.
 */
public class EMEventSpecification {

	private final EMEventBinding eventBinding;
	private final EventSpecification eventSpecification;
	private final List<EMCaptureSpecification> captureSpecifications = new ArrayList<EMCaptureSpecification>();
	private DataLink name;

	public EMEventSpecification(EMEventBinding eventBinding, EventSpecification eventSpecification) {
		this.eventBinding = eventBinding;
		this.eventSpecification = eventSpecification;
		for (EventCaptureSpecification captureSpecification : eventSpecification.getEventCaptureSpecificationList()) {
			captureSpecifications.add(new EMCaptureSpecification(eventBinding, captureSpecification));
		}
	}

	public EventSpecification getEventSpecification() {
		return eventSpecification;
	}

	/**
	 * @return the link to the event specification's name
	 */
	public DataLink getName() {
		if (name == null) {
			name = new DLinkEventSpecName(eventBinding, this);
		}
		return name;
	}

	/**
	 * @return the capture specifications in model order (the list itself, not to be changed)
	 */
	public List<EMCaptureSpecification> getEMCaptureSpecifications() {
		return captureSpecifications;
	}

	/**
	 * Adds the capture specification to the model and to the wrappers.
	 * 
	 * @throws IllegalArgumentException
	 *             when another capture specification of this event has its name (the name dialogs
	 *             prevent that)
	 */
	public void addEMCaptureSpecification(EMCaptureSpecification captureSpecification) {
		try {
			eventSpecification.addEventCaptureSpecification(captureSpecification.getCaptureSpecification());
		} catch (DuplicateNameException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		captureSpecifications.add(captureSpecification);
	}

	public void removeEMCaptureSpecification(EMCaptureSpecification captureSpecification) {
		eventSpecification.removeEventCaptureSpecification(captureSpecification.getCaptureSpecification());
		captureSpecifications.remove(captureSpecification);
	}

	/**
	 * @return the event's information items (the model's live list)
	 */
	public List<EventInformationItem> getEventInformationItems() {
		return eventSpecification.getEventInformationItemList();
	}
}
