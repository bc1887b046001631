package com.ibm.cics.ep.editor.pages;

import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.ep.editor.editors.EventBindingEditor;
import com.ibm.cics.ep.editor.model.EMEventSpecification;

import org.eclipse.swt.widgets.Composite;

/**
 * The Binding page: description, user tag, event specifications and adapter choice of the binding
 */
public class EventBindingPage extends EditorPage {

	public EventBindingPage(EventBindingEditor editor, String pageId, String title) {
		super(editor, pageId, title, null);
	}

	@Override
	protected void createContents(Composite body) {
	}

	public void addEventSpecificationToTable(EMEventSpecification eventSpecification) {
	}

	public void removeEventSpecificationFromTreeOnly(String eventSpecificationName) {
	}
}
