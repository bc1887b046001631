/*
 * Binds a keyword predicate's free-text filter value to a text control. A null value shows as "",
 * and the typed text goes unchanged to both the predicate's validator and the model.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordPredicate;

/**
 * The free text value of a capture point's keyword predicate, checked by the predicate's validator.
 */
public class DLinkCaptureTextValue extends DataLink {

	private final KeywordPredicate keywordPredicate;

	public DLinkCaptureTextValue(EMEventBinding eventBinding, KeywordPredicate keywordPredicate) {
		super(eventBinding);
		this.keywordPredicate = keywordPredicate;
	}

	@Override
	public Object getData() {
		return text(keywordPredicate.getFilterValue());
	}

	@Override
	public void setDataToModel(String data) {
		// The text is stored as typed, so clearing the control stores "" rather than null.
		keywordPredicate.setFilterValue(data);
	}

	@Override
	public String validate(String data) {
		return keywordPredicate.getFilterValueValidator().validate(data);
	}
}
