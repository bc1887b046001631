package com.ibm.cics.ep.model.eventbinding;

import java.util.List;
import java.util.function.Function;

import com.ibm.cics.ep.resource.EditorMessages;

/**
 * Thrown when a part is added to a parent that already holds a part of that name.
 */
public class DuplicateNameException extends Exception {
	private static final long serialVersionUID = 1L;

	public DuplicateNameException(String name) {
		super(EditorMessages.getString("DuplicateNameException.Message", new Object[] { name })); //$NON-NLS-1$
	}

	/**
	 * Throws when one of the items already has the name (a null name matches nothing).
	 */
	static <T> void check(List<T> items, Function<T, String> nameOf, String name) throws DuplicateNameException {
		for (T item : items) {
			if (name != null && name.equals(nameOf.apply(item)))
				throw new DuplicateNameException(name);
		}
	}
}
