package com.ibm.cics.ep.model.eventbinding;

/**
 * An EP adapter: a description and a dispatcher, no event specifications. marshall() writes an
 * EP adapter document.
 */
public class EPAdapter extends EventBinding {

	EPAdapter() {
	}

	EPAdapter(Schema schema) {
		super(schema);
	}
}
