package com.ibm.cics.ep.resource;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The editor's translatable texts, from EditorMessages.properties beside this class.
 */
public class EditorMessages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(EditorMessages.class.getName());

	private EditorMessages() {
	}

	/**
	 * @return the text of the key, or !key! when the bundle has no such key
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * @return the text of the key with {0}, {1}... replaced by the inserts
	 */
	public static String getString(String key, Object[] inserts) {
		return MessageFormat.format(getString(key), inserts);
	}
}
