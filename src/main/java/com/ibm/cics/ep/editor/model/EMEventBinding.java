package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.editors.EditorMediator;
import com.ibm.cics.ep.model.eventbinding.DuplicateNameException;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.MarshallException;
import com.ibm.cics.ep.model.eventbinding.ObjectFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The editor's view of the event binding being edited: the model read from the file, an
 * EMEventSpecification for each of its event specifications, and the adapter views of the
 * dispatcher page. Every change through it marks the editor dirty unless setIgnoreSetDirty(true).
 */
public class EMEventBinding {

	private final EditorMediator editorMediator;
	private EventBinding modelEventBinding;
	private ObjectFactory objectFactory;
	private final List<EMEventSpecification> eventSpecifications = new ArrayList<EMEventSpecification>();
	private boolean ignoreSetDirty = false;
	private EMTSQAdapter emTSQAdapter;
	private EMTDQAdapter emTDQAdapter;
	private EMHttpAdapter emHttpAdapter;
	private EMTransactionAdapter emTransactionAdapter;

	public EMEventBinding(EditorMediator editorMediator) {
		this.editorMediator = editorMediator;
	}

	/**
	 * Reads the file's document into the model and wraps its event specifications.
	 */
	public void Load(InputStream inputStream) throws MarshallException {
		setModelEventBinding(EventBinding.unmarshall(inputStream));
	}

	/**
	 * Replaces the model and the wrappers built on it.
	 */
	protected void setModelEventBinding(EventBinding eventBinding) {
		modelEventBinding = eventBinding;
		objectFactory = null;
		emTSQAdapter = null;
		emTDQAdapter = null;
		emHttpAdapter = null;
		emTransactionAdapter = null;
		eventSpecifications.clear();
		for (EventSpecification eventSpecification : eventBinding.getEventSpecificationList()) {
			eventSpecifications.add(new EMEventSpecification(this, eventSpecification));
		}
	}

	/**
	 * Writes the model to the file, replacing its contents (the old contents go to local history).
	 */
	public void Save(IFile file, IProgressMonitor monitor) throws MarshallException, CoreException {
		file.setContents(modelEventBinding.marshall(), true, true, monitor);
	}

	public EventBinding getModelEventBinding() {
		return modelEventBinding;
	}

	/**
	 * @return the factory for model objects of the file's schema version
	 */
	public ObjectFactory getObjectFactory() {
		if (objectFactory == null) {
			objectFactory = new ObjectFactory(modelEventBinding.getSchema());
		}
		return objectFactory;
	}

	public EditorMediator getEditorMediator() {
		return editorMediator;
	}

	/**
	 * @return the event specifications in model order (the list itself, not to be changed)
	 */
	public List<EMEventSpecification> getEventSpecifications() {
		return eventSpecifications;
	}

	/**
	 * Adds the event specification to the model and to the wrappers.
	 * 
	 * @throws IllegalArgumentException
	 *             when another event specification has its name (the name dialogs prevent that)
	 */
	public void addEventSpecification(EMEventSpecification eventSpecification) {
		try {
			modelEventBinding.addEventSpecification(eventSpecification.getEventSpecification());
		} catch (DuplicateNameException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		eventSpecifications.add(eventSpecification);
	}

	public void removeEventSpecification(EMEventSpecification eventSpecification) {
		modelEventBinding.removeEventSpecification(eventSpecification.getEventSpecification());
		eventSpecifications.remove(eventSpecification);
	}

	/**
	 * @param ignore
	 *            true while controls are being filled, so that writing defaults does not mark the
	 *            editor dirty
	 */
	public void setIgnoreSetDirty(boolean ignore) {
		ignoreSetDirty = ignore;
	}

	/**
	 * Marks the editor dirty, unless that is being ignored.
	 */
	public void setDirty() {
		if (!ignoreSetDirty) {
			editorMediator.setDirty();
		}
	}

	public EMTSQAdapter getEMTSQAdapter() {
		if (emTSQAdapter == null) {
			emTSQAdapter = new EMTSQAdapter(this);
			emTSQAdapter.setUp();
		}
		return emTSQAdapter;
	}

	public EMTDQAdapter getEMTDQAdapter() {
		if (emTDQAdapter == null) {
			emTDQAdapter = new EMTDQAdapter(this);
			emTDQAdapter.setUp();
		}
		return emTDQAdapter;
	}

	public EMHttpAdapter getEMHttpAdapter() {
		if (emHttpAdapter == null) {
			emHttpAdapter = new EMHttpAdapter(this);
			emHttpAdapter.setUp();
		}
		return emHttpAdapter;
	}

	public EMTransactionAdapter getEMTransactionAdapter() {
		if (emTransactionAdapter == null) {
			emTransactionAdapter = new EMTransactionAdapter(this);
			emTransactionAdapter.setUp();
		}
		return emTransactionAdapter;
	}
}
