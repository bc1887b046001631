package com.ibm.cics.ep.importers;

/**
 * A field: its data type, length in bytes and, for decimal types, its number of decimal places.
 */
public class LanguageElement extends AbstractLanguageItem {

	/** Raw data type names, the same as the capture data types where they overlap. */
	public enum DATATYPES {
		CHAR, ZONED, PACKED, SBINARY, UBINARY, HFLOAT
	}

	final DATATYPES dataType;
	final int precision;
	LanguageSubstructure parent;

	LanguageElement(String name, DATATYPES dataType, long length, int precision, int align) {
		super(name);
		this.dataType = dataType;
		this.length = length;
		this.precision = precision;
		this.align = align;
	}

	public DATATYPES getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	/** @return the structure that holds this field */
	public LanguageSubstructure getParent() {
		return parent;
	}
}
