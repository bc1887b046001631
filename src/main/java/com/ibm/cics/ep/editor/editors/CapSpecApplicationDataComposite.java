package com.ibm.cics.ep.editor.editors;

import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventBinding;

import org.eclipse.swt.widgets.Composite;

/**
 * The application data filters of a capture specification.
 */
public class CapSpecApplicationDataComposite extends Composite {

	public CapSpecApplicationDataComposite(Composite parent, int style, EditorMediator editorMediator) {
		super(parent, style);
	}

	public void setAppDataInUse(boolean inUse) {
	}

	public void setUp(EMCaptureSpecification eMcaptureSpecification, EMEventBinding eMeventBinding) {
	}
}
