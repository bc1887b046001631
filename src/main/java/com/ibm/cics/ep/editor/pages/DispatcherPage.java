package com.ibm.cics.ep.editor.pages;

import com.ibm.cics.eclipse.common.editor.EditorPage;
import com.ibm.cics.ep.editor.editors.EventBindingEditor;

import org.eclipse.swt.widgets.Composite;

/**
 * The Dispatcher page: the adapter that emits the captured events and its settings
 */
public class DispatcherPage extends EditorPage {

	public DispatcherPage(EventBindingEditor editor, String pageId, String title) {
		super(editor, pageId, title, null);
	}

	@Override
	protected void createContents(Composite body) {
	}
}
