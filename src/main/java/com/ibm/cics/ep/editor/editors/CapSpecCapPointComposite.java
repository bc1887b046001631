package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.IExpansionListener;

/**
 * The capture point tab of a capture specification.
 */
public class CapSpecCapPointComposite extends Composite {

	public CapSpecCapPointComposite(Composite parent, int style, Composite aComposite, EditorMediator editorMediator,
			IMessageController messageController, EMCaptureSpecification eMcaptureSpecification, CaptureSpecificationComposite owner) {
		super(parent, style);
	}

	public void selectCapturePointInListboxes() {
	}

	public void changeCapturePointLabel(String description) {
	}

	public void editCaptureSpecName() {
	}

	public void copyThisCaptureSpecification() {
	}

	public String getCurrentCapturePointSelected() {
		return ""; //$NON-NLS-1$
	}

	public void updateControls() {
	}

	public void setExpansionListener(IExpansionListener expansionListener) {
	}
}
