package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;
import com.ibm.cics.ep.model.eventbinding.capture.TextPredicate;

import java.util.List;
import java.util.function.Function;

/**
 * The value of one context predicate of a capture specification, checked by the predicate's
 * validator; a combo offers the predicate's valid values. The predicate is looked up on each use,
 * because undo and redo may replace the capture specification.
 */
public class DLinkCpredValue extends DataLink {

	private final EMCaptureSpecification captureSpecification;
	private final Function<ContextFilter, TextPredicate> predicate;

	public DLinkCpredValue(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification,
			Function<ContextFilter, TextPredicate> predicate) {
		super(eventBinding);
		this.captureSpecification = captureSpecification;
		this.predicate = predicate;
	}

	private TextPredicate predicate() {
		return predicate.apply(captureSpecification.getCaptureSpecification().getContextFilter());
	}

	@Override
	public Object getData() {
		return text(predicate().getValue());
	}

	@Override
	public void setDataToModel(String data) {
		predicate().setValue(data);
	}

	@Override
	public String validate(String data) {
		return predicate().getFilterValueValidatorOnly().validate(data);
	}

	@Override
	public String[] getChoices() {
		List<String> values = predicate().getFilterValueValidatorOnly().getValidValues();
		return values.isEmpty() ? null : values.toArray(new String[0]);
	}
}
