package com.ibm.cics.eclipse.common.editor;

/**
 * Stand-in for the SDK interface of the same name, written from its callers: an error that
 * the editor shows on its status line.
 */
public interface IError {

	String getMessage();
}
