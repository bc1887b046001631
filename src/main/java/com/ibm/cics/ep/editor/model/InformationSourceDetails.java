package com.ibm.cics.ep.editor.model;

import com.ibm.cics.ep.editor.editors.EditorMediator;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.ObjectFactory;
import com.ibm.cics.ep.model.eventbinding.capture.ContextCapture;
import com.ibm.cics.ep.model.eventbinding.capture.DataCapture;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordCapture;

/**
 * Where a capture specification takes the value of one information item from: a context value,
 * a command option (keyword) or application data. It is read from a capture specification when
 * made; updateModel then writes the kind chosen after the edit into the capture specification set
 * last (by default the same one), in place of the kind it had before.
 */
public class InformationSourceDetails {

	/**
	 * The kinds of information source; UNKNOWN when the item has none.
	 */
	public enum AvailableDataType {
		UNKNOWN, CONTEXT, COMMAND_OPTION, APPLICATION_DATA
	}

	private final EventInformationItem item;
	private final EditorMediator editorMediator;
	private EventCaptureSpecification captureSpecification;
	private AvailableDataType availableTypeBeforeEdit = AvailableDataType.UNKNOWN;
	private AvailableDataType availableTypeAfterEdit = AvailableDataType.UNKNOWN;
	/** The item's source of each kind, as read; null when it has none of that kind. */
	private ContextCapture contextCapture;
	private KeywordCapture keywordCapture;
	private DataCapture dataCapture;

	public InformationSourceDetails(EventInformationItem item, EventCaptureSpecification captureSpecification, EditorMediator editorMediator) {
		this.item = item;
		this.captureSpecification = captureSpecification;
		this.editorMediator = editorMediator;
		String name = item.getName();
		for (ContextCapture capture : captureSpecification.getContextCaptureList()) {
			if (name.equals(capture.getEventItemName())) {
				contextCapture = capture;
				availableTypeBeforeEdit = AvailableDataType.CONTEXT;
			}
		}
		for (KeywordCapture capture : captureSpecification.getKeywordCaptureList()) {
			if (name.equals(capture.getEventItemName())) {
				keywordCapture = capture;
				availableTypeBeforeEdit = AvailableDataType.COMMAND_OPTION;
			}
		}
		for (DataCapture capture : captureSpecification.getDataCaptureList()) {
			if (name.equals(capture.getEventItemName())) {
				dataCapture = capture;
				availableTypeBeforeEdit = AvailableDataType.APPLICATION_DATA;
			}
		}
		availableTypeAfterEdit = availableTypeBeforeEdit;
	}

	/**
	 * @param captureSpecification
	 *            the capture specification that updateModel writes to
	 */
	public void setCaptureSpecification(EventCaptureSpecification captureSpecification) {
		this.captureSpecification = captureSpecification;
	}

	public AvailableDataType getAvailableTypeBeforeEdit() {
		return availableTypeBeforeEdit;
	}

	public void setAvailableTypeBeforeEdit(AvailableDataType type) {
		availableTypeBeforeEdit = type;
	}

	public void setAvailableTypeAfterEdit(AvailableDataType type) {
		availableTypeAfterEdit = type;
	}

	/**
	 * Removes the item's source of the before-edit kind from the capture specification and adds
	 * one of the after-edit kind: a copy of the source of that kind read at the start, or a new,
	 * empty one.
	 */
	public void updateModel() {
		final String name = item.getName();
		switch (availableTypeBeforeEdit) {
		case CONTEXT:
			captureSpecification.getContextCaptureList().removeIf(c -> name.equals(c.getEventItemName()));
			break;
		case COMMAND_OPTION:
			captureSpecification.getKeywordCaptureList().removeIf(c -> name.equals(c.getEventItemName()));
			break;
		case APPLICATION_DATA:
			captureSpecification.getDataCaptureList().removeIf(c -> name.equals(c.getEventItemName()));
			break;
		default:
			break;
		}
		ObjectFactory factory = editorMediator.getEMEventBinding().getObjectFactory();
		switch (availableTypeAfterEdit) {
		case CONTEXT:
			ContextCapture context = factory.createContextCapture(name);
			if (contextCapture != null) {
				context.setSource(contextCapture.getSource());
				context.setFormatdataType(contextCapture.getFormatdataType());
				context.setFormatlength(contextCapture.getFormatlength());
			}
			captureSpecification.addContextCapture(context);
			break;
		case COMMAND_OPTION:
			KeywordCapture keyword = factory.createKeywordCapture(name);
			if (keywordCapture != null) {
				keyword.setSource(keywordCapture.getSource());
				keyword.setFormatdataType(keywordCapture.getFormatdataType());
				keyword.setFormatlength(keywordCapture.getFormatlength());
			}
			captureSpecification.addKeywordCapture(keyword);
			break;
		case APPLICATION_DATA:
			DataCapture data = factory.createDataCapture(name);
			if (dataCapture != null) {
				data.setSource(dataCapture.getSource());
				data.setOffset(dataCapture.getOffset());
				data.setCaptureLength(dataCapture.getCaptureLength());
				data.setCaptureDataType(dataCapture.getCaptureDataType());
				data.setCodepage(dataCapture.getCodepage());
				data.setFormatdataType(dataCapture.getFormatdataType());
				data.setFormatlength(dataCapture.getFormatlength());
				data.setLanguageVariableName(dataCapture.getLanguageVariableName());
				data.setLanguageStructureName(dataCapture.getLanguageStructureName());
				data.setLanguageStructureFilename(dataCapture.getLanguageStructureFilename());
			}
			captureSpecification.addDataCapture(data);
			break;
		default:
			break;
		}
		availableTypeBeforeEdit = availableTypeAfterEdit;
	}
}
