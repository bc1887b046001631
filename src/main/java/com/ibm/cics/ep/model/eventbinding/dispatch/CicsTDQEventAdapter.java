/*
 * Adds a queue name and a system id to the data format that EventAdapter holds; both start null
 * and are stored unchecked.
 */
package com.ibm.cics.ep.model.eventbinding.dispatch;

/**
 * Emits events to a transient data queue.
 */
public class CicsTDQEventAdapter extends EventAdapter {
	private String queueName;
	private String sysId;

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
}
