package com.ibm.cics.eclipse.common.ui;

import java.util.function.Supplier;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for the SDK class of the same name, written from its callers: gives an input
 * control the accessible name of its label.
 */
public class TextInput {

	/** The control's accessible name is the label's current text (without mnemonic or colon). */
	public static void setAccessibleLabel(Control control, Label label) {
		setAccessibleName(control, () -> label.isDisposed() ? null : label.getText());
	}

	public static void setAccessibleLabel(Control control, String label) {
		setAccessibleName(control, () -> label);
	}

	private static void setAccessibleName(Control control, Supplier<String> name) {
		control.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				String text = name.get();
				if (text != null) {
					e.result = text.replace("&", "").replaceFirst(":\\s*$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}
			}
		});
	}
}
