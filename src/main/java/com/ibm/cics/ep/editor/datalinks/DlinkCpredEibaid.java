package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;

/**
 * The value of the EIBAID (attention key) context predicate, one of its valid values.
 */
public class DlinkCpredEibaid extends DLinkCpredValue {

	public DlinkCpredEibaid(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification) {
		super(eventBinding, captureSpecification, ContextFilter::getEibaid);
	}
}
