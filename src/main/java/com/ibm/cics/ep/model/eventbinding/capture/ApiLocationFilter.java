package com.ibm.cics.ep.model.eventbinding.capture;

import java.util.ArrayList;
import java.util.List;

/**
 * The location filter of a named capture point: its keyword predicates in the fixed order of
 * capturepoints.txt. A filter with no name (UNDEFINED) stands for "no capture point chosen yet".
 */
public class ApiLocationFilter extends LocationFilter {
	private String locationName = ""; //$NON-NLS-1$
	private boolean pre;
	private final List<KeywordPredicate> keywordPredicates = new ArrayList<KeywordPredicate>();
	/** The capture point's definition; null while the filter is UNDEFINED. */
	transient CapturePoint capturePoint;

	public ApiLocationFilter() {
	}

	public String getLocationName() {
		return locationName;
	}

	void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public boolean isPre() {
		return pre;
	}

	public void setPre(boolean isPre) {
		this.pre = isPre;
	}

	public List<KeywordPredicate> getKeywordPredicateList() {
		return keywordPredicates;
	}

	public KeywordPredicate getKeywordPredicate(int index) {
		return keywordPredicates.get(index);
	}

	/**
	 * @return the sources of application data (such as FROM or COMMAREA), empty when none
	 */
	public List<String> getApplicationDataSources() {
		return capturePoint == null ? List.of() : capturePoint.dataSources;
	}

	/**
	 * @return the keywords whose values information sources can capture
	 */
	public List<KeywordCaptureSources> getKeywordCaptureSources() {
		return capturePoint == null ? List.of() : capturePoint.captureSources;
	}
}
