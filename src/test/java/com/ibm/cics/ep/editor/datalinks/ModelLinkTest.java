/*
 * Tests how a widget linked to a binding's data link checks input, writes only accepted values
 * into the model, marks the editor dirty once per accepted change and can be undone. The mediator
 * below runs each operation at once and keeps the last one, so a test can call undo on it
 * directly. The message controller keeps the current error per control in a map that the tests
 * read. The two widget tests are skipped without an X display, while the percent test works on the
 * data link alone and needs none.
 */
package com.ibm.cics.ep.editor.datalinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.ibm.cics.eclipse.common.editor.IMessageController;
import com.ibm.cics.ep.editor.editors.EditorMediator;
import com.ibm.cics.ep.editor.editors.Operation;
import com.ibm.cics.ep.editor.model.EMEventBinding;
import com.ibm.cics.ep.model.eventbinding.EventBinding;
import com.ibm.cics.ep.model.eventbinding.ObjectFactory;
import com.ibm.cics.ep.model.eventbinding.SchemaManager;
import com.ibm.cics.ep.model.eventbinding.capture.ApiLocationFilter;
import com.ibm.cics.ep.model.eventbinding.capture.KeywordPredicate;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ModelLinkTest {

	/**
	 * Counts setDirty calls; a refused value must leave it unchanged.
	 */
	private int dirtyCount = 0;
	/**
	 * Set by execute, so a test can undo the change it has just made.
	 */
	private Operation lastOperation;
	/**
	 * Holds the current error text per control; clearError removes the entry, so a null lookup
	 * means the control is valid.
	 */
	private final Map<Control, String> errors = new HashMap<Control, String>();

	/** Runs operations at once instead of through the workbench's operation history. */
	private final EditorMediator mediator = new EditorMediator(null) {
		@Override
		public void setDirty() {
			dirtyCount++;
		}

		@Override
		public void execute(Operation operation) throws ExecutionException {
			operation.setEditorMediator(this);
			operation.execute(null, null);
			// Kept only after execute returns, so an operation that throws is never the one a test
			// undoes.
			lastOperation = operation;
		}
	};

	private final IMessageController messageController = new IMessageController() {
		public void addError(Control control, String message) {
			errors.put(control, message);
		}

		public void clearError(Control control) {
			errors.remove(control);
		}
	};

	/**
	 * Marshals a new empty binding from the model factory and loads those bytes, so the editor
	 * model is built as from a file and is tied to the counting mediator.
	 */
	private EMEventBinding emptyBinding() throws Exception {
		EventBinding binding = new ObjectFactory(SchemaManager.getCurrent()).createEventBinding();
		EMEventBinding emBinding = new EMEventBinding(mediator);
		emBinding.Load(new ByteArrayInputStream(binding.marshall().readAllBytes()));
		return emBinding;
	}

	@Test
	public void textRefusesABadQueueNameAndTakesAGoodOne() throws Exception {
		// assumeTrue marks the test as skipped rather than failed when DISPLAY is unset, since SWT
		// widgets need a display.
		assumeTrue("needs an X display", System.getenv("DISPLAY") != null);
		EMEventBinding binding = emptyBinding();
		Shell shell = new Shell(Display.getDefault());
		try {
			Label label = new Label(shell, SWT.NONE);
			label.setText("Queue name*");
			Text text = new Text(shell, SWT.BORDER);
			DataLink queueName = binding.getEMTSQAdapter().getQueueName();
			// The link is stored as the widget's data, which the next assertion reads back.
			ModelLink.create(text, label, queueName, messageController);
			assertSame(queueName, ((IModelLink) text.getData()).getDataLink());

			// A name with a space is refused: the error text begins with "Queue name: ", the label
			// text without its asterisk, nothing reaches the model, no dispatcher adapter is set
			// and dirtyCount stays at 0.
			text.setText("QUEUE NAME");
			assertTrue(errors.get(text), errors.get(text).startsWith("Queue name: "));
			assertNull(binding.getModelEventBinding().getEventDispatcherSpecification().getDispatcherAdapter());
			assertEquals(0, dirtyCount);

			// An accepted name clears the error, sets the queue name on the TSQ adapter, makes
			// that adapter the binding's dispatcher adapter and marks the editor dirty once.
			text.setText("EVENTQ");
			assertNull(errors.get(text));
			assertEquals("EVENTQ", binding.getEMTSQAdapter().getCicsTSQEventAdapter().getQueueName());
			assertSame(binding.getEMTSQAdapter().getCicsTSQEventAdapter(),
					binding.getModelEventBinding().getEventDispatcherSpecification().getDispatcherAdapter());
			assertEquals(1, dirtyCount);

			// Undo puts the empty string back in both the text widget and the data link.
			lastOperation.undo(null, null);
			assertEquals("", text.getText());
			assertEquals("", queueName.getData());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void undoOfAReadOnlyComboChoiceBlanksTheCombo() throws Exception {
		assumeTrue("needs an X display", System.getenv("DISPLAY") != null);
		EMEventBinding binding = emptyBinding();
		Shell shell = new Shell(Display.getDefault());
		try {
			Combo combo = new Combo(shell, SWT.READ_ONLY);
			ModelLink.create(combo, null, binding.getEMTDQAdapter().getDataFormat(), messageController);
			// In SWT, select alone fires no Selection event, so the test sends one to drive the
			// link; the friendly choice is saved as the raw value "WBE".
			combo.select(combo.indexOf("Business Event XML (WBE)"));
			combo.notifyListeners(SWT.Selection, new Event());
			assertEquals("WBE", binding.getEMTDQAdapter().getCicsTDQEventAdapter().getDataFormat());

			// After undo the model value is null, not empty, and the read-only combo shows no
			// choice.
			lastOperation.undo(null, null);
			assertNull(binding.getEMTDQAdapter().getCicsTDQEventAdapter().getDataFormat());
			assertEquals("", combo.getText());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void percentValueIsShownWithAPercentSignAndSavedWithout() throws Exception {
		EMEventBinding binding = emptyBinding();
		// The first keyword predicate of TASK_THRESHOLD is the percent one that
		// DLinkCaptureComboValue wraps here.
		ApiLocationFilter filter = binding.getObjectFactory().createApiLocationFilter("TASK_THRESHOLD");
		KeywordPredicate percent = filter.getKeywordPredicate(0);
		DLinkCaptureComboValue value = new DLinkCaptureComboValue(binding, percent);

		// "60%" is saved as "60" and shown again with the sign; validate takes 90% and refuses
		// 65%, so only some percentages are accepted.
		value.setDataToModel("60%");
		assertEquals("60", percent.getFilterValue());
		assertEquals("60%", value.getData());
		assertNull(value.validate("90%"));
		assertTrue(value.validate("65%") != null);
	}
}
