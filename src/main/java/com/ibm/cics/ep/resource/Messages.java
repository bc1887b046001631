package com.ibm.cics.ep.resource;

/**
 * The schema export's texts; they stand in the one editor bundle, EditorMessages.
 */
public class Messages {

	private Messages() {
	}

	public static String getString(String key) {
		return EditorMessages.getString(key);
	}
}
