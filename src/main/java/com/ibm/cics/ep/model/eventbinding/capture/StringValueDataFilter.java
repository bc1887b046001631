/*
 * A data test is a plain set of fields plus a transient link to its owning capture specification.
 * Only hasValidSources reads that link, asking the owner's location filter whether it lists any
 * application data sources.
 */
package com.ibm.cics.ep.model.eventbinding.capture;

import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;

/**
 * A test on application data: length bytes at offset of a source (such as FROM or COMMAREA).
 */
public class StringValueDataFilter {
	private String source;
	private int offset;
	/**
	 * Length is a short, so it is limited to 32767, while offset is an int.
	 */
	private short length;
	private DataType dataType;
	/**
	 * Operator starts OFF, but filterValue and the other strings start null, not empty.
	 */
	private FilterOperator operator = FilterOperator.OFF;
	private String filterValue;
	private String languageVariableName;
	private String languageStructureName;
	private String languageStructureFilename;
	/** The capture specification whose capture point supplies the data sources. */
	private transient EventCaptureSpecification owner;

	/**
	 * Leaves owner null.
	 */
	StringValueDataFilter() {
	}

	public StringValueDataFilter(EventCaptureSpecification owner) {
		this.owner = owner;
	}

	public void setOwner(EventCaptureSpecification owner) {
		this.owner = owner;
	}

	/**
	 * @return true when the owner's capture point has application data to filter on
	 */
	public boolean hasValidSources() {
		// The result is false when there is no owner, when the location filter is not an
		// ApiLocationFilter (including null), or when its data source list is empty. The
		// instanceof test runs before the cast, so the cast cannot fail.
		return owner != null && owner.getLocationFilter() instanceof ApiLocationFilter
				&& !((ApiLocationFilter) owner.getLocationFilter()).getApplicationDataSources().isEmpty();
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public short getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType type) {
		this.dataType = type;
	}

	public FilterOperator getOperator() {
		return operator;
	}

	public void setOperator(FilterOperator operator) {
		this.operator = operator;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String value) {
		this.filterValue = value;
	}

	public String getLanguageVariableName() {
		return languageVariableName;
	}

	public void setLanguageVariableName(String name) {
		this.languageVariableName = name;
	}

	public String getLanguageStructureName() {
		return languageStructureName;
	}

	public void setLanguageStructureName(String name) {
		this.languageStructureName = name;
	}

	public String getLanguageStructureFilename() {
		return languageStructureFilename;
	}

	public void setLanguageStructureFilename(String filename) {
		this.languageStructureFilename = filename;
	}
}
