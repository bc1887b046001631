package com.ibm.cics.ep.editor.editors;

/**
 * The field that the user picked from a language structure, as the texts of its tree row: name,
 * format, offset, length, precision and the name of the structure that holds it.
 */
public class LanguageElementData {

	private String name;
	private String format;
	private String offset;
	private String length;
	private String precision;
	private String structureName;

	public LanguageElementData(String name, String format, String offset, String length, String precision,
			String structureName) {
		this.name = name;
		this.format = format;
		this.offset = offset;
		this.length = length;
		this.precision = precision;
		this.structureName = structureName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getStructureName() {
		return structureName;
	}

	public void setStructureName(String structureName) {
		this.structureName = structureName;
	}
}
