package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * The task context values an information source can capture.
 */
public enum ContextCaptureSources {
	PROGRAM, TRANSACTION, USERID, TASK, TERMINAL
}
