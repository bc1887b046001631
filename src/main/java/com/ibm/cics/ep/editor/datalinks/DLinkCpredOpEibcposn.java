/*
 * Binds the operator of the EIBCPOSN numeric context predicate to a combo box that offers the
 * numeric comparisons, without the starts-with operators. The predicate is fetched through the
 * capture specification on every call rather than kept in a field.
 */
package com.ibm.cics.ep.editor.datalinks;

import static com.ibm.cics.ep.model.eventbinding.capture.FilterOperator.*;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.NumericPredicate;

/**
 * The operator of the EIBCPOSN (cursor position) context predicate: the numeric comparisons.
 */
public class DLinkCpredOpEibcposn extends DataLink {

	private static final FilterOperator[] NUMERIC_OPERATORS = { OFF, EQ, NEQ, GT, GTE, LT, LTE };

	private final EMCaptureSpecification captureSpecification;

	public DLinkCpredOpEibcposn(EMEventBinding eventBinding, EMCaptureSpecification captureSpecification) {
		super(eventBinding);
		this.captureSpecification = captureSpecification;
	}

	private NumericPredicate predicate() {
		return captureSpecification.getCaptureSpecification().getContextFilter().getEibcposn();
	}

	@Override
	public Object getData() {
		return friendly(predicate().getOperator());
	}

	@Override
	public void setDataToModel(String data) {
		// operator turns the friendly combo text back into a raw FilterOperator name. A string
		// that matches no constant makes FilterOperator.valueOf throw IllegalArgumentException.
		predicate().setOperator(operator(data));
	}

	@Override
	public String[] getChoices() {
		return friendly(NUMERIC_OPERATORS);
	}
}
