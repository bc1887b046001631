/*
 * Wraps an event binding's temporary storage queue dispatch adapter for the editor, with data
 * links for its queue name, temporary storage setting, system id and data format. The constructor
 * picks the adapter from the binding's dispatcher or makes a new one. setUp must follow to create
 * the four links, whose getters return null before it runs. The class implements EMConstants,
 * which brings that interface's constants into scope.
 */
package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.datalinks.DLinkTSQDataFormat;
import com.ibm.cics.ep.editor.datalinks.DLinkTSQQueueName;
import com.ibm.cics.ep.editor.datalinks.DLinkTSQSysId;
import com.ibm.cics.ep.editor.datalinks.DLinkTSQTempStorage;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;

public class EMTSQAdapter implements EMConstants {
	
	static final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2009, 2011 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private EventDispatcher eventDispatcher = null;
	private EventBinding modelEventBinding = null;
	private CicsTSQEventAdapter tsqEventAdapter = null;
	private EMEventBinding eventBinding = null;
	private DLinkTSQQueueName queueName = null;
	private DLinkTSQTempStorage tempStorage = null;
	private DLinkTSQSysId sysId = null;
	private DLinkTSQDataFormat dataFormat = null;
	/**
	 * Final and empty, so getUserId yields an empty string regardless of the adapter's contents.
	 */
	private final String userId = ""; //$NON-NLS-1$

	/**
	 * Each of the chained calls must return non-null, or a NullPointerException follows. If the
	 * dispatcher's adapter is missing or is not a CicsTSQEventAdapter, for instance a transaction
	 * adapter, the object factory supplies a new TSQ adapter for this wrapper.
	 */
	public EMTSQAdapter(EMEventBinding eventBinding) {
		this.eventBinding = eventBinding;
		modelEventBinding = eventBinding.getModelEventBinding();
		eventDispatcher = modelEventBinding.getEventDispatcherSpecification();
		EventAdapter eventAdapter = eventDispatcher.getDispatcherAdapter();
		if ((eventAdapter == null) || !( eventAdapter instanceof CicsTSQEventAdapter)) {
			//none, or wrong sort of adapter
			tsqEventAdapter = eventBinding.getObjectFactory().createCicsTSQEventAdapter();
		}
		else {
			tsqEventAdapter = (CicsTSQEventAdapter) eventAdapter;
		}
	}

	public CicsTSQEventAdapter getCicsTSQEventAdapter() {
		return tsqEventAdapter;
	}

	public DLinkTSQDataFormat getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(DLinkTSQDataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}

	public DLinkTSQQueueName getQueueName() {
		return queueName;
	}

	public DLinkTSQTempStorage getTempStorage() {
		return tempStorage;
	}

	public String getUserId() {
		return userId;
	}

	public DLinkTSQSysId getSysId() {
		return sysId;
	}
	
	/**
	 * Every call replaces all four links with new instances built on the same binding, so a data
	 * format set through setDataFormat before this call is lost.
	 */
	public void setUp() {
		queueName = new DLinkTSQQueueName(eventBinding);
		tempStorage = new DLinkTSQTempStorage(eventBinding);
		sysId = new DLinkTSQSysId(eventBinding);
		dataFormat = new DLinkTSQDataFormat(eventBinding);
	}
}
