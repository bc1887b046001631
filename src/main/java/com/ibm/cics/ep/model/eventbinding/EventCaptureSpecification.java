package com.ibm.cics.ep.model.eventbinding;

import java.util.ArrayList;
import java.util.List;

import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.CapturePoint;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCapture;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;
import com.ibm.cics.ep.model.eventbinding.capture.DataCapture;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCapture;
import com.ibm.cics.ep.model.eventbinding.capture.LocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.StringValueDataFilter;

/**
 * Where and when an event is captured (capture point, context and application data filters)
 * and where its information items come from (the three capture lists).
 */
public class EventCaptureSpecification {
	private String name;
	private String description;
	private LocationFilter locationFilter = new ApiLocationFilter();
	private ContextFilter contextFilter = new ContextFilter();
	private final List<StringValueDataFilter> stringValueDataFilters = new ArrayList<StringValueDataFilter>();
	private final List<ContextCapture> contextCaptures = new ArrayList<ContextCapture>();
	private final List<DataCapture> dataCaptures = new ArrayList<DataCapture>();
	private final List<KeywordCapture> keywordCaptures = new ArrayList<KeywordCapture>();
	transient EventSpecification parent;

	EventCaptureSpecification() {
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

	/**
	 * @return the event specification this was added to (copies keep their source's)
	 */
	public EventSpecification getParent() {
		return parent;
	}

	public LocationFilter getLocationFilter() {
		return locationFilter;
	}

	public void setApiLocationFilter(ApiLocationFilter filter) {
		this.locationFilter = filter;
		updateCurrentProgramRule();
	}

	public ContextFilter getContextFilter() {
		return contextFilter;
	}

	public void setContextFilter(ContextFilter filter) {
		this.contextFilter = filter;
		updateCurrentProgramRule();
	}

	/**
	 * The current program rule allows its extra program at the LINK_PROGRAM capture point only.
	 */
	private void updateCurrentProgramRule() {
		boolean linkProgram = locationFilter instanceof ApiLocationFilter
				&& "LINK_PROGRAM".equals(((ApiLocationFilter) locationFilter).getLocationName()); //$NON-NLS-1$
		contextFilter.getCurrentProgram().getFilterValueValidatorOnly().getCurrentProgramValidationRule().setAllowExtraProgram(linkProgram);
	}

	/**
	 * @return a new data filter on this capture specification's capture point, not yet added
	 */
	public StringValueDataFilter createStringValueDataFilter() {
		return new StringValueDataFilter(this);
	}

	public void addStringValueDataFilter(StringValueDataFilter filter) {
		stringValueDataFilters.add(filter);
	}

	public List<StringValueDataFilter> getStringValueDataFilterList() {
		return stringValueDataFilters;
	}

	public void addContextCapture(ContextCapture capture) {
		contextCaptures.add(capture);
	}

	public void addDataCapture(DataCapture capture) {
		dataCaptures.add(capture);
	}

	public void addKeywordCapture(KeywordCapture capture) {
		keywordCaptures.add(capture);
	}

	public List<ContextCapture> getContextCaptureList() {
		return contextCaptures;
	}

	public List<DataCapture> getDataCaptureList() {
		return dataCaptures;
	}

	public List<KeywordCapture> getKeywordCaptureList() {
		return keywordCaptures;
	}

	/**
	 * Restores what a document or copy does not hold: the capture point definition and the links
	 * to this object.
	 * 
	 * @return null, or the reason the capture point does not fit the schema index
	 */
	String resolve(int schemaIndex) {
		if (locationFilter instanceof ApiLocationFilter) {
			String reason = CapturePoint.attach((ApiLocationFilter) locationFilter, schemaIndex);
			if (reason != null)
				return reason;
		}
		for (StringValueDataFilter filter : stringValueDataFilters)
			filter.setOwner(this);
		updateCurrentProgramRule();
		return null;
	}

	/**
	 * @return a deep copy with the same parent
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		EventCaptureSpecification copy = ModelXml.copy(this);
		copy.parent = parent;
		copy.resolve(Integer.MAX_VALUE);
		return copy;
	}
}
