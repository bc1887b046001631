package com.ibm.cics.ep.model.eventbinding;

import java.util.List;

import com.ibm.cics.ep.model.EMConstants.AdapterResourceType;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.CapturePoint;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCapture;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;
import com.ibm.cics.ep.model.eventbinding.capture.DataCapture;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCapture;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTDQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTransactionEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;
import com.ibm.cics.ep.resource.EditorMessages;

/**
 * Creates the model objects of one schema version.
 */
public class ObjectFactory {
	private final Schema schema;

	public ObjectFactory(Schema schema) {
		this.schema = schema;
	}

	/**
	 * @return a binding with an embedded adapter
	 */
	public EventBinding createEventBinding() {
		EventBinding binding = new EventBinding(schema);
		binding.setAdapterResourceType(AdapterResourceType.EPADAPTER_EMBEDDED);
		return binding;
	}

	public EPAdapter createEPAdapter() {
		return new EPAdapter(schema);
	}

	public EventSpecification createEventSpecification(EventBinding binding) {
		return new EventSpecification();
	}

	public EventInformationItem createEventInformationItem(EventSpecification spec) {
		return new EventInformationItem();
	}

	/**
	 * @return a capture specification with no capture point chosen (an UNDEFINED location filter)
	 */
	public EventCaptureSpecification createEventCaptureSpecification(EventBinding binding) {
		return new EventCaptureSpecification();
	}

	/**
	 * @return the capture points this schema supports, in data file order
	 */
	public List<String> getCapturePointNames() {
		return CapturePoint.getNames(schema.index);
	}

	/**
	 * @return the location filter of the capture point, every keyword predicate OFF
	 * @throws IllegalArgumentException
	 *             when this schema does not support the capture point
	 */
	public ApiLocationFilter createApiLocationFilter(String locationName) {
		// The editor shows (and CaptureSpecificationComposite passes) names with spaces for underscores.
		locationName = locationName.replace(' ', '_');
		if (!getCapturePointNames().contains(locationName)) {
			throw new IllegalArgumentException(EditorMessages.getString("ObjectFactory.Unsupported.Capture.Point", //$NON-NLS-1$
					new Object[] { locationName, schema.getVersion() }));
		}
		return CapturePoint.createFilter(locationName);
	}

	public ContextFilter createContextFilter() {
		return new ContextFilter();
	}

	public ContextCapture createContextCapture(String eventItemName) {
		return new ContextCapture(eventItemName);
	}

	public DataCapture createDataCapture(String eventItemName) {
		return new DataCapture(eventItemName);
	}

	public KeywordCapture createKeywordCapture(String eventItemName) {
		return new KeywordCapture(eventItemName);
	}

	public CicsTSQEventAdapter createCicsTSQEventAdapter() {
		return new CicsTSQEventAdapter();
	}

	public CicsTDQEventAdapter createCicsTDQEventAdapter() {
		return new CicsTDQEventAdapter();
	}

	public CicsTransactionEventAdapter createCicsTransactionAdapter() {
		return new CicsTransactionEventAdapter();
	}

	public HttpEventAdapter createHttpAdapter() {
		return new HttpEventAdapter();
	}
}
