/*
 * Tests the event binding model. Every sample binding must build without a logged error and
 * survive marshal and unmarshal byte for byte, and values the file does not hold must come back on
 * reading. Duplicate names and capture points missing from a schema must be refused, malformed
 * documents must fail with a message, and clones must share no state the original marshals. Filter
 * value validators must follow the capture point, and each raw value must map to a distinct
 * friendly string and back.
 */
package com.ibm.cics.ep.model.eventbinding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import com.ibm.cics.ep.editor.CreateEventBindings;
import com.ibm.cics.ep.model.EMConstants;
import com.ibm.cics.ep.model.RawFriendly;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.DataType;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordPredicate;
import com.ibm.cics.ep.model.eventbinding.dispatch.HttpEventAdapter;

public class EventBindingModelTest {

	private static byte[] bytes(EventBinding binding) throws MarshallException {
		return binding.marshall().readAllBytes();
	}

	private static EventBinding read(String xml) throws MarshallException {
		return EventBinding.unmarshall(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** Every sample, the empty binding and both EP adapters build without a logged error and read back equal. */
	@Test
	public void samplesBuildAndReadBackEqual() throws Exception {
		// A handler on the logger of CreateEventBindings' package collects records, so any record
		// published while a sample is built fails the test at once.
		List<LogRecord> logged = new ArrayList<LogRecord>();
		Logger logger = Logger.getLogger(CreateEventBindings.class.getPackage().getName());
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				logged.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		logger.addHandler(handler);
		int built = 0;
		try {
			// Samples are found by reflection as public static methods that return an
			// EventBinding, so the count of 12 below must change when a sample is added or
			// removed.
			for (Method method : CreateEventBindings.class.getMethods()) {
				if (!Modifier.isStatic(method.getModifiers()) || !EventBinding.class.isAssignableFrom(method.getReturnType()))
					continue;
				EventBinding binding = (EventBinding) method.invoke(null);
				assertTrue(method.getName() + " logged " + logged, logged.isEmpty());
				byte[] written = bytes(binding);
				EventBinding back = EventBinding.unmarshall(new ByteArrayInputStream(written));
				// The object read back must be of the same class and marshal to the same bytes.
				assertSame(method.getName(), binding.getClass(), back.getClass());
				assertArrayEquals(method.getName(), written, bytes(back));
				built++;
			}
		} finally {
			// Removed in finally so the handler is not left on the shared logger after a failure.
			logger.removeHandler(handler);
		}
		assertEquals(12, built);

		// what the file does not hold comes back from the capture point definitions
		EventBinding rewrite = EventBinding.unmarshall(CreateEventBindings.getCatalogStockStatusOnRewriteEventBinding().marshall());
		// After a round trip the capture specification's parent, the primary file predicate value
		// and the first string data filter's sources, type, offset 53 and length 4 are checked.
		EventCaptureSpecification capSpec = rewrite.getEventSpecificationList().get(0).getEventCaptureSpecificationList().get(0);
		assertSame(rewrite.getEventSpecificationList().get(0), capSpec.getParent());
		KeywordPredicate file = ((ApiLocationFilter) capSpec.getLocationFilter()).getKeywordPredicate(0);
		assertEquals("EXMPCAT", file.getFilterValue());
		assertTrue(file.isPrimaryPredicate());
		assertTrue(capSpec.getStringValueDataFilterList().get(0).hasValidSources());
		assertEquals(DataType.CHAR, capSpec.getStringValueDataFilterList().get(0).getDataType());
		assertEquals(53, capSpec.getStringValueDataFilterList().get(0).getOffset());
		assertEquals(4, capSpec.getStringValueDataFilterList().get(0).getLength());
		EventBinding dsie = EventBinding.unmarshall(CreateEventBindings.getCatalogOrderForDSIEEventBinding().marshall());
		// The URIMAP of the HTTP adapter must also survive the round trip.
		assertEquals("URIDSIE", ((HttpEventAdapter) dsie.getEventDispatcherSpecification().getDispatcherAdapter()).getUrimap());
	}

	@Test
	public void duplicateNamesAndUnsupportedCapturePointsAreRefused() throws Exception {
		EventBinding binding = CreateEventBindings.getSampleTranAbendEventBinding();
		EventSpecification spec = binding.getEventSpecificationList().get(0);
		ObjectFactory factory = new ObjectFactory(binding.getSchema());

		// Duplicates are built of the event specification's name, of the item Abcode and of the
		// capture specification Check_EXCA_ABEND; each add must throw DuplicateNameException and
		// leave the list sizes at 1, 3 and 1.
		EventSpecification sameSpec = factory.createEventSpecification(binding);
		sameSpec.setName(spec.getName());
		EventInformationItem sameItem = factory.createEventInformationItem(spec);
		sameItem.setName("Abcode");
		EventCaptureSpecification sameCapSpec = factory.createEventCaptureSpecification(binding);
		sameCapSpec.setName("Check_EXCA_ABEND");
		try {
			binding.addEventSpecification(sameSpec);
			fail("event specification");
		} catch (DuplicateNameException e) {
			assertTrue(e.getMessage().contains(spec.getName()));
		}
		try {
			spec.addEventInformationItem(sameItem);
			fail("information item");
		} catch (DuplicateNameException expected) {
		}
		try {
			spec.addEventCaptureSpecification(sameCapSpec);
			fail("capture specification");
		} catch (DuplicateNameException expected) {
		}
		assertEquals(1, binding.getEventSpecificationList().size());
		assertEquals(3, spec.getEventInformationItemList().size());
		assertEquals(1, spec.getEventCaptureSpecificationList().size());

		// system events from schema entry 2, MESSAGE from entry 3
		List<Schema> schemas = SchemaManager.getSupportedSchemas();
		// The last supported schema is the current one; the list is indexed from 0, so entry 1
		// lacks TASK_THRESHOLD while entry 2 has it.
		assertSame(schemas.get(schemas.size() - 1), SchemaManager.getCurrent());
		assertFalse(new ObjectFactory(schemas.get(1)).getCapturePointNames().contains("TASK_THRESHOLD"));
		assertTrue(new ObjectFactory(schemas.get(2)).getCapturePointNames().contains("TASK_THRESHOLD"));
		try {
			// Creating a filter for a capture point its schema lacks throws
			// IllegalArgumentException, and the message names the capture point.
			new ObjectFactory(schemas.get(2)).createApiLocationFilter("MESSAGE");
			fail("MESSAGE in schema entry 2");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("MESSAGE"));
		}
		// nor is a document of an older schema read with a capture point that schema lacks
		String message = new String(bytes(CreateEventBindings.getSampleMessageEventBinding()), StandardCharsets.UTF_8);
		try {
			// Swaps the schemaVersion of a MESSAGE sample from entry 3's version to entry 2's;
			// reading must then fail with a MarshallException naming MESSAGE.
			read(message.replace("schemaVersion=\"" + schemas.get(3).getVersion() + "\"", "schemaVersion=\"" + schemas.get(2).getVersion() + "\""));
			fail("MESSAGE read at schema entry 2");
		} catch (MarshallException e) {
			assertTrue(e.getMessage().contains("MESSAGE"));
		}
	}

	@Test
	public void malformedDocumentsFailWithTheReason() throws Exception {
		String good = new String(bytes(CreateEventBindings.getSampleFileOpenEventBinding()), StandardCharsets.UTF_8);
		// Each bad document is a small edit of a good file-open sample; only a MarshallException
		// with a non-null message is required, not any particular text.
		String[] bad = { "<EventBinding schemaVersion=\"4.0\">", // not well formed
				good.replace("schemaVersion=\"", "schemaVersion=\"9"), // unknown version
				good.replace("<ContextFilter", "<Nonsense").replace("</ContextFilter", "</Nonsense"), // unknown element
				good.replace("offset=\"0\"", "offset=\"x\"").replace("formatlength=\"0\"", "formatlength=\"x\""), // not a number
				good.replace("filterOperator=\"NEQ\"", "filterOperator=\"ABOUT\""), // no such operator
				good.replaceFirst("<ContextFilter", "<EventSpecification").replaceFirst("</ContextFilter", "</EventSpecification") }; // wrong place
		for (String xml : bad) {
			try {
				read(xml);
				fail(xml);
			} catch (MarshallException e) {
				assertNotNull(e.getMessage());
			}
		}
	}

	@Test
	public void clonesAreDeep() throws Exception {
		EventBinding binding = CreateEventBindings.getCatalogStockStatusOnRewriteEventBinding();
		EventSpecification spec = binding.getEventSpecificationList().get(0);
		EventCaptureSpecification capSpec = spec.getEventCaptureSpecificationList().get(0);
		// Bytes taken before the clones are edited; the original must still marshal to them
		// afterwards, so no edit reached an object it shares.
		byte[] before = bytes(binding);

		EventCaptureSpecification capCopy = (EventCaptureSpecification) capSpec.clone();
		// The clone keeps the same parent object; it is not copied.
		assertSame(spec, capCopy.getParent());
		KeywordPredicate copiedFile = ((ApiLocationFilter) capCopy.getLocationFilter()).getKeywordPredicate(0);
		assertTrue(copiedFile.isPrimaryPredicate());
		copiedFile.setFilterValue("OTHER");
		capCopy.getContextFilter().getTransactionId().setValue("XXXX");
		capCopy.getStringValueDataFilterList().get(0).setOffset(1);
		capCopy.getDataCaptureList().clear();

		EventSpecification specCopy = (EventSpecification) spec.clone();
		// A cloned event specification holds no capture specifications.
		assertTrue(specCopy.getEventCaptureSpecificationList().isEmpty());
		specCopy.getEventInformationItemList().get(0).setLength(99);
		assertArrayEquals(before, bytes(binding));
	}

	/** The current program rule allows the extra program at LINK_PROGRAM only, and follows capture point changes. */
	@Test
	public void filterValuesAreChecked() throws Exception {
		ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());
		EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(factory.createEventBinding());
		capSpec.setApiLocationFilter(factory.createApiLocationFilter("LINK_PROGRAM"));
		// At LINK_PROGRAM DFHMIRS is accepted, while the validator fetched after the switch to
		// READ refuses it; DFH0XVDS and PF24 are accepted and PROGRAM09 and PF25 are refused.
		assertNull(capSpec.getContextFilter().getCurrentProgram().getFilterValueValidatorOnly().validate("DFHMIRS"));
		capSpec.setApiLocationFilter(factory.createApiLocationFilter("READ"));
		assertNotNull(capSpec.getContextFilter().getCurrentProgram().getFilterValueValidatorOnly().validate("DFHMIRS"));
		assertNull(capSpec.getContextFilter().getCurrentProgram().getFilterValueValidatorOnly().validate("DFH0XVDS"));
		assertNotNull(capSpec.getContextFilter().getCurrentProgram().getFilterValueValidatorOnly().validate("PROGRAM09"));
		assertNotNull(capSpec.getContextFilter().getEibaid().getFilterValueValidatorOnly().validate("PF25"));
		assertNull(capSpec.getContextFilter().getEibaid().getFilterValueValidatorOnly().validate("PF24"));
		ApiLocationFilter threshold = factory.createApiLocationFilter("TRANCLASS_TASK_THRESHOLD");
		// The second keyword predicate of TRANCLASS_TASK_THRESHOLD is a percent; its validator
		// takes 60 and refuses 65.
		assertTrue(threshold.getKeywordPredicate(1).isPercent());
		assertNull(threshold.getKeywordPredicate(1).getFilterValueValidator().validate("60"));
		assertNotNull(threshold.getKeywordPredicate(1).getFilterValueValidator().validate("65"));
	}

	@Test
	public void rawAndFriendlyValuesRoundTrip() {
		// Raw values are gathered from the data formats, filter operators, data types and format
		// data types; each must have a friendly string unlike itself, unique across all of them,
		// that maps back to it.
		List<String> raws = new ArrayList<String>(List.of(EMConstants.DATA_FORMATS));
		for (FilterOperator operator : FilterOperator.values())
			raws.add(operator.name());
		for (DataType type : DataType.values())
			raws.add(type.name());
		for (FormatDataType type : FormatDataType.values())
			raws.add(type.name());
		Set<String> friendlies = new HashSet<String>();
		for (String raw : raws) {
			String friendly = RawFriendly.rawValueToFriendlyString(raw);
			assertFalse(raw, friendly.equals(raw));
			assertTrue(friendly, friendlies.add(friendly));
			assertEquals(raw, RawFriendly.friendlyStringToRawValue(friendly));
		}
		// A value with no mapping comes back unchanged.
		assertEquals("unknown", RawFriendly.rawValueToFriendlyString("unknown"));
		assertEquals(RawFriendly.rawValueToFriendlyString("OFF"), EMConstants.PREDICATE_OPERATOR_OFF.friendlyValue);
		// Both lists of floating point types hold exactly three entries.
		assertEquals(3, DataType.getFloatValueList().size());
		assertEquals(3, EMConstants.TYPES_FLOATING_POINT.length);
	}
}
