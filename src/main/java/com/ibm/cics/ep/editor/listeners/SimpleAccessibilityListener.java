package com.ibm.cics.ep.editor.listeners;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;

/**
 * Gives a control that has no label of its own a fixed accessible name.
 */
public class SimpleAccessibilityListener extends AccessibleAdapter {

	private final String name;

	public SimpleAccessibilityListener(String name) {
		this.name = name;
	}

	@Override
	public void getName(AccessibleEvent e) {
		e.result = name;
	}
}
