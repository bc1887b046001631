package com.ibm.cics.ep.editor.pages;

import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.ep.editor.editors.CaptureSpecificationComposite;
import com.ibm.cics.ep.editor.editors.EventBindingEditor;
import com.ibm.cics.ep.editor.model.EMCaptureSpecification;
import com.ibm.cics.ep.editor.model.EMEventSpecification;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;

import org.eclipse.swt.widgets.Composite;

/**
 * The Specification page: a tree of the event specifications and their capture specifications, and
 * the details of the one selected
 */
public class SpecPageSimple extends EditorPage {

	private CaptureSpecificationComposite captureSpecificationComposite;

	public SpecPageSimple(EventBindingEditor editor, String pageId, String title) {
		super(editor, pageId, title, null);
	}

	@Override
	protected void createContents(Composite body) {
	}

	public void addEventSpecificationToTree(EMEventSpecification eventSpecification) {
	}

	public void removeEventSpecificationFromTree(EMEventSpecification eventSpecification) {
	}

	public void switchToEvent(EMEventSpecification eventSpecification) {
	}

	public void switchToEventCapture(EventCaptureSpecification captureSpecification) {
	}

	public EMEventSpecification getSelectedEventSpecification() {
		return null;
	}

	public void selectCaptureSpecificationTab(int index) {
		if (captureSpecificationComposite != null)
			captureSpecificationComposite.selectTab(index);
	}

	public boolean isDisplayingCaptureSpec(EMCaptureSpecification captureSpecification) {
		return captureSpecificationComposite != null && captureSpecificationComposite.isDisplaying(captureSpecification);
	}

	public void layoutClient(boolean changed) {
	}

	public CaptureSpecificationComposite getCaptureSpecificationComposite() {
		return captureSpecificationComposite;
	}

	public void addCaptureSpecificationToTree(EMCaptureSpecification captureSpecification, EMEventSpecification eventSpecification) {
	}

	public void removeCaptureSpecFromTree(EMEventSpecification eventSpecification, EMCaptureSpecification captureSpecification) {
	}
}
