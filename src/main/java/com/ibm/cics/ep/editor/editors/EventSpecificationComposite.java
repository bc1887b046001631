package com.ibm.cics.ep.editor.editors;

import org.eclipse.swt.widgets.Composite;

/**
 * Composite to edit an event specification: its name, description and information items
 */
public class EventSpecificationComposite extends Composite {

	public EventSpecificationComposite(Composite parent, int style) {
		super(parent, style);
	}
}
