/*
 * Wraps an event binding's CICS transaction-start dispatch adapter for the editor, with data links
 * for the transaction id, the transaction user id, whether to use the context user id, and a
 * system id. The constructor picks the adapter from the binding's dispatcher or makes a new one.
 * setUp must then be called, because the four link getters return null until it has run.
 */
package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.datalinks.DLinkCtTransId;
import com.ibm.cics.ep.editor.datalinks.DLinkCtUseContextUserId;
import com.ibm.cics.ep.editor.datalinks.DLinkCtUserId;
import com.ibm.cics.ep.editor.datalinks.DLinkDpSystemId;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTransactionEventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;

public class EMTransactionAdapter implements EMConstants {
	
	static final String COPYRIGHT =
			"Licensed Materials - Property of Example Corp. 5655-Y04 (c) Copyright Example Corp. 2009, 2011 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private EventDispatcher eventDispatcher = null;
	private EventBinding modelEventBinding = null;
	private CicsTransactionEventAdapter transactionAdapter = null;
	private EMEventBinding eventBinding = null;
	private DLinkCtTransId transactionId = null;
	private DLinkCtUserId transactionUserId = null;
	private DLinkDpSystemId sysId = null;
	private DLinkCtUseContextUserId useContextId = null;
	/**
	 * Final and empty, so getUserId always returns an empty string, separate from the
	 * transactionUserId link.
	 */
	private final String userId = "";

	/**
	 * A null anywhere in the chain from binding to dispatcher throws NullPointerException. If the
	 * dispatcher holds no adapter, or holds another kind such as an HttpEventAdapter, a new
	 * transaction adapter from the object factory is used.
	 */
	public EMTransactionAdapter(EMEventBinding eventBinding) {
		this.eventBinding = eventBinding;
		modelEventBinding = eventBinding.getModelEventBinding();
		eventDispatcher = modelEventBinding.getEventDispatcherSpecification();
		EventAdapter eventAdapter = eventDispatcher.getDispatcherAdapter();
		if ((eventAdapter == null) || !( eventAdapter instanceof CicsTransactionEventAdapter)) {
			//none, or wrong sort of adapter
			transactionAdapter = eventBinding.getObjectFactory().createCicsTransactionAdapter();
		}
		else {
			transactionAdapter = (CicsTransactionEventAdapter) eventAdapter;
		}
	}

	public CicsTransactionEventAdapter getCicsTransactionEventAdapter() {
		return transactionAdapter;
	}

	public DLinkDpSystemId getSysId() {
		return sysId;
	}

	public DLinkCtTransId getTransactionId() {
		return transactionId;
	}

	public DLinkCtUserId getTransactionUserId() {
		return transactionUserId;
	}

	public DLinkCtUseContextUserId getUseContextId() {
		return useContextId;
	}

	public String getUserId() {
		return userId;
	}
	
	/**
	 * Creates all four links afresh on each call, all tied to the same editor binding. Unlike the
	 * queue and HTTP wrappers, it builds no data format link.
	 */
	public void setUp() {
		transactionId = new DLinkCtTransId(eventBinding);
		transactionUserId = new DLinkCtUserId(eventBinding);
		useContextId = new DLinkCtUseContextUserId(eventBinding);
		sysId = new DLinkDpSystemId(eventBinding);
	}
}
