package com.ibm.cics.ep.model.eventbinding.exporters;

import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.FormatDataType;
import com.ibm.cics.ep.resource.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes one XML schema per exportable event specification and data format: file
 * <code>&lt;event specification&gt;_&lt;format&gt;.xsd</code> in the export folder. The schema
 * declares an element named after the event specification whose content is its information
 * items in order. The formats differ only in file name and target namespace.
 */
public class ExportController {

	private static final String PLUGIN_ID = "com.ibm.cics.ep.editor"; //$NON-NLS-1$
	private static final String XS = XMLConstants.W3C_XML_SCHEMA_NS_URI;
	private static final String NAMESPACE_PREFIX = "urn:eventschema:"; //$NON-NLS-1$

	/**
	 * @return the paths of the schema files that already exist in the export folder
	 * @throws ExportException if an exportable is not an event specification
	 */
	public List<String> getFileNamesToBeOverwritten(SchemaExportOptions options) throws ExportException {
		List<String> existing = new ArrayList<String>();
		for (Object exportable : options.getExportables()) {
			EventSpecification eventSpecification = eventSpecification(exportable);
			for (String format : options.getDataFormats()) {
				File file = schemaFile(options, eventSpecification, format);
				if (file.exists()) {
					existing.add(file.getPath());
				}
			}
		}
		return existing;
	}

	/**
	 * Writes the schema files, replacing existing ones.
	 * 
	 * @return a status with one child per file: INFO when written, ERROR (with the reason) when not
	 */
	public MultiStatus exportSchemas(SchemaExportOptions options) {
		MultiStatus result = new MultiStatus(PLUGIN_ID, 0, options.multiStatusMessage, null);
		for (Object exportable : options.getExportables()) {
			for (String format : options.getDataFormats()) {
				String path = String.valueOf(exportable);
				try {
					EventSpecification eventSpecification = eventSpecification(exportable);
					File file = schemaFile(options, eventSpecification, format);
					path = file.getPath();
					write(schema(eventSpecification, format), file);
					result.add(new Status(IStatus.INFO, PLUGIN_ID, MessageFormat.format(options.exportedFileMessage, path)));
				} catch (Exception e) {
					result.add(new Status(IStatus.ERROR, PLUGIN_ID,
							MessageFormat.format(options.failedFileMessage, path, e.getLocalizedMessage()), e));
				}
			}
		}
		return result;
	}

	private static EventSpecification eventSpecification(Object exportable) throws ExportException {
		if (exportable instanceof EventSpecification) {
			return (EventSpecification) exportable;
		}
		throw new ExportException(Messages.getString("SchemaExport.UnknownItem")); //$NON-NLS-1$
	}

	private static File schemaFile(SchemaExportOptions options, EventSpecification eventSpecification, String format) {
		return new File(options.exportDirectory, eventSpecification.getName() + "_" + format + ".xsd"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds the schema: text items are strings of at most their length, numeric items decimals of
	 * their length in digits with their precision as fraction digits.
	 */
	private static Document schema(EventSpecification eventSpecification, String format) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().newDocument();
		Element schema = document.createElementNS(XS, "xs:schema"); //$NON-NLS-1$
		document.appendChild(schema);
		schema.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xs", XS); //$NON-NLS-1$
		schema.setAttribute("targetNamespace", NAMESPACE_PREFIX + format + ":" + eventSpecification.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		schema.setAttribute("elementFormDefault", "qualified"); //$NON-NLS-1$ //$NON-NLS-2$
		Element event = add(schema, "element", "name", eventSpecification.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		Element sequence = add(add(event, "complexType", null, null), "sequence", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		for (EventInformationItem item : eventSpecification.getEventInformationItemList()) {
			boolean numeric = FormatDataType.numeric.name().equals(item.getDataType());
			Element element = add(sequence, "element", "name", item.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			Element restriction = add(add(element, "simpleType", null, null), "restriction", "base", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					numeric ? "xs:decimal" : "xs:string"); //$NON-NLS-1$ //$NON-NLS-2$
			if (item.getLength() > 0) {
				add(restriction, numeric ? "totalDigits" : "maxLength", "value", String.valueOf(item.getLength())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (numeric && item.getDataPrecision() > 0) {
				add(restriction, "fractionDigits", "value", String.valueOf(item.getDataPrecision())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return document;
	}

	private static Element add(Element parent, String name, String attribute, String value) {
		Element element = parent.getOwnerDocument().createElementNS(XS, "xs:" + name); //$NON-NLS-1$
		if (attribute != null) {
			element.setAttribute(attribute, value);
		}
		parent.appendChild(element);
		return element;
	}

	private static void write(Document document, File file) throws IOException, TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
		try (OutputStream out = new FileOutputStream(file)) {
			transformer.transform(new DOMSource(document), new StreamResult(out));
		}
	}
}
