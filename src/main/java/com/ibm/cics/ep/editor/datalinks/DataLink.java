package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.RawFriendly;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.resource.EditorMessages;

/**
 * Joins one value of the event binding model to one control. getData gives the value as the
 * control shows it (friendly text for Text and Combo, Boolean for a Button, Integer for a
 * Spinner), setDataToModel writes a value in that form back into the model, and validate checks a
 * value before it is written. ModelLink binds a link to its control.
 */
public abstract class DataLink {

	protected final EMEventBinding eventBinding;

	protected DataLink(EMEventBinding eventBinding) {
		this.eventBinding = eventBinding;
	}

	/**
	 * @return the model value as the control shows it
	 */
	public abstract Object getData();

	/**
	 * Writes a value, in the form getData returns, into the model without marking the editor dirty.
	 */
	public abstract void setDataToModel(String data);

	/**
	 * @param data
	 *            the new value, in the form getData returns
	 * @param updateModel
	 *            true writes the value into the model and marks the editor dirty; false leaves
	 *            the model as it is
	 */
	public void setData(String data, boolean updateModel) {
		if (updateModel) {
			setDataToModel(data);
			eventBinding.setDirty();
		}
	}

	/**
	 * @return the error text for a value the model must not take, or null when it is valid
	 */
	public String validate(String data) {
		return null;
	}

	/**
	 * @return the items a combo bound to this link offers, or null when the link has no fixed list
	 */
	public String[] getChoices() {
		return null;
	}

	/**
	 * @return the raw model value in its friendly form, "" for null
	 */
	protected static String friendly(String raw) {
		return raw == null ? "" : RawFriendly.rawValueToFriendlyString(raw); //$NON-NLS-1$
	}

	/**
	 * @return the raw model value of a friendly value, null for "" (unset)
	 */
	protected static String raw(String friendly) {
		return friendly == null || friendly.length() == 0 ? null : RawFriendly.friendlyStringToRawValue(friendly);
	}

	/**
	 * @return the value, "" for null
	 */
	protected static String text(String value) {
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * @return the friendly forms of raw values
	 */
	protected static String[] friendly(String[] raws) {
		String[] result = new String[raws.length];
		for (int i = 0; i < raws.length; i++) {
			result[i] = friendly(raws[i]);
		}
		return result;
	}

	/**
	 * @return the friendly form of an operator
	 */
	protected static String friendly(FilterOperator operator) {
		return RawFriendly.rawValueToFriendlyString(operator.name());
	}

	/**
	 * @return the friendly forms of operators
	 */
	protected static String[] friendly(FilterOperator... operators) {
		String[] result = new String[operators.length];
		for (int i = 0; i < operators.length; i++) {
			result[i] = friendly(operators[i]);
		}
		return result;
	}

	/**
	 * @return the operator of a friendly operator string
	 */
	protected static FilterOperator operator(String friendly) {
		return FilterOperator.valueOf(RawFriendly.friendlyStringToRawValue(friendly));
	}

	/**
	 * Makes the adapter that was just edited the dispatcher's adapter.
	 */
	protected void dispatchTo(EventAdapter adapter) {
		eventBinding.getModelEventBinding().getEventDispatcherSpecification().setDispatcherAdapter(adapter);
	}

	/**
	 * A CICS resource name: 1 to maxLength of the characters CICS allows in names (letters, digits
	 * and $@#./_%&?!:|"=,;<>), or empty when optional.
	 * 
	 * @return the error text, or null when the name is valid
	 */
	protected static String checkCicsName(String data, int maxLength, boolean required) {
		if (data.length() == 0) {
			return required ? EditorMessages.getString("DataLink.Required") : null; //$NON-NLS-1$
		}
		if (data.length() > maxLength) {
			return EditorMessages.getString("DataLink.TooLong", new Object[] { Integer.valueOf(maxLength) }); //$NON-NLS-1$
		}
		if (!data.matches("[A-Za-z0-9$@#./_%&?!:|\"=,;<>]+")) { //$NON-NLS-1$
			return EditorMessages.getString("DataLink.BadCharacter", new Object[] { data }); //$NON-NLS-1$
		}
		return null;
	}
}
