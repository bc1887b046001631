package com.ibm.cics.ep.model.eventbinding.dispatch;

/**
 * Emits events over HTTP through a URIMAP.
 */
public class HttpEventAdapter extends EventAdapter {
	private String urimap;

	public String getUrimap() {
		return urimap;
	}

	public void setUrimap(String urimap) {
		this.urimap = urimap;
	}
}
