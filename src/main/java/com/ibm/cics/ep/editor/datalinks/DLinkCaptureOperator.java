package com.ibm.cics.ep.editor.datalinks;

import static com.ibm.cics.ep.model.eventbinding.capture.FilterOperator.*;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordPredicate;

/**
 * The operator of a capture point's keyword predicate. A percent predicate offers goes higher
 * than / goes lower than, a predicate with a list of valid values equals / does not equal, any
 * other predicate all the text comparisons.
 */
public class DLinkCaptureOperator extends DataLink {

	static final FilterOperator[] TEXT_OPERATORS = { OFF, EQ, NEQ, SW, DNSW, GT, GTE, LT, LTE };
	static final FilterOperator[] LIST_OPERATORS = { OFF, EQ, NEQ };
	private static final FilterOperator[] PERCENT_OPERATORS = { OFF, GHT, GLT };

	private final KeywordPredicate keywordPredicate;

	public DLinkCaptureOperator(EMEventBinding eventBinding, KeywordPredicate keywordPredicate) {
		super(eventBinding);
		this.keywordPredicate = keywordPredicate;
	}

	@Override
	public Object getData() {
		return friendly(keywordPredicate.getFilterOperator());
	}

	@Override
	public void setDataToModel(String data) {
		keywordPredicate.setFilterOperator(operator(data));
	}

	@Override
	public String[] getChoices() {
		if (keywordPredicate.isPercent()) {
			return friendly(PERCENT_OPERATORS);
		}
		return friendly(keywordPredicate.getFilterValueValidator().getValidValues().isEmpty() ? TEXT_OPERATORS : LIST_OPERATORS);
	}
}
