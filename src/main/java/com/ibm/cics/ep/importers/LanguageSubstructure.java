package com.ibm.cics.ep.importers;

import java.util.ArrayList;

/**
 * A structure (group) or an array. An array holds one item, its first element, and its length is
 * that of all its elements.
 */
public class LanguageSubstructure extends AbstractLanguageItem {

	public enum STRUCTURETYPE {
		STRUCTURE, ARRAY
	}

	private final ArrayList<AbstractLanguageItem> elements = new ArrayList<AbstractLanguageItem>();
	private final STRUCTURETYPE type;
	private final int numElements;
	/** A property the members take from the group unless they say otherwise (COBOL USAGE, PL/I alignment). */
	String inherit;

	LanguageSubstructure(String name) {
		super(name);
		type = STRUCTURETYPE.STRUCTURE;
		numElements = 0;
	}

	/** An array of count elements, each laid out like item. */
	LanguageSubstructure(AbstractLanguageItem item, int count) {
		super(item.name);
		type = STRUCTURETYPE.ARRAY;
		numElements = count;
		align = item.align;
		alignOffset = item.alignOffset;
		length = count * LanguageImporter.roundUp(item.length, item.align);
		add(item);
	}

	void add(AbstractLanguageItem item) {
		elements.add(item);
		if (item instanceof LanguageElement) {
			((LanguageElement) item).parent = this;
		}
	}

	public ArrayList<AbstractLanguageItem> getElements() {
		return elements;
	}

	public STRUCTURETYPE getType() {
		return type;
	}

	public int getNumElements() {
		return numElements;
	}
}
