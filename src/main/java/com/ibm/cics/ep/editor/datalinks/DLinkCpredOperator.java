package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;
import com.ibm.cics.ep.model.eventbinding.capture.TextPredicate;

import java.util.function.Function;

/**
 * The operator of one context predicate of a capture specification. A predicate with a list of
 * valid values (command response, EIBAID) offers equals / does not equal, the others all the text
 * comparisons. The predicate is looked up on each use, because undo and redo may replace the
 * capture specification.
 */
public class DLinkCpredOperator extends DataLink {

	private final EMCaptureSpecification captureSpecification;
	private final Function<ContextFilter, TextPredicate> predicate;

	public DLinkCpredOperator(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification,
			Function<ContextFilter, TextPredicate> predicate) {
		super(eventBinding);
		this.captureSpecification = captureSpecification;
		this.predicate = predicate;
	}

	protected TextPredicate predicate() {
		return predicate.apply(captureSpecification.getCaptureSpecification().getContextFilter());
	}

	@Override
	public Object getData() {
		return friendly(predicate().getOperator());
	}

	@Override
	public void setDataToModel(String data) {
		predicate().setOperator(operator(data));
	}

	@Override
	public String[] getChoices() {
		return friendly(predicate().getFilterValueValidatorOnly().getValidValues().isEmpty() ? DLinkCaptureOperator.TEXT_OPERATORS
				: DLinkCaptureOperator.LIST_OPERATORS);
	}
}
