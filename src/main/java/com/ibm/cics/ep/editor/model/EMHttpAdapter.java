/*
 * Wraps an event binding's HTTP dispatch adapter for the editor, together with the data links for
 * its data format and URIMAP. The constructor resolves the adapter once from the binding's
 * dispatcher. setUp must then be called to create the data links, because their getters return
 * null until then.
 */
package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.datalinks.DLinkHttpDataFormat;
import com.ibm.cics.ep.editor.datalinks.DLinkHttpUrimap;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;

public class EMHttpAdapter {
	
	static final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2009, 2011 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private EventDispatcher eventDispatcher = null;
	private EventBinding modelEventBinding = null;
	private HttpEventAdapter httpAdapter = null;
	private EMEventBinding eventBinding = null;
	private DLinkHttpDataFormat dataFormat = null;
	private DLinkHttpUrimap urimap = null;

	/**
	 * Walks from the editor binding to the model binding, then to the dispatcher and its adapter,
	 * so a null at any step throws NullPointerException. If the dispatcher holds no adapter, or
	 * one of another kind such as a CicsTDQEventAdapter, a new HTTP adapter from the binding's
	 * object factory is used instead.
	 */
	public EMHttpAdapter(EMEventBinding eventBinding) {
		this.eventBinding = eventBinding;
		modelEventBinding = eventBinding.getModelEventBinding();
		eventDispatcher = modelEventBinding.getEventDispatcherSpecification();
		EventAdapter eventAdapter = eventDispatcher.getDispatcherAdapter();
		if ((eventAdapter == null) || !( eventAdapter instanceof HttpEventAdapter)) {
			//none, or wrong sort of adapter
			httpAdapter = eventBinding.getObjectFactory().createHttpAdapter();
		}
		else {
			httpAdapter = (HttpEventAdapter) eventAdapter;
		}
	}

	public HttpEventAdapter getHttpEventAdapter() {
		return httpAdapter;
	}

	public DLinkHttpDataFormat getDataFormat() {
		return dataFormat;
	}

	protected void setDataFormat(DLinkHttpDataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	public DLinkHttpUrimap getUrimap() {
		return urimap;
	}

	protected void setUrimap(DLinkHttpUrimap urimap) {
		this.urimap = urimap;
	}
	
	/**
	 * Each call builds new links and replaces any that were stored through the protected setters.
	 */
	public void setUp() {
		dataFormat = new DLinkHttpDataFormat(eventBinding);
		urimap = new DLinkHttpUrimap(eventBinding);
	}
}
