/*
 * Binds a keyword predicate's filter value to a combo box. For a percent predicate, the value is
 * shown with a trailing percent sign, and toModel removes that sign before the value reaches the
 * validator or the model. getChoices builds its items from the validator's valid values in the
 * same shown form, so a chosen item maps back to a listed value.
 */
package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordPredicate;

import java.util.List;

/**
 * The value of a capture point's keyword predicate that has a list of valid values. A percent
 * predicate shows its value with a "%" (model "60", control "60%").
 */
public class DLinkCaptureComboValue extends DataLink {

	private static final String PERCENT = "%"; //$NON-NLS-1$

	private final KeywordPredicate keywordPredicate;

	public DLinkCaptureComboValue(EMEventBinding eventBinding, KeywordPredicate keywordPredicate) {
		super(eventBinding);
		this.keywordPredicate = keywordPredicate;
	}

	@Override
	public Object getData() {
		String value = text(keywordPredicate.getFilterValue());
		// The sign is added only to a non-empty value, so an unset value shows as "" rather than
		// "%".
		return keywordPredicate.isPercent() && value.length() > 0 ? value + PERCENT : value;
	}

	@Override
	public void setDataToModel(String data) {
		keywordPredicate.setFilterValue(toModel(data));
	}

	@Override
	public String validate(String data) {
		return keywordPredicate.getFilterValueValidator().validate(toModel(data));
	}

	@Override
	public String[] getChoices() {
		List<String> values = keywordPredicate.getFilterValueValidator().getValidValues();
		String[] choices = new String[values.size()];
		for (int i = 0; i < choices.length; i++) {
			choices[i] = keywordPredicate.isPercent() ? values.get(i) + PERCENT : values.get(i);
		}
		return choices;
	}

	private String toModel(String data) {
		// Only one trailing sign is removed. For a percent predicate "60%" becomes "60" and "60"
		// stays "60". A predicate that is not a percent predicate keeps "60%" as typed.
		return keywordPredicate.isPercent() && data.endsWith(PERCENT) ? data.substring(0, data.length() - 1) : data;
	}
}
