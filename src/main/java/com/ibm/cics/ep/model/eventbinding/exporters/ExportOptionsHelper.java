package com.ibm.cics.ep.model.eventbinding.exporters;

import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.MarshallException;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventAdapter;
import com.ibm.cics.ep.model.eventbinding.dispatch.EventDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Finds the data formats that a schema export writes, from the EP adapters that emit the events.
 * <p>
 * An EP adapter set file lists the names of its EP adapters:
 * <pre>
 * &lt;epadapterset&gt;
 *   &lt;epadapter name="ORDERS"/&gt;
 *   &lt;epadapter name="STOCK"/&gt;
 * &lt;/epadapterset&gt;
 * </pre>
 */
public class ExportOptionsHelper {

	private static final String ADAPTER_SET_ELEMENT = "epadapterset"; //$NON-NLS-1$
	private static final String ADAPTER_ELEMENT = "epadapter"; //$NON-NLS-1$
	private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

	/**
	 * The outcome of looking for the data format of an EP adapter.
	 */
	public enum AdapterFormatResult {
		/** A data format was found and added to the options. */
		OK,
		/** No data format is set (or no adapter file was found); the user must choose one. */
		UNKNOWN,
		/** The user cancelled the choice of an adapter file. */
		USER_CANCELLED,
		/** The data format has no schema. */
		NOT_EXPORTABLE,
		/** The EP adapter has no event adapter. */
		INCOMPLETE_ADAPTER,
		/** The EP adapter set names no EP adapter. */
		INCOMPLETE_ADAPTERSET
	}

	/**
	 * Adds the data format of an event adapter held in memory to the options. When it has none,
	 * the options let the user choose the format.
	 */
	public static AdapterFormatResult addExportableDataFormatForEventAdapter(EventAdapter eventAdapter, SchemaExportOptions options) {
		if (eventAdapter == null) {
			return AdapterFormatResult.INCOMPLETE_ADAPTER;
		}
		String format = eventAdapter.getDataFormat();
		if (format == null || format.isEmpty()) {
			options.setAllowUserSelectFormat(true);
			return AdapterFormatResult.UNKNOWN;
		}
		if (!Arrays.asList(EMConstants.DATA_FORMATS).contains(format)) {
			return AdapterFormatResult.NOT_EXPORTABLE;
		}
		options.addDataFormat(format);
		return AdapterFormatResult.OK;
	}

	/**
	 * Reads an EP adapter file (closing the stream) and adds the data format of its event adapter
	 * to the options, as {@link #addExportableDataFormatForEventAdapter} does.
	 */
	public static AdapterFormatResult addExportableDataFormatForAdapter(InputStream epAdapter, SchemaExportOptions options)
			throws MarshallException, IOException {
		EventBinding adapter;
		try (InputStream in = epAdapter) {
			adapter = EventBinding.unmarshall(in);
		}
		EventDispatcher dispatcher = adapter.getEventDispatcherSpecification();
		return addExportableDataFormatForEventAdapter(dispatcher == null ? null : dispatcher.getDispatcherAdapter(), options);
	}

	/**
	 * Reads an EP adapter set file (closing the stream).
	 * 
	 * @return the names of its EP adapters in file order, or null when the document is not an EP
	 *         adapter set
	 */
	public static Set<String> getAdaptersFromAdapterSet(InputStream epAdapterSet)
			throws ParserConfigurationException, SAXException, IOException {
		Element root;
		try (InputStream in = epAdapterSet) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		if (!ADAPTER_SET_ELEMENT.equals(root.getTagName())) {
			return null;
		}
		Set<String> names = new LinkedHashSet<String>();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ADAPTER_ELEMENT.equals(((Element) node).getTagName())) {
				String name = ((Element) node).getAttribute(NAME_ATTRIBUTE).trim();
				if (!name.isEmpty()) {
					names.add(name);
				}
			}
		}
		return names;
	}
}
