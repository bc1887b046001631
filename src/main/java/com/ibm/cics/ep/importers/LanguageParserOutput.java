package com.ibm.cics.ep.importers;

import java.util.ArrayList;
import java.util.List;

/**
 * What a parse gives back: the structure (null when none was found) and its errors and warnings.
 */
@SuppressWarnings("nls")
public class LanguageParserOutput {

	LanguageSubstructure structure;
	private final List<String> errors = new ArrayList<String>();
	private final List<String> warnings = new ArrayList<String>();

	void error(int line, String message) {
		errors.add(line > 0 ? "line " + line + ": " + message : message);
	}

	void warning(int line, String message) {
		warnings.add("line " + line + ": " + message);
	}

	public LanguageSubstructure getStructure() {
		return structure;
	}

	public String[] getErrors() {
		return errors.toArray(new String[0]);
	}

	public String[] getWarnings() {
		return warnings.toArray(new String[0]);
	}
}
