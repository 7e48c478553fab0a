/*
 * Paints a gray hint from the "promptText" client property over an enabled, unfocused text field
 * whose text is empty. It does this by drawing a private helper JTextField over the component
 * after the normal painting. A single shared focus listener repaints the field when focus changes,
 * so the hint appears and disappears. The listener is attached only while the property is
 * non-null, which installListeners and propertyChange enforce. For styled documents it also builds
 * its own views: sections become horizontal box views and content becomes glyph views that cannot
 * shrink.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

public class WindowsTextFieldUI extends com.sun.java.swing.plaf.windows.WindowsTextFieldUI {

	/**
	 * The name of property for client property that provides the hint text to draw in place of content if content is absent
	 * or empty, and the component doesn't have a focus.
	 */
	static final String PROMPT_TEXT_PROPERTY = "promptText";
	
	/**
	 * Shared by every instance; it keeps no state and only repaints the field that fired the
	 * event, so one listener can serve all fields.
	 */
	private static final FocusListener editorFocusListener = createEditorFocusListener();
	
	public static ComponentUI createUI(JComponent c) {
		return new WindowsTextFieldUI();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		if (getComponent().getClientProperty(PROMPT_TEXT_PROPERTY) != null) {
			getComponent().addFocusListener(editorFocusListener);
		}
	}

	@Override
	protected void uninstallListeners() {
		// Removed whether or not it was added; AWT ignores removal of a listener that was never
		// registered.
		getComponent().removeFocusListener(editorFocusListener);
		super.uninstallListeners();
	}
	
	@Override
	protected void paintSafely(Graphics g) {
		super.paintSafely(g);
		
		String promptText = (String) getComponent().getClientProperty(PROMPT_TEXT_PROPERTY);
		
		// The hint is drawn only when all four conditions hold, so typing, focusing or disabling
		// the field hides it on the next repaint.
		if (!getComponent().isFocusOwner() && getComponent().isEnabled() && getComponent().getText().isEmpty() && promptText != null) {
			// The helper is created lazily; its border copies the field's insets at this moment so
			// the hint lines up with where real text would start.
			if (promptTextField == null) {
				promptTextField = new JTextField("");
				promptTextField.setBorder(new EmptyBorder(getComponent().getInsets()));
				promptTextField.setForeground(Color.gray);
			}
			
			// Text, background and opacity are refreshed on every paint because they can change
			// after the helper was created.
			promptTextField.setText(promptText);
			promptTextField.setBackground(getComponent().getBackground());
			promptTextField.setOpaque(getComponent().isOpaque());
			
			// Paints the helper over the whole component area, from 0,0 to the field's width and
			// height, on top of what super.paintSafely drew.
			SwingUtilities.paintComponent(g, promptTextField, getComponent(), 0, 0, getComponent().getWidth(), getComponent().getHeight());
		}
	}

	/**
	 * This method gets called when a bound property is changed.
	 *
	 * @param evt A PropertyChangeEvent object describing the
	 * event source and the property that has changed.
	 *                    
	 */	
	protected void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (name.equals("document")) {
			Object obj = evt.getNewValue();
			if (obj instanceof StyledDocument) {
				Document doc = (Document) obj;
				// Marks styled documents with the "i18n" property set to TRUE before the
				// superclass handles the document change.
				doc.putProperty("i18n", Boolean.TRUE);
			}
		} else if (name.equals(PROMPT_TEXT_PROPERTY)) {
			getComponent().repaint();
			// Removing before adding keeps the listener registered at most once when the property
			// changes repeatedly, and leaves it detached when the new value is null.
			getComponent().removeFocusListener(editorFocusListener);
			if (evt.getNewValue() != null) {
				getComponent().addFocusListener(editorFocusListener);
			}
		}
		super.propertyChange(evt);
	}

	public View create(Element elem) {
		if (elem.getDocument() instanceof StyledDocument) {
			String kind = elem.getName();
			if (kind != null) {
 	        	if (kind.equals("section")) {
					return new BoxView(elem, View.X_AXIS);
	            } else if (kind.equals("content")) {
					return new GlyphView(elem) {
						@Override
						public float getMinimumSpan(int axis) {
							// Makes the minimum span equal the maximum, so a content run is never
							// given less room than its full extent.
							return getMaximumSpan(axis);
						}
					};
	            }
	        }
	    }
	    return super.create(elem);
	}

	protected static FocusListener createEditorFocusListener() {
		return new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				if (e.getSource() instanceof JTextField) {
					((JTextField)e.getSource()).repaint();
				}
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				if (e.getSource() instanceof JTextField) {
					((JTextField)e.getSource()).repaint();
				}
			}
		};
	}
	
	
	private JTextField promptTextField;
	
}
