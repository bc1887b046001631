package com.ibm.cics.ep.model.eventbinding;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.ibm.cics.ep.model.EMConstants.AdapterResourceType;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;

/**
 * An event binding: event specifications and the dispatcher that emits their events. The
 * adapter is either embedded in the dispatcher or named (an EP adapter or EP adapter set).
 */
public class EventBinding {
	private String description;
	private String userTag;
	private AdapterResourceType adapterResourceType;
	/** the EP adapter or EP adapter set name when the adapter is not embedded */
	private String adapterName;
	private final EventDispatcher eventDispatcher = new EventDispatcher();
	private final List<EventSpecification> eventSpecifications = new ArrayList<EventSpecification>();
	transient Schema schema;

	EventBinding() {
	}

	EventBinding(Schema schema) {
		this.schema = schema;
	}

	public Schema getSchema() {
		return schema;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserTag() {
		return userTag;
	}

	public void setUserTag(String userTag) {
		this.userTag = userTag;
	}

	public AdapterResourceType getAdapterResourceType() {
		return adapterResourceType;
	}

	public void setAdapterResourceType(AdapterResourceType type) {
		this.adapterResourceType = type;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public EventDispatcher getEventDispatcherSpecification() {
		return eventDispatcher;
	}

	public List<EventSpecification> getEventSpecificationList() {
		return eventSpecifications;
	}

	public void addEventSpecification(EventSpecification eventSpecification) throws DuplicateNameException {
		DuplicateNameException.check(eventSpecifications, EventSpecification::getName, eventSpecification.getName());
		eventSpecifications.add(eventSpecification);
	}

	public void removeEventSpecification(EventSpecification eventSpecification) {
		eventSpecifications.remove(eventSpecification);
	}

	/**
	 * @return the XML document of this binding (or EP adapter)
	 */
	public ByteArrayInputStream marshall() throws MarshallException {
		return ModelXml.marshall(this);
	}

	/**
	 * Reads a document written by marshall().
	 * 
	 * @return the binding, an EPAdapter for an EP adapter document
	 */
	public static EventBinding unmarshall(InputStream in) throws MarshallException {
		return ModelXml.unmarshall(in);
	}
}
