package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.editor.model.EMEventSpecification;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.IExpansionListener;

/**
 * The information sources tab of a capture specification.
 */
public class InformationSourcesComposite extends Composite {

	public InformationSourcesComposite(Composite parent, int style, EditorMediator editorMediator, IMessageController messageController,
			CaptureSpecificationComposite owner) {
		super(parent, style);
	}

	public void changeCapturePointLabel(String description) {
	}

	public void setUp(EMEventBinding eMeventBinding, EMEventSpecification eMeventSpecification, EMCaptureSpecification eMcaptureSpecification) {
	}

	public void setExpansionListener(IExpansionListener expansionListener) {
	}
}
