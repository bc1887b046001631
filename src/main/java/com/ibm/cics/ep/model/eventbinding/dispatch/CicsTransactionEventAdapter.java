/*
 * Adds a transaction id, a user id and a flag to EventAdapter's data format. The strings start
 * null and the flag starts false.
 */
package com.ibm.cics.ep.model.eventbinding.dispatch;

/**
 * Emits events by starting a transaction.
 */
public class CicsTransactionEventAdapter extends EventAdapter {
	private String transactionId;
	private String userId;
	/**
	 * Independent of userId: setting the flag does not clear a stored user id.
	 */
	private boolean useContextUserId;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isUseContextUserId() {
		return useContextUserId;
	}

	public void setUseContextUserId(boolean useContextUserId) {
		this.useContextUserId = useContextUserId;
	}
}
