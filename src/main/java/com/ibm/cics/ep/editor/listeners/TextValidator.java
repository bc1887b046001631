package com.ibm.cics.ep.editor.listeners;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.datalinks.DataLink;
import com.ibm.cics.ep.editor.datalinks.ModelLink;

import org.eclipse.swt.widgets.Text;

/**
 * Checks a Text against its data link's rules and reports or clears the error on the Text. A
 * disabled Text is not in use, so it never shows an error.
 */
public class TextValidator {

	private final DataLink dataLink;
	private final Text text;
	private final IMessageController messageController;

	public TextValidator(DataLink dataLink, Text text, IMessageController messageController) {
		this.dataLink = dataLink;
		this.text = text;
		this.messageController = messageController;
	}

	public void validate() {
		String error = text.isEnabled() ? dataLink.validate(text.getText()) : null;
		ModelLink.report(text, error, messageController);
	}
}
