/*
 * Metal text-field delegate for styled documents. When a styled document is set on the field it is
 * marked with the "i18n" property, and create lays out its elements as a horizontal box of glyph
 * views instead of the default field view. Plain documents keep the standard Metal behavior.
 */
package com.zalrizo.view.plaf.metal;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

public class MetalTextFieldUI extends javax.swing.plaf.metal.MetalTextFieldUI {

	public static ComponentUI createUI(JComponent c) {
		return new MetalTextFieldUI();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("document")) {
			// The flag is set before the superclass handles the change, so the document already
			// carries it when the base class reacts.
			if (((evt.getNewValue()) instanceof StyledDocument))
				((Document) evt.getNewValue()).putProperty(
						"i18n", Boolean.TRUE);
		}

		super.propertyChange(evt);
	}

	public View create(Element elem) {
		Document doc = elem.getDocument();
		if ((doc instanceof StyledDocument)) {
			String kind = elem.getName();
			// A section element becomes one horizontal row, matching the single-line field.
			if ("section".equals(kind)) {
				return new BoxView(elem, View.X_AXIS);
			}
			if ("content".equals(kind)) {
				// a glyph run is never squeezed below its full width
				return new GlyphView(elem) {
					public float getMinimumSpan(int axis) {
						return getMaximumSpan(axis);
					}
				};
			}
		}

		// Other element names, and every element of a document that is not styled, get the base
		// class's view.
		return super.create(elem);
	}
}
