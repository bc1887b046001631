package com.ibm.cics.ep.editor.datalinks;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.editors.Operation;
import com.ibm.cics.ep.resource.EditorMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Binds a control (Text, Combo, Button or Spinner) to a data link: the control shows the link's
 * value, and each change the user makes is validated, its error reported on the control (or
 * cleared), and a valid value written to the model as an undoable operation. Undo and redo put the
 * model and the control back. The binding is kept as the control's data.
 */
public class ModelLink implements IModelLink {

	/** Key of the control data that names the field in error messages. */
	public static final String ERROR_NAME = "ERROR_NAME"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ModelLink.class.getPackage().getName());

	private final Control control;
	private final Label label;
	private final DataLink dataLink;
	private final IMessageController messageController;
	/** True while the control is being set from the model, when its events are not user changes. */
	private boolean refreshing = false;

	private ModelLink(Control control, Label label, DataLink dataLink, IMessageController messageController) {
		this.control = control;
		this.label = label;
		this.dataLink = dataLink;
		this.messageController = messageController;
	}

	/**
	 * Binds the control to the data link. Binding a control again to the same link returns the
	 * existing binding.
	 * 
	 * @param label
	 *            the control's label, which names the field in error messages; may be null
	 */
	public static ModelLink create(Control control, Label label, DataLink dataLink, IMessageController messageController) {
		if (control.getData() instanceof ModelLink && ((ModelLink) control.getData()).dataLink == dataLink) {
			return (ModelLink) control.getData();
		}
		final ModelLink modelLink = new ModelLink(control, label, dataLink, messageController);
		control.setData(modelLink);
		if (control instanceof Combo && dataLink.getChoices() != null) {
			((Combo) control).setItems(dataLink.getChoices());
		}
		if (control instanceof Spinner) {
			// A new Spinner stops at 100; the link's validate sets the real limits.
			((Spinner) control).setMaximum(Short.MAX_VALUE);
		}
		modelLink.refresh();
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				modelLink.userChanged();
			}
		};
		// Text, Spinner and editable Combo report typing; read-only Combo and Button report the
		// user's choice only, not values that the program sets.
		boolean typed = control instanceof Text || control instanceof Spinner
				|| (control instanceof Combo && (control.getStyle() & SWT.READ_ONLY) == 0);
		control.addListener(typed ? SWT.Modify : SWT.Selection, listener);
		return modelLink;
	}

	public DataLink getDataLink() {
		return dataLink;
	}

	/**
	 * Reports a validation error on the control, named by its field name, or clears it when error
	 * is null.
	 */
	public static void report(Control control, String error, IMessageController messageController) {
		if (error == null) {
			messageController.clearError(control);
			return;
		}
		String name = fieldName(control);
		if (name.length() > 0) {
			error = EditorMessages.getString("ModelLink.Error", new Object[] { name, error }); //$NON-NLS-1$
		}
		messageController.addError(control, error);
	}

	/**
	 * @return the control's ERROR_NAME data, else the text of its binding's label, else ""
	 */
	private static String fieldName(Control control) {
		String name = (String) control.getData(ERROR_NAME);
		if (name == null && control.getData() instanceof ModelLink && ((ModelLink) control.getData()).label != null) {
			name = ((ModelLink) control.getData()).label.getText().replace("*", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name == null ? "" : name; //$NON-NLS-1$
	}

	/**
	 * Shows the model value in the control.
	 */
	private void refresh() {
		refreshing = true;
		try {
			Object data = dataLink.getData();
			if (control instanceof Text) {
				((Text) control).setText((String) data);
			} else if (control instanceof Combo) {
				Combo combo = (Combo) control;
				combo.setText((String) data);
				// a read-only combo ignores a text that is not one of its items
				if ((combo.getStyle() & SWT.READ_ONLY) != 0 && combo.indexOf((String) data) < 0) {
					combo.deselectAll();
				}
			} else if (control instanceof Button) {
				((Button) control).setSelection(((Boolean) data).booleanValue());
			} else if (control instanceof Spinner) {
				((Spinner) control).setSelection(((Integer) data).intValue());
			}
		} finally {
			refreshing = false;
		}
		validate();
	}

	/**
	 * Reports the control's value again: its error, or none while the control is disabled.
	 */
	public void validate() {
		report(control, control.isEnabled() ? dataLink.validate(getControlValue()) : null, messageController);
	}

	/**
	 * @return the control's value in the form setData takes
	 */
	private String getControlValue() {
		if (control instanceof Text) {
			return ((Text) control).getText();
		} else if (control instanceof Combo) {
			return ((Combo) control).getText();
		} else if (control instanceof Button) {
			return String.valueOf(((Button) control).getSelection());
		} else {
			return String.valueOf(((Spinner) control).getSelection());
		}
	}

	private void userChanged() {
		if (refreshing) {
			return;
		}
		final String newValue = getControlValue();
		String error = control.isEnabled() ? dataLink.validate(newValue) : null;
		report(control, error, messageController);
		final String oldValue = String.valueOf(dataLink.getData());
		if (error != null || newValue.equals(oldValue)) {
			return;
		}
		Operation operation = new Operation(EditorMessages.getString("ModelLink.Operation", new Object[] { fieldName(control) })) { //$NON-NLS-1$
			@Override
			public void execute() throws ExecutionException {
				// The control already shows the new value.
				dataLink.setData(newValue, true);
			}

			@Override
			public void undo() throws ExecutionException {
				dataLink.setData(oldValue, true);
				refreshControl();
			}

			@Override
			public void redo() throws ExecutionException {
				dataLink.setData(newValue, true);
				refreshControl();
			}
		};
		try {
			dataLink.eventBinding.getEditorMediator().execute(operation);
		} catch (ExecutionException e) {
			logger.logp(Level.SEVERE, ModelLink.class.getName(), "userChanged", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * After undo or redo: shows the model value and lets the control's other selection listeners
	 * (which enable the controls that depend on it) see the change.
	 */
	private void refreshControl() {
		if (!control.isDisposed()) {
			refresh();
			if (control instanceof Combo || control instanceof Button) {
				refreshing = true;
				try {
					control.notifyListeners(SWT.Selection, new Event());
				} finally {
					refreshing = false;
				}
			}
		}
	}
}
