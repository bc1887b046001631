package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.editors.EditorMediator;
import com.ibm.cics.ep.model.eventbinding.EPAdapter;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.MarshallException;
import com.ibm.cics.ep.resource.EditorMessages;

import java.io.InputStream;

/**
 * The editor's view of an EP adapter file (.epadapter): a description and a dispatcher, no event
 * specifications.
 */
public class EMEPAdapter extends EMEventBinding {

	public EMEPAdapter(EditorMediator editorMediator) {
		super(editorMediator);
	}

	/**
	 * Reads the file's document, which must be an EP adapter.
	 */
	@Override
	public void Load(InputStream inputStream) throws MarshallException {
		EventBinding eventBinding = EventBinding.unmarshall(inputStream);
		if (!(eventBinding instanceof EPAdapter)) {
			throw new MarshallException(EditorMessages.getString("EMEPAdapter.NotAnAdapter")); //$NON-NLS-1$
		}
		setModelEventBinding(eventBinding);
	}
}
