/*
 * Binds the EIBCPOSN numeric predicate's value to a spinner. getData boxes the int value as an
 * Integer, and setDataToModel parses the spinner's text back into an int.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.NumericPredicate;

/**
 * The value of the EIBCPOSN (cursor position) context predicate, shown in a spinner (getData is an
 * Integer).
 */
public class DlinkCpredEibcposn extends DataLink {

	private final EMCaptureSpecification captureSpecification;

	public DlinkCpredEibcposn(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification) {
		super(eventBinding);
		this.captureSpecification = captureSpecification;
	}

	private NumericPredicate predicate() {
		return captureSpecification.getCaptureSpecification().getContextFilter().getEibcposn();
	}

	@Override
	public Object getData() {
		return Integer.valueOf(predicate().getValue());
	}

	@Override
	public void setDataToModel(String data) {
		// The text must be a decimal integer such as "120"; "" or "12a" makes Integer.parseInt
		// throw NumberFormatException.
		predicate().setValue(Integer.parseInt(data));
	}
}
