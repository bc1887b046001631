package com.ibm.cics.ep.model.eventbinding;

import java.util.ArrayList;
import java.util.List;

/**
 * An event: the information items it carries and the capture specifications that raise it.
 */
public class EventSpecification {
	private String name;
	private String description;
	private final List<EventInformationItem> eventInformationItems = new ArrayList<EventInformationItem>();
	private final List<EventCaptureSpecification> eventCaptureSpecifications = new ArrayList<EventCaptureSpecification>();

	EventSpecification() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<EventInformationItem> getEventInformationItemList() {
		return eventInformationItems;
	}

	public void addEventInformationItem(EventInformationItem item) throws DuplicateNameException {
		DuplicateNameException.check(eventInformationItems, EventInformationItem::getName, item.getName());
		eventInformationItems.add(item);
	}

	public void removeEventInformationItem(EventInformationItem item) {
		eventInformationItems.remove(item);
	}

	public List<EventCaptureSpecification> getEventCaptureSpecificationList() {
		return eventCaptureSpecifications;
	}

	public void addEventCaptureSpecification(EventCaptureSpecification capSpec) throws DuplicateNameException {
		DuplicateNameException.check(eventCaptureSpecifications, EventCaptureSpecification::getName, capSpec.getName());
		eventCaptureSpecifications.add(capSpec);
		capSpec.parent = this;
	}

	public void removeEventCaptureSpecification(EventCaptureSpecification capSpec) {
		eventCaptureSpecifications.remove(capSpec);
	}

	/**
	 * Links the capture specifications read from a document or copied to this one.
	 * 
	 * @return null, or the reason a capture specification does not fit the schema index
	 */
	String resolve(int schemaIndex) {
		for (EventCaptureSpecification capSpec : eventCaptureSpecifications) {
			capSpec.parent = this;
			String reason = capSpec.resolve(schemaIndex);
			if (reason != null)
				return reason;
		}
		return null;
	}

	/**
	 * @return a deep copy of the name, description and information items. The capture
	 *         specifications are left out: a copy takes only those that the user chooses, under
	 *         their new names.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		EventSpecification copy = ModelXml.copy(this);
		copy.eventCaptureSpecifications.clear();
		return copy;
	}
}
