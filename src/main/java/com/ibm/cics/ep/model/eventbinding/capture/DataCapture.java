/*
 * A data bean that names the bytes to capture and how to read and describe them. The getters
 * return what the setters stored, with no checks, so range and consistency rules must be enforced
 * by the callers.
 */
package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * An information source that captures application data: captureLength bytes at offset of a
 * source (such as FROM or COMMAREA).
 */
public class DataCapture extends Capture {
	private String source;
	/**
	 * Offset and length are stored as given: zero and negative values are not rejected here.
	 */
	private int offset;
	private int captureLength;
	/**
	 * Null until set; when set, it is one of the DataType constants, whose names are the raw
	 * values.
	 */
	private DataType captureDataType;
	/**
	 * Null until set; stored unchanged, with no check that the code page exists.
	 */
	private String codepage;
	/**
	 * These three language names are free text, null until set, and independent of one another and
	 * of the byte range above.
	 */
	private String languageVariableName;
	private String languageStructureName;
	private String languageStructureFilename;

	/**
	 * Leaves every field of this class at its default, null or 0.
	 */
	DataCapture() {
	}

	public DataCapture(String eventItemName) {
		super(eventItemName);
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

	public int getCaptureLength() {
		return captureLength;
	}

	public void setCaptureLength(int length) {
		this.captureLength = length;
	}

	public DataType getCaptureDataType() {
		return captureDataType;
	}

	public void setCaptureDataType(DataType type) {
		this.captureDataType = type;
	}

	public String getCodepage() {
		return codepage;
	}

	public void setCodepage(String codepage) {
		this.codepage = codepage;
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
