package com.ibm.cics.ep.importers;

/**
 * A named item of a language structure: a field or a (sub)structure. Offsets count from the start
 * of the structure that the importer returns.
 */
public abstract class AbstractLanguageItem {

	final String name;
	long offset;
	long length;
	/** Layout facts the importer works with: alignment, its offset from a doubleword (PL/I). */
	int align = 1;
	int alignOffset;
	/** Array dimensions, outermost first; the redefined item's name (COBOL); source line. */
	int[] dims = new int[0];
	String redefines;
	int line;

	AbstractLanguageItem(String name) {
		this.name = name;
	}

	public String getLanguageVariableName() {
		return name;
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}
}
