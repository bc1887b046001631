/*
 * Tests schema export of event specifications for an EP adapter, and the helpers that choose the
 * data format from an adapter or read adapter names from an adapter set. Each export test builds
 * its options through the shared options helper and runs the options' own ExportController. It
 * then checks the MultiStatus children, which come one per event and format in a fixed order, and
 * the written files. Every test starts from a new temporary folder.
 */
package com.ibm.cics.ep.model.eventbinding.exporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.cics.ep.editor.CreateEventBindings;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.ObjectFactory;
import com.ibm.cics.ep.model.eventbinding.SchemaManager;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;
import com.ibm.cics.ep.model.eventbinding.exporters.ExportOptionsHelper.AdapterFormatResult;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.ExportResourceType;
import com.ibm.cics.ep.model.eventbinding.exporters.SchemaExportOptions.PolicyExportCICSVersion;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExportControllerTest {

	/**
	 * JUnit creates and deletes this folder around each test, so the first overwrite check at the
	 * start of the export test sees an empty directory.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The catalog sample's event plus a second one with a decimal item. */
	private static List<EventSpecification> twoEventSpecifications() throws Exception {
		// The catalog sample's event comes first in the binding's list and Price_change second, so
		// the export test reads the decimal schema at index 2.
		EventBinding binding = CreateEventBindings.getCatalogStockStatusOnRewriteEventBinding();
		ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());
		EventSpecification price = factory.createEventSpecification(binding);
		price.setName("Price_change");
		binding.addEventSpecification(price);
		EventInformationItem item = factory.createEventInformationItem(price);
		item.setName("New_price");
		item.setDataType("numeric");
		// A numeric item with length 7 and precision 2 must come out in the schema with
		// fractionDigits value="2".
		item.setLength(7);
		item.setDataPrecision(2);
		price.addEventInformationItem(item);
		return binding.getEventSpecificationList();
	}

	/**
	 * The message patterns are what the tests match child statuses against: {0} becomes the file
	 * path, and {1} in the failure message follows it.
	 */
	private static SchemaExportOptions options(String directory, List<EventSpecification> specifications, String... formats) {
		SchemaExportOptions options = new SchemaExportOptions(ExportResourceType.EXPORT_FOR_EPADAPTER, "ORDERS", specifications);
		// The controller works from the exportables, so the specifications are added here as well
		// as being passed to the constructor.
		options.getExportables().addAll(specifications);
		for (String format : formats) {
			options.addDataFormat(format);
		}
		options.setExportDirectory(directory);
		options.setMultiStatusMessage("done");
		options.setExportedFileMessage("exported {0}");
		options.setFailedFileMessage("failed {0}: {1}");
		return options;
	}

	@Test
	public void exportWritesOneValidSchemaPerEventAndFormatAndThenListsThemAsOverwritten() throws Exception {
		List<EventSpecification> specifications = twoEventSpecifications();
		assertEquals(2, specifications.size());
		SchemaExportOptions options = options(folder.getRoot().getPath(), specifications, "CFE", "WBE");
		ExportController controller = options.getExportController();
		// Nothing has been written yet, so no file would be overwritten.
		assertTrue(controller.getFileNamesToBeOverwritten(options).isEmpty());

		MultiStatus status = controller.exportSchemas(options);

		assertEquals(IStatus.INFO, status.getSeverity());
		// Two events times two formats gives four children, all informational.
		assertEquals(4, status.getChildren().length);
		List<String> written = new ArrayList<String>();
		for (EventSpecification specification : specifications) {
			for (String format : options.getDataFormats()) {
				// Files are named Event_FORMAT.xsd. The loop runs event-major and format-minor,
				// which is the order of the status children, so written.size() - 1 indexes the
				// matching child.
				File file = new File(folder.getRoot(), specification.getName() + "_" + format + ".xsd");
				written.add(file.getPath());
				assertEquals("exported " + file.getPath(), status.getChildren()[written.size() - 1].getMessage());
				// newSchema throws when the file is not a valid XML Schema, which fails the test.
				SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(file);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Element schema = factory.newDocumentBuilder().parse(file).getDocumentElement();
				assertTrue(schema.getAttribute("targetNamespace").contains(format));
				NodeList elements = schema.getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, "element");
				List<String> names = new ArrayList<String>();
				// The loop starts at 1 and skips the first xs:element in document order. The
				// remaining ones must name the event's items in the same order.
				for (int i = 1; i < elements.getLength(); i++) {
					names.add(((Element) elements.item(i)).getAttribute("name"));
				}
				List<String> itemNames = new ArrayList<String>();
				for (EventInformationItem item : specification.getEventInformationItemList()) {
					itemNames.add(item.getName());
				}
				assertEquals(itemNames, names);
			}
		}
		// Index 2 is the second event with the first format: 1 event × 2 formats + 0 = 2, which is
		// Price_change_CFE.xsd.
		String decimal = new String(Files.readAllBytes(new File(written.get(2)).toPath()), StandardCharsets.UTF_8);
		assertTrue(decimal, decimal.contains("fractionDigits value=\"2\""));

		// After the export, the same paths in the same order are reported as files to be
		// overwritten.
		assertEquals(written, controller.getFileNamesToBeOverwritten(options));
	}

	@Test
	public void folderThatCannotBeWrittenGivesErrorChildren() throws Exception {
		// The directory lies under a regular file, so it cannot be created. With one format and
		// two events, that gives two error children whose paths start with the file's path.
		File plainFile = folder.newFile("plain");
		SchemaExportOptions options = options(new File(plainFile, "sub").getPath(), twoEventSpecifications(), "CBE");

		MultiStatus status = options.getExportController().exportSchemas(options);

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(2, status.getChildren().length);
		for (IStatus child : status.getChildren()) {
			assertEquals(IStatus.ERROR, child.getSeverity());
			assertTrue(child.getMessage(), child.getMessage().startsWith("failed " + plainFile.getPath()));
		}
	}

	@Test(expected = ExportException.class)
	public void exportableThatIsNoEventSpecificationIsRefused() throws Exception {
		// An empty specification list plus one String exportable must make the controller throw
		// rather than skip the String.
		SchemaExportOptions options = options(folder.getRoot().getPath(), Collections.<EventSpecification> emptyList(), "CBE");
		options.getExportables().add("not an event");
		options.getExportController().getFileNamesToBeOverwritten(options);
	}

	@Test
	public void adapterSetFileIsReadBack() throws Exception {
		String set = "<epadapterset>\n  <epadapter name=\"ORDERS\"/>\n  <epadapter name=\"STOCK\"/>\n</epadapterset>";
		// Adapter names come back in document order.
		assertEquals(Arrays.asList("ORDERS", "STOCK"), new ArrayList<String>(ExportOptionsHelper.getAdaptersFromAdapterSet(stream(set))));
		// When the root is not epadapterset, the helper returns null rather than an empty
		// collection.
		assertNull(ExportOptionsHelper.getAdaptersFromAdapterSet(stream("<epadapter/>")));
	}

	@Test
	public void dataFormatOfAnAdapterInMemoryDecidesTheResult() {
		SchemaExportOptions options = options(null, Collections.<EventSpecification> emptyList());
		CicsTSQEventAdapter adapter = new ObjectFactory(SchemaManager.getCurrent()).createCicsTSQEventAdapter();

		// A null adapter is reported as incomplete. An adapter with no format gives UNKNOWN and
		// lets the user choose a format.
		assertEquals(AdapterFormatResult.INCOMPLETE_ADAPTER, ExportOptionsHelper.addExportableDataFormatForEventAdapter(null, options));
		assertEquals(AdapterFormatResult.UNKNOWN, ExportOptionsHelper.addExportableDataFormatForEventAdapter(adapter, options));
		assertTrue(options.isAllowUserSelectFormat());
		adapter.setDataFormat("XML");
		// A format that cannot be exported adds nothing to the options.
		assertEquals(AdapterFormatResult.NOT_EXPORTABLE, ExportOptionsHelper.addExportableDataFormatForEventAdapter(adapter, options));
		assertTrue(options.getDataFormats().isEmpty());
		adapter.setDataFormat("CBER");
		// An exportable format is added, leaving exactly one entry.
		assertEquals(AdapterFormatResult.OK, ExportOptionsHelper.addExportableDataFormatForEventAdapter(adapter, options));
		assertEquals(Arrays.asList("CBER"), options.getDataFormats());
	}

	@Test
	public void adapterFileGivesItsFormatOrIsIncomplete() throws Exception {
		SchemaExportOptions options = options(null, Collections.<EventSpecification> emptyList());

		// The marshalled order sample adapter yields CFE, while an empty adapter is incomplete.
		assertEquals(AdapterFormatResult.OK,
				ExportOptionsHelper.addExportableDataFormatForAdapter(CreateEventBindings.getOrderSampleEPAdapter().marshall(), options));
		assertTrue(options.exist("CFE"));
		assertEquals(AdapterFormatResult.INCOMPLETE_ADAPTER,
				ExportOptionsHelper.addExportableDataFormatForAdapter(CreateEventBindings.getEmptyEPAdapter().marshall(), options));
	}

	@Test
	public void cicsVersionTextRoundTrips() {
		// fromString must undo toString for every constant.
		for (PolicyExportCICSVersion version : PolicyExportCICSVersion.values()) {
			assertEquals(version, PolicyExportCICSVersion.fromString(version.toString()));
		}
	}

	/**
	 * UTF-8 bytes of the text, read by the adapter-set parser.
	 */
	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
