package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.datalinks.DLinkCaptureSpecName;
import com.ibm.cics.ep.editor.datalinks.DLinkCapturePoint;
import com.ibm.cics.ep.editor.datalinks.DLinkCpredOperator;
import com.ibm.cics.ep.editor.datalinks.DLinkCpredValue;
import com.ibm.cics.ep.editor.datalinks.DataLink;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.capture.ContextFilter;

import java.util.List;

/**
 * The editor's view of one capture specification. Undo and redo may swap in another copy of the
 * model object (setCaptureSpecification); the links always work on the current one.
 */
public class EMCaptureSpecification {

	private final EMEventBinding eventBinding;
	private EventCaptureSpecification captureSpecification;
	private DataLink name;
	private DataLink capturePoint;
	private DataLink transIdOperator;
	private DataLink transIdValue;
	private DataLink userIdOperator;
	private DataLink userId;
	private DataLink curProgramOperator;
	private DataLink curProgram;
	private DataLink cmdRespOperator;
	private DataLink cmdResp;

	public EMCaptureSpecification(EMEventBinding eventBinding, EventCaptureSpecification captureSpecification) {
		this.eventBinding = eventBinding;
		this.captureSpecification = captureSpecification;
	}

	public EventCaptureSpecification getCaptureSpecification() {
		return captureSpecification;
	}

	public void setCaptureSpecification(EventCaptureSpecification captureSpecification) {
		// The event specification holds the new object in place of the old one, so that Save
		// writes what the editor shows after an undo or redo.
		EventSpecification parent = this.captureSpecification.getParent();
		if (parent != null) {
			List<EventCaptureSpecification> list = parent.getEventCaptureSpecificationList();
			int index = list.indexOf(this.captureSpecification);
			if (index >= 0) {
				list.set(index, captureSpecification);
			}
		}
		this.captureSpecification = captureSpecification;
	}

	/**
	 * @return the link to the capture specification's name
	 */
	public DataLink getName() {
		if (name == null) {
			name = new DLinkCaptureSpecName(eventBinding, this);
		}
		return name;
	}

	/**
	 * @return the link to the capture point: getData is the raw location name, e.g. LINK_PROGRAM
	 */
	public DataLink getCapturePoint() {
		if (capturePoint == null) {
			capturePoint = new DLinkCapturePoint(eventBinding, this);
		}
		return capturePoint;
	}

	public DataLink getContextPredTransIdOperator() {
		if (transIdOperator == null) {
			transIdOperator = new DLinkCpredOperator(eventBinding, this, ContextFilter::getTransactionId);
		}
		return transIdOperator;
	}

	public DataLink getContextPredTransIdValue() {
		if (transIdValue == null) {
			transIdValue = new DLinkCpredValue(eventBinding, this, ContextFilter::getTransactionId);
		}
		return transIdValue;
	}

	public DataLink getContextPredUserIdOperator() {
		if (userIdOperator == null) {
			userIdOperator = new DLinkCpredOperator(eventBinding, this, ContextFilter::getUserId);
		}
		return userIdOperator;
	}

	public DataLink getContextPredUserId() {
		if (userId == null) {
			userId = new DLinkCpredValue(eventBinding, this, ContextFilter::getUserId);
		}
		return userId;
	}

	public DataLink getContextPredCurProgramOperator() {
		if (curProgramOperator == null) {
			curProgramOperator = new DLinkCpredOperator(eventBinding, this, ContextFilter::getCurrentProgram);
		}
		return curProgramOperator;
	}

	public DataLink getContextPredCurProgram() {
		if (curProgram == null) {
			curProgram = new DLinkCpredValue(eventBinding, this, ContextFilter::getCurrentProgram);
		}
		return curProgram;
	}

	public DataLink getContextPredCmdRespOperator() {
		if (cmdRespOperator == null) {
			cmdRespOperator = new DLinkCpredOperator(eventBinding, this, ContextFilter::getCommandResp);
		}
		return cmdRespOperator;
	}

	public DataLink getContextPredCmdResp() {
		if (cmdResp == null) {
			cmdResp = new DLinkCpredValue(eventBinding, this, ContextFilter::getCommandResp);
		}
		return cmdResp;
	}
}
