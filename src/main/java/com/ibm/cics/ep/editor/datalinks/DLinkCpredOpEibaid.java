/*
 * Binds the operator of the EIBAID context predicate by handing the parent link a lookup that
 * selects that predicate from the context filter on each use.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;

/**
 * The operator of the EIBAID (attention key) context predicate.
 */
public class DLinkCpredOpEibaid extends DLinkCpredOperator {

	public DLinkCpredOpEibaid(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification) {
		super(eventBinding, captureSpecification, ContextFilter::getEibaid);
	}
}
