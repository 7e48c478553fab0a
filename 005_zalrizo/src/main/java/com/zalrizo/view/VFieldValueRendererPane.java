/*
 * Paints one field's value with a pluggable IValueRenderer and notifies listeners when the value
 * changes. initialize supplies the renderer, value provider and used-field list. setFieldValue
 * stores the value and compares it with the last value seen; only a difference triggers a repaint
 * and a FieldChangedEvent.
 */
package com.zalrizo.view;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.renderer.IValueRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Draws field value as defined renderer with specified settings.
 *
 */
public class VFieldValueRendererPane extends JPanel {

	/**
	 * For "safe writing" operation.
	 */
	static final private long serialVersionUID = -1343120956592800721L;

	/**
	 * Computed once when the class loads, from a label's preferred size, so each pane starts one
	 * text line high.
	 */
	private static final Dimension defaultSize = new JLabel ("Some text").getPreferredSize ();
	private String fieldName;
	private Value fieldValue;
	private IValueRenderer renderer;
	private IValueProvider valueProvider;
	private String[] usedFields;
	/**
	 * Starts as an empty alphanumeric Value, so the first setFieldValue call fires only if the new
	 * value differs from it.
	 */
	private Value lastValue = new Value (Value.typeAlphaNumeric);
	private CellRendererPane rendererPane;
	
	public VFieldValueRendererPane () {
		super ();
		rendererPane = new CellRendererPane ();
		setPreferredSize (defaultSize);
	}
	
	public void setFieldName (final String fieldName) {
		this.fieldName = fieldName;
	}
	
	/**
	 * Only stores the references and does not repaint; the next paint uses them.
	 */
	public void initialize (final IValueProvider valueProvider, final IValueRenderer renderer, final String[] usedFields) {
		this.valueProvider = valueProvider;
		this.renderer = renderer;
		this.usedFields = usedFields;
	}
	
	public void setFieldValue (final Value value) {
		this.fieldValue = value;
		fireIfChanged (this);
	}
	
	public Value getFieldValue () {
		return fieldValue;
	}
	
	@Override
	public void paint (Graphics g) {
		Component component = createRenderedComponent ();
		// The renderer's component is painted into this pane's whole area and then removed, so it
		// never stays a child of the pane.
		rendererPane.paintComponent (g, component, this, 0, 0, getWidth (), getHeight (), true);
		rendererPane.removeAll ();
	}

	public void addFieldChangedListener (IFieldChangedListener fieldChangedListener) {
		listenerList.add (IFieldChangedListener.class, fieldChangedListener);
	}
	public void removeFieldChangedListener (IFieldChangedListener fieldChangedListener) {
		listenerList.remove (IFieldChangedListener.class, fieldChangedListener);
	}
	
	private Component createRenderedComponent () {
		return renderer != null ? renderer.getRendererComponent (fieldName, valueProvider, usedFields, fieldValue, false) : null;
	}
	private void fireIfChanged (final Object changer) {
		Value fieldValue = getFieldValue ();
		// A null last value counts as changed only when the new value is non-null. Otherwise
		// equals decides, so setting an equal value twice fires once.
		if (lastValue == null ? fieldValue != null : !lastValue.equals (fieldValue)) {
			repaint ();
			fireFieldValueChanged (changer, fieldValue, lastValue);
			// Updated only after listeners run, so every listener sees the previous value as the
			// old value.
			lastValue = fieldValue;
		}
	}
	private void fireFieldValueChanged (final Object changer, final Object newValue, final Object oldValue) {
		IFieldChangedListener[] listeners = listenerList.getListeners (IFieldChangedListener.class);
		for (IFieldChangedListener listener : listeners) {
			// A separate event is built for each listener, with the caller as source and the new
			// and old values.
			listener.fieldValueChanged (new FieldChangedEvent (changer, newValue, oldValue));
		}
	}
	
}
