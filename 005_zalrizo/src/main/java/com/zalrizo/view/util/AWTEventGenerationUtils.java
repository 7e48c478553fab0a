package com.zalrizo.view.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Provides static methods wrapped mouse/key events generation for unit tests.
 * 
 * <strong>Used in Tests:</strong> Swing UI unit tests.
 * </p>
 */
public class AWTEventGenerationUtils
{

    /** Dummy source for generated events; DO NOT USE THIS INSTANCE IN TESTS ! */
    public static final Component DummySource_ = new Container();

	/**
	 * Generates the sequence of mouse events: PRESS, RELEASE and CLICK
	 * with the LEFT mouse button according to the specified parameters.
	 * 
	 * @param x the mouse event's X coordinate
	 * @param y the mouse event's Y coordinate
	 * @param clickCount the mouse event's click count;
	 * it typically makes sense to create events with clickCounts
	 * from 1 to 3 to create corresponding "single", "double" and "triple" clicks
	 * 
	 * @return the array of really created 
	 * single/double/triple/etc mouse events
	 */
	public static MouseEvent[] generateLeftMouseClickEvents(
		int x,  int y, int clickCount)
	{
		return generateMouseClickEvents(MouseEvent.BUTTON1, x, y, clickCount);
	}

	/**
	 * Generates the sequence of mouse events: PRESS, RELEASE and CLICK
	 * with the LEFT mouse button according to the specified click count.
	 * 
	 * @param clickCount the mouse event's click count;
	 * it typically makes sense to create events with clickCounts
	 * from 1 to 3 to create corresponding "single", "double" and "triple" clicks
	 * 
	 * @return the array of really created 
	 * single/double/triple/etc mouse events
	 */
	public static MouseEvent[] generateLeftMouseClickEvents(int clickCount) {
		// The coordinates 0,0 are taken relative to whatever component the events are later
		// dispatched to.
		return generateLeftMouseClickEvents(0, 0, clickCount);
	}
	
	/**
	 * Generates the sequence of mouse events: PRESS, RELEASE and CLICK
	 * with the RIGHT mouse button according to the specified parameters.
	 * 
	 * @param x the mouse event's X coordinate
	 * @param y the mouse event's Y coordinate
	 * @param clickCount the mouse event's click count;
	 * it typically makes sense to create events with clickCounts
	 * from 1 to 3 to create corresponding "single", "double" and "triple" clicks
	 * 
	 * @return the array of really created 
	 * single/double/triple/etc mouse events
	 */
	public static MouseEvent[] generateRightMouseClickEvents(
		int x,  int y, int clickCount)
	{
		// The popup trigger flag is false, so listeners that check isPopupTrigger do not react to
		// this right click.
		return generateMouseClickEvents(MouseEvent.BUTTON3, x, y, clickCount);
	}
	
	
	/**
	 * Generates the sequence of mouse events: PRESS, RELEASE and CLICK
	 * with the RIGHT mouse button according to the specified click count.
	 * 
	 * @param clickCount the mouse event's click count;
	 * it typically makes sense to create events with clickCounts
	 * from 1 to 3 to create corresponding "single", "double" and "triple" clicks
	 * 
	 * @return the array of really created 
	 * single/double/triple/etc mouse events
	 */
	public static MouseEvent[] generateRightMouseClickEvents(int clickCount) {
		return generateRightMouseClickEvents(0, 0, clickCount);
	}

	/**
	 * Generates the sequence of mouse events: PRESS, RELEASE and CLICK
	 * according to the specified parameters.
	 * 
	 * @param button the mouse event's button
	 * @param x the mouse event's X coordinate
	 * @param y the mouse event's Y coordinate
	 * @param clickCount the mouse event's click count;
	 * it typically makes sense to create events with clickCounts
	 * from 1 to 3 to create corresponding "single", "double" and "triple" clicks
	 * 
	 * @return the array of really created 
	 * single/double/triple/etc mouse events
	 */
	public static MouseEvent[] generateMouseClickEvents(
		int button,  int x,  int y, int clickCount)
	{
		// All three events share one clickCount, so a double click is one triple with clickCount
		// 2, not two single clicks.
		return new MouseEvent[] {
			generateMouseEvent(MouseEvent.MOUSE_PRESSED,  button, x, y, clickCount),
			generateMouseEvent(MouseEvent.MOUSE_RELEASED, button, x, y, clickCount),
			generateMouseEvent(MouseEvent.MOUSE_CLICKED,  button, x, y, clickCount)
		};
	}

	/**
	 * Creates the MouseEvent with dummy source, current time and no modifiers.
	 * 
	 * @param id the event's id
	 * @param button the mouse button
	 * @param x the X coordinate
	 * @param y the Y coordinate
	 * @param clickCount the click count
	 * 
	 * @return the created mouse event
	 */
	public static MouseEvent generateMouseEvent(int id, int button, int x, int y, int clickCount) {
		// Modifiers are 0, so no button-down or shift mask is set. Screen coordinates are 0 and do
		// not follow x and y.
		return new MouseEvent(DummySource_, id, System.currentTimeMillis(), 
			0, x, y, 0, 0,
			clickCount, 
			false, // not a popup trigger
			button	);
	}

	/**
	 * Generates the KeyTyped events from the string.
	 * 
	 * @param string the string value
	 * 
	 * @return the generated KeyTyped events
	 */
	public static KeyEvent[] generateTypeEventsFromString(String string) {
		// Null or empty input yields null, not an empty array. Check for it before passing the
		// result to dispatchEvents.
		if (string == null || string.isEmpty())
			return null;
		
		List<KeyEvent> events = new ArrayList<>();
		for (int i = 0, len = string.length(); i < len; i++) {
			// For a letter, the upper-case form equals its VK_ constant, e.g. 'a' gives key code
			// 'A', which is VK_A.
			char c = string.charAt(i);
			// the key code is taken from the upper-case character
			Collections.addAll(events, generateKeyTypeEvents(Character.toUpperCase(c), c));
		}
		
		// Each character gives three events, so "ab" yields 6: PRESSED, TYPED and RELEASED for
		// 'a', then the same three for 'b'.
		return events.toArray(new KeyEvent[events.size()]);
	}

	/**
	 * Returns the array of 3 generated key typed event (DOWN, TYPED, UP)
	 * from the specified parameters.
	 * 
	 * @param keyCode the event's key code
	 * @param keyChar the event's key character
	 * 
	 * @return the array of 3 key typed events
	 */
	public static KeyEvent[] generateKeyTypeEvents(int keyCode, char keyChar) {
		return new KeyEvent[] {
			generateKeyEvent(KeyEvent.KEY_PRESSED, keyCode, keyChar),
			generateKeyEvent(KeyEvent.KEY_TYPED, keyCode, keyChar),
			generateKeyEvent(KeyEvent.KEY_RELEASED, keyCode, keyChar)
		};
	}

	/**
	 * Creates key event by the specified parameters with 
	 * dummy source, current time.
	 * 
	 * @param id the event's id
	 * @param keyCode the event's key code
	 * @param keyChar the event's key character
	 * 
	 * @return the created key event
	 */
	public static KeyEvent generateKeyEvent(int id, int keyCode, char keyChar) {
		/* When the key is typed, the key code should be set to VK_UNDEFINED
		 * with character holding the actual key value. */
		if (id == KeyEvent.KEY_TYPED)
			keyCode = KeyEvent.VK_UNDEFINED;
			
		// The KeyEvent constructor rejects a KEY_TYPED event whose key code is not VK_UNDEFINED,
		// hence the reset above. Modifiers are 0, so even an upper-case character carries no shift
		// mask.
		return new KeyEvent(DummySource_, id, System.currentTimeMillis(), 
			0, keyCode, keyChar);
	}


	/**
	 * Dispatches all specified events to the specified component one by one
	 * using {@link #dispatchEvent(AWTEvent, Component) dispatchEvent method}.
	 * 
	 * @param events
	 *            the events to be dispatched to the specified component
	 */
	public static <E extends AWTEvent> void dispatchEvents(E[] events, Component target) {
		// Events are handed over in array order, so PRESS stays ahead of RELEASE and CLICK. Off
		// the Event Dispatch Thread, each event is posted separately with invokeLater, which keeps
		// that order. A null array throws NullPointerException.
		Arrays.stream(events).forEach(event -> dispatchEvent(event, target));
	}

	/**
	 * Dispatches the specified event to the specified component
	 * (changes source component and requests focus); when called outside
	 * the Event Dispatch Thread, the dispatching is posted to it.
	 * 
	 * @param event
	 *            the event to be dispatched to the specified component
	 */
	public static void dispatchEvent(AWTEvent event, Component source) {
		// The focus request, the source change and the dispatch all run on the Event Dispatch
		// Thread, in that order.
		if (SwingUtilities.isEventDispatchThread()) {
			VUtilityFunctions.requestFocusToComponent(source);

			/*
			 * change the source to the specified one to allow proper processing
			 * of event by all listeners
			 */
			event.setSource(source);

			source.dispatchEvent(event);
		}
		else {
			// Off the Event Dispatch Thread, the whole call is re-run there later, including the
			// focus request and the source change. The event is then delivered after this method
			// has returned, not before.
			SwingUtilities.invokeLater(() -> dispatchEvent(event, source));
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// //////////////////////////////// TESTING ////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	public static void main(String[] args) {
		// The look and feel is set before any component is created, so every component picks it
		// up.
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		
		JPanel mainPanel = new JPanel(new BorderLayout());

		final JButton mouseButton = new JButton("Generate mouse event");
		final JButton keyButton = new JButton("Generate key events");
		VEqualSizeButtonPanel buttonsPanel = new VEqualSizeButtonPanel();
		buttonsPanel.addButton(mouseButton);
		buttonsPanel.addButton(keyButton);
		mainPanel.add(buttonsPanel, BorderLayout.NORTH);
		
		final JTextField textField = new JTextField();
		textField.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				GlobalSystem.getLogFacility().debug().write("Mouse clicked");
			}

			@Override
			public void mousePressed(MouseEvent e) {
				GlobalSystem.getLogFacility().debug().write("Mouse pressed");
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				GlobalSystem.getLogFacility().debug().write("Mouse released");
			}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e) {}
			
		});
		textField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				GlobalSystem.getLogFacility().debug().write("Key typed: " + e.getKeyChar());
			}

			@Override
			public void keyPressed(KeyEvent e) {
				GlobalSystem.getLogFacility().debug().write("Key pressed: " + e.getKeyChar());
			}

			@Override
			public void keyReleased(KeyEvent e) {
				GlobalSystem.getLogFacility().debug().write("Key released: " + e.getKeyChar());
			}
			
		});
		mainPanel.add(textField, BorderLayout.SOUTH);

		mouseButton.addActionListener(e -> {
			// The listener already runs on the Event Dispatch Thread; invokeLater defers the
			// dispatch until this action event has been handled.
			SwingUtilities.invokeLater(() -> {
				dispatchEvents(generateLeftMouseClickEvents(1), textField);
			});
		});

		keyButton.addActionListener(e -> {
			textField.setText(null);
			// This runs on the Event Dispatch Thread, so each event is dispatched at once rather
			// than posted.
			dispatchEvents(generateTypeEventsFromString("Simple test string"), textField);
		});

		VOKCancelContainerDialog.createDialog(null, "Test", true, mainPanel).showModal();

		// The process is ended explicitly once the modal dialog returns.
		System.exit(0);
	}

}
