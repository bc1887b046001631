package com.ibm.cics.ep.editor.listeners;

import com.ibm.cics.ep.editor.editors.EventBindingEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.ui.IFileEditorInput;

/**
 * Closes the editor when its file goes away: when the file is deleted (or moved), or its project is
 * closed or deleted.
 */
public class ResourceChangeListener implements IResourceChangeListener {

	private final EventBindingEditor editor;

	public ResourceChangeListener(EventBindingEditor editor) {
		this.editor = editor;
	}

	public void resourceChanged(IResourceChangeEvent event) {
		if (!(editor.getEditorInput() instanceof IFileEditorInput)) {
			return;
		}
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		switch (event.getType()) {
		case IResourceChangeEvent.PRE_CLOSE:
		case IResourceChangeEvent.PRE_DELETE:
			// The event's resource is the project being closed or deleted.
			if (file.getProject().equals(event.getResource())) {
				editor.partRemoved(file.getFullPath());
			}
			break;
		case IResourceChangeEvent.POST_CHANGE:
			IResourceDelta delta = event.getDelta() == null ? null : event.getDelta().findMember(file.getFullPath());
			if (delta != null && delta.getKind() == IResourceDelta.REMOVED) {
				editor.partRemoved(file.getFullPath());
			}
			break;
		default:
			break;
		}
	}
}
