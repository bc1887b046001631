package com.ibm.cics.ep.editor.editors;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * An undoable edit of the event binding. EditorMediator.execute sets the mediator and the editor's
 * undo context, then runs it through the workbench operation history, which calls execute, undo
 * and redo.
 */
public abstract class Operation extends AbstractOperation {

	protected EditorMediator editorMediator;

	public Operation(String label) {
		super(label);
	}

	public void setEditorMediator(EditorMediator editorMediator) {
		this.editorMediator = editorMediator;
	}

	public abstract void execute() throws ExecutionException;

	public abstract void undo() throws ExecutionException;

	public abstract void redo() throws ExecutionException;

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		execute();
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		undo();
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		redo();
		return Status.OK_STATUS;
	}
}
