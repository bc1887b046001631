/*
 * Adds a queue name, a storage type and a system id to EventAdapter's data format. All three start
 * null and are stored as given.
 */
package com.ibm.cics.ep.model.eventbinding.dispatch;

/**
 * Emits events to a temporary storage queue.
 */
public class CicsTSQEventAdapter extends EventAdapter {
	private String queueName;
	/** "AUXILIARY" or "MAIN" */
	private String tempStorage;
	private String sysId;

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getTempStorage() {
		return tempStorage;
	}

	public void setTempStorage(String tempStorage) {
		// Any string is stored; this setter does not restrict the value to the two listed.
		this.tempStorage = tempStorage;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
}
