/*
 * Tests the editor model of an event binding against the marshalled model. Loading and then saving
 * must give back the same bytes, a cloned capture specification put back in place must be what
 * Save writes, removes and adds must keep the model lists and the wrapper lists in step, and
 * copying an information source must create new data captures on the target only. Every test
 * starts from the marshalled bytes of one sample built in code, with one event specification, one
 * information item, one capture specification at LINK_PROGRAM and a TSQ adapter. Save writes to a
 * proxy IFile that keeps the bytes it is given.
 */
package com.ibm.cics.ep.editor.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.cics.ep.editor.editors.EditorMediator;
import com.ibm.cics.ep.editor.model.InformationSourceDetails.AvailableDataType;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.EventCaptureSpecification;
import com.ibm.cics.ep.model.eventbinding.EventInformationItem;
import com.ibm.cics.ep.model.eventbinding.EventSpecification;
import com.ibm.cics.ep.model.eventbinding.MarshallException;
import com.ibm.cics.ep.model.eventbinding.ObjectFactory;
import com.ibm.cics.ep.model.eventbinding.SchemaManager;
import com.ibm.cics.ep.model.eventbinding.capture.DataCapture;
import com.ibm.cics.ep.model.eventbinding.capture.FilterOperator;
import com.ibm.cics.ep.model.eventbinding.dispatch.CicsTSQEventAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.junit.Test;

public class EMEventBindingTest {

	/** Bytes written by Save through IFile.setContents. */
	private byte[] saved;

	/** An IFile that keeps what is written to it. */
	private IFile file() {
		// The dynamic proxy answers only setContents; any other IFile call throws, so a test fails
		// if Save touches the file in any other way.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class }, (proxy, method, args) -> {
			if (!method.getName().equals("setContents")) {
				throw new UnsupportedOperationException(method.getName());
			}
			// args[0] is the stream Save passes; reading it fully keeps the bytes after the call
			// has returned.
			saved = ((InputStream) args[0]).readAllBytes();
			return null;
		});
	}

	/**
	 * Each child is made by the factory with its parent and then added, so the sample goes through
	 * the same add methods that check names.
	 */
	private static byte[] sampleBinding() throws Exception {
		ObjectFactory factory = new ObjectFactory(SchemaManager.getCurrent());
		EventBinding binding = factory.createEventBinding();
		binding.setDescription("orders");
		EventSpecification spec = factory.createEventSpecification(binding);
		spec.setName("OrderPlaced");
		EventInformationItem item = factory.createEventInformationItem(spec);
		item.setName("customer");
		item.setDataType("CHAR");
		item.setLength(8);
		spec.addEventInformationItem(item);
		EventCaptureSpecification capSpec = factory.createEventCaptureSpecification(binding);
		capSpec.setName("AtLink");
		capSpec.setApiLocationFilter(factory.createApiLocationFilter("LINK_PROGRAM"));
		// A transaction id filter with EQ and ORD1 puts a context filter value into the round trip
		// as well.
		capSpec.getContextFilter().getTransactionId().setOperator(FilterOperator.EQ);
		capSpec.getContextFilter().getTransactionId().setValue("ORD1");
		DataCapture data = factory.createDataCapture("customer");
		data.setSource("COMMAREA");
		// Offset 4 and length 8 are set here so the copy made in the last test can be checked
		// against them.
		data.setOffset(4);
		data.setCaptureLength(8);
		capSpec.addDataCapture(data);
		spec.addEventCaptureSpecification(capSpec);
		binding.addEventSpecification(spec);
		CicsTSQEventAdapter tsq = factory.createCicsTSQEventAdapter();
		tsq.setQueueName("EVENTS");
		binding.getEventDispatcherSpecification().setDispatcherAdapter(tsq);
		return binding.marshall().readAllBytes();
	}

	@Test
	public void savedBindingLoadsAsTheSameModel() throws Exception {
		byte[] original = sampleBinding();
		// A null mediator is passed, so these load and save paths run without an editor.
		EMEventBinding loaded = new EMEventBinding(null);
		loaded.Load(new ByteArrayInputStream(original));
		assertEquals("OrderPlaced", loaded.getEventSpecifications().get(0).getName().getData());
		EMCaptureSpecification capSpec = loaded.getEventSpecifications().get(0).getEMCaptureSpecifications().get(0);
		assertEquals("AtLink", capSpec.getName().getData());
		assertEquals("LINK_PROGRAM", capSpec.getCapturePoint().getData());

		// Saving an unchanged load must reproduce the original bytes exactly, and loading those
		// bytes again must marshal to the same bytes too.
		loaded.Save(file(), null);
		assertArrayEquals(original, saved);
		EMEventBinding reloaded = new EMEventBinding(null);
		reloaded.Load(new ByteArrayInputStream(saved));
		assertEquals("EVENTS", reloaded.getEMTSQAdapter().getQueueName().getData());
		assertArrayEquals(original, reloaded.getModelEventBinding().marshall().readAllBytes());
	}

	/** As the undo of a capture point change puts its snapshot back. */
	@Test
	public void swappedCaptureSpecificationIsWhatSaveWrites() throws Exception {
		byte[] original = sampleBinding();
		EMEventBinding binding = new EMEventBinding(null);
		binding.Load(new ByteArrayInputStream(original));
		EMCaptureSpecification capSpec = binding.getEventSpecifications().get(0).getEMCaptureSpecifications().get(0);
		// The clone is taken before the capture point moves to READ, so it still holds
		// LINK_PROGRAM; once it is put back, Save must write the clone and not the changed object.
		EventCaptureSpecification snapshot = (EventCaptureSpecification) capSpec.getCaptureSpecification().clone();
		capSpec.getCaptureSpecification().setApiLocationFilter(binding.getObjectFactory().createApiLocationFilter("READ"));

		capSpec.setCaptureSpecification(snapshot);
		binding.Save(file(), null);
		assertArrayEquals(original, saved);
	}

	@Test
	public void removeAndAddKeepModelAndWrappersInStep() throws Exception {
		EMEventBinding binding = new EMEventBinding(null);
		binding.Load(new ByteArrayInputStream(sampleBinding()));
		EMEventSpecification spec = binding.getEventSpecifications().get(0);
		// Removing must drop the specification from both the model list and the wrapper list, and
		// adding the same wrapper back must put the same objects into both.
		binding.removeEventSpecification(spec);
		assertEquals(0, binding.getModelEventBinding().getEventSpecificationList().size());
		assertEquals(0, binding.getEventSpecifications().size());
		binding.addEventSpecification(spec);
		assertSame(spec.getEventSpecification(), binding.getModelEventBinding().getEventSpecificationList().get(0));
		assertSame(spec, binding.getEventSpecifications().get(0));

		// A clone keeps the name OrderPlaced, so adding it must throw IllegalArgumentException and
		// leave the wrapper list at one entry.
		EMEventSpecification sameName = new EMEventSpecification(binding, (EventSpecification) spec.getEventSpecification().clone());
		try {
			binding.addEventSpecification(sameName);
			fail("a second OrderPlaced was added");
		} catch (IllegalArgumentException expected) {
			assertEquals(1, binding.getEventSpecifications().size());
		}
	}

	@Test
	public void epAdapterEditorRefusesAnEventBinding() throws Exception {
		try {
			// The EP adapter model must refuse an event binding document with a MarshallException.
			new EMEPAdapter(null).Load(new ByteArrayInputStream(sampleBinding()));
			fail("an event binding was loaded as an EP adapter");
		} catch (MarshallException expected) {
		}
	}

	/** As CaptureSpecificationComposite copies an information source to a copied capture specification. */
	@Test
	public void informationSourceIsCopiedToAnotherCaptureSpecification() throws Exception {
		EMEventBinding binding = new EMEventBinding(null);
		binding.Load(new ByteArrayInputStream(sampleBinding()));
		EMEventSpecification spec = binding.getEventSpecifications().get(0);
		EventCaptureSpecification source = spec.getEMCaptureSpecifications().get(0).getCaptureSpecification();
		// The target is a clone with its data captures cleared, so anything found in it after
		// updateModel was copied there.
		EventCaptureSpecification target = (EventCaptureSpecification) source.clone();
		target.getDataCaptureList().clear();
		// Overrides getEMEventBinding to hand back the binding loaded above.
		EditorMediator mediator = new EditorMediator(null) {
			@Override
			public EMEventBinding getEMEventBinding() {
				return binding;
			}
		};

		InformationSourceDetails details = new InformationSourceDetails(spec.getEventInformationItems().get(0), source, mediator);
		// After these calls the type after edit is the source's type and the type before is
		// UNKNOWN; updateModel then copies the capture and sets the type before to
		// APPLICATION_DATA, as asserted below.
		details.setCaptureSpecification(target);
		details.setAvailableTypeAfterEdit(details.getAvailableTypeBeforeEdit());
		details.setAvailableTypeBeforeEdit(AvailableDataType.UNKNOWN);
		details.updateModel();

		assertEquals(AvailableDataType.APPLICATION_DATA, details.getAvailableTypeBeforeEdit());
		DataCapture copy = target.getDataCaptureList().get(0);
		assertEquals("customer", copy.getEventItemName());
		assertEquals("COMMAREA", copy.getSource());
		assertEquals(4, copy.getOffset());
		assertEquals(8, copy.getCaptureLength());
		// The source still holds only its own capture, so the copy was added to the target alone.
		assertEquals(1, source.getDataCaptureList().size());
	}
}
