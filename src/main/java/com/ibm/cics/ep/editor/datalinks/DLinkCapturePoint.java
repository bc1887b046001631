package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.LocationFilter;

/**
 * The capture point of a capture specification, by its raw name (such as LINK_PROGRAM; "" while
 * none is chosen). Writing one gives the capture specification that point's location filter, all
 * predicates OFF.
 */
public class DLinkCapturePoint extends DataLink {

	private final EMCaptureSpecification captureSpecification;

	public DLinkCapturePoint(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification) {
		super(eventBinding);
		this.captureSpecification = captureSpecification;
	}

	@Override
	public Object getData() {
		LocationFilter locationFilter = captureSpecification.getCaptureSpecification().getLocationFilter();
		return locationFilter instanceof ApiLocationFilter ? ((ApiLocationFilter) locationFilter).getLocationName() : ""; //$NON-NLS-1$
	}

	@Override
	public void setDataToModel(String data) {
		captureSpecification.getCaptureSpecification().setApiLocationFilter(eventBinding.getObjectFactory().createApiLocationFilter(data));
	}

	@Override
	public String[] getChoices() {
		return eventBinding.getObjectFactory().getCapturePointNames().toArray(new String[0]);
	}
}
