/*
 * Wraps an event binding's transient data queue dispatch adapter for the editor, with data links
 * for its queue name, system id and data format. The constructor resolves the adapter from the
 * binding's dispatcher, and setUp then creates the three links. Before setUp, all three link
 * getters return null.
 */
package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.datalinks.DLinkTDQDataFormat;
import com.ibm.cics.ep.editor.datalinks.DLinkTDQQueueName;
import com.ibm.cics.ep.editor.datalinks.DLinkTDQSysId;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTDQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;

public class EMTDQAdapter {
	
	static final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2016 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private EventDispatcher eventDispatcher = null;
	private EventBinding modelEventBinding = null;
	private CicsTDQEventAdapter tdqEventAdapter = null;
	private EMEventBinding eventBinding = null;
	private DLinkTDQQueueName queueName = null;
	private DLinkTDQSysId sysId = null;
	private DLinkTDQDataFormat dataFormat = null;
	/**
	 * Final and initialised to an empty string, so getUserId returns an empty string for every
	 * instance.
	 */
	private final String userId = ""; //$NON-NLS-1$

	/**
	 * A null binding, model binding or dispatcher throws NullPointerException here. When the
	 * dispatcher has no adapter, or one that is not a CicsTDQEventAdapter (for example an
	 * HttpEventAdapter), a new TDQ adapter from the object factory is used rather than the
	 * existing one.
	 */
	public EMTDQAdapter(EMEventBinding eventBinding) {
		this.eventBinding = eventBinding;
		modelEventBinding = eventBinding.getModelEventBinding();
		eventDispatcher = modelEventBinding.getEventDispatcherSpecification();
		EventAdapter eventAdapter = eventDispatcher.getDispatcherAdapter();
		if ((eventAdapter == null) || !( eventAdapter instanceof CicsTDQEventAdapter)) {
			//none, or wrong sort of adapter
			tdqEventAdapter = eventBinding.getObjectFactory().createCicsTDQEventAdapter();
		}
		else {
			tdqEventAdapter = (CicsTDQEventAdapter) eventAdapter;
		}
	}

	public CicsTDQEventAdapter getCicsTDQEventAdapter() {
		return tdqEventAdapter;
	}

	public DLinkTDQDataFormat getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(DLinkTDQDataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	public DLinkTDQQueueName getQueueName() {
		return queueName;
	}

	public String getUserId() {
		return userId;
	}

	public DLinkTDQSysId getSysId() {
		return sysId;
	}
	
	/**
	 * Each call creates new links and discards any data format previously passed to setDataFormat.
	 * All three links share the same editor binding.
	 */
	public void setUp() {
		queueName = new DLinkTDQQueueName(eventBinding);
		sysId = new DLinkTDQSysId(eventBinding);
		dataFormat = new DLinkTDQDataFormat(eventBinding);
	}
}
