package com.ibm.cics.ep.model.eventbinding.capture;

/**
 * The capture point keywords an information source can capture. Each capture point lists the
 * ones it offers in capturepoints.txt.
 */
public enum KeywordCaptureSources {
	ABCODE, DB2GROUPID, DB2ID, DB2RELEASE, DSNAME, ENABLESTATUS, FILE, FROM_ACTIVE, FROM_CONNECTST, FROM_ENABLESTATUS, FROM_OPENSTATUS,
	FROM_TASKS, INSERT1, INSERT2, INSERT3, INSERT4, MAXACTIVE, MAXTASKS, OPENSTATUS, PERCENT_MAXACTIVE, PERCENT_MAXTASKS, PROGRAM,
	TO_ACTIVE, TO_CONNECTST, TO_ENABLESTATUS, TO_OPENSTATUS, TO_TASKS, TRANCLASS, TRANSACTION, USERID
}
