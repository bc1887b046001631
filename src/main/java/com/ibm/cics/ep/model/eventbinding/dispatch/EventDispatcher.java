package com.ibm.cics.ep.model.eventbinding.dispatch;

/**
 * The dispatcher of an event binding or EP adapter: it holds one adapter.
 */
public class EventDispatcher {
	private String systemId;
	private EventAdapter dispatcherAdapter;

	public EventAdapter getDispatcherAdapter() {
		return dispatcherAdapter;
	}

	public void setDispatcherAdapter(EventAdapter adapter) {
		this.dispatcherAdapter = adapter;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
