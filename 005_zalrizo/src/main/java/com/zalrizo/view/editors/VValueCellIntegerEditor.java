/*
 * Edits an integer cell in a numeric field that rejects fractions, with options to allow negative
 * numbers and leading zeros. The Value goes in as a boxed Integer, and the typed text goes back
 * out through Value.valueOf. When leading zeros are off, the nested field strips them in setText
 * and rejects a leading zero typed at the start. It also turns empty text into "1" and any value
 * at or below zero into 1.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

import javax.swing.JComponent;
import javax.swing.JTable;

public class VValueCellIntegerEditor extends AbstractValueCellEditor {

	private static final long serialVersionUID = 1L;

	public VValueCellIntegerEditor() {
		super(new VIntegerEditField());
		((VIntegerEditField) getComponent()).setFractional(false);
	}

	/**
	 * Runs the no-argument constructor first, so the field exists and rejects fractions before the
	 * flags are applied.
	 */
	public VValueCellIntegerEditor(boolean allowNegative, boolean allowLeadingZeros) {
		this();
		final VIntegerEditField edit = (VIntegerEditField) getComponent();
		edit.setAllowNegative(allowNegative);
		edit.setAllowLeadingZeros(allowLeadingZeros);
	}
	
	/**
	 * Leading zeros stay allowed in this form.
	 */
	public VValueCellIntegerEditor(boolean allowNegative) {
		this(allowNegative, true);
	}
	
	public Object getObject(JTable table, Value value, boolean isSelected, int row, int column) {
		return new Integer(value.integerValue());
	}

	public Object getObject(JComponent editor) {
		return Value.valueOf(((VIntegerEditField) editor).getText());
	}
	
	static class VIntegerEditField extends VNumEditField {
		
		private static final long serialVersionUID = 1L;
		
		private boolean allowLeadingZeros = true; //by default leading zeros are allowed

		public void setAllowLeadingZeros(boolean allow) {
			allowLeadingZeros = allow;
		}
		
		private boolean hasLeadingZero(String s) {
			return (s.length() > 0 ? s.charAt(0) == '0' : false);
		}

		private String stripLeadingZeros(String s) {
			while (hasLeadingZero(s))  {
				s = s.substring(1);
			}
			return s;
		}

		protected boolean checkFormat(String s) {
			boolean result = super.checkFormat(s);
			if (result && !allowLeadingZeros) {
				// A zero is accepted when the caret is past the first position, as when typing the
				// "0" of "10". A text starting with '0' with the caret at 0, such as "05", fails.
				result = (getCaretPosition() > 0 || !hasLeadingZero(s));
			}
			return result;
		}

		public synchronized void setText(String s) {
			if (!allowLeadingZeros) {
				s = stripLeadingZeros(s);
			}
			super.setText(s);
		}

		public synchronized String getText() {
			String s = super.getText();
			if (!allowLeadingZeros) {
				if (s.length() <= 0) s = "1";
			}
			return s;
		}

		public synchronized double getDoubleValue() {
			double d = super.getDoubleValue();
			if (!allowLeadingZeros) {
				if (d <= 0) d = 1;
			}
			return d;
		}
		
		public synchronized long getLongValue() {
			long d = super.getLongValue();
			if (!allowLeadingZeros) {
				if (d <= 0) d = 1;
			}
			return d;
		}

		public double getParsedValue() {
			double d = super.getParsedValue();
			if (!allowLeadingZeros) {
				if (d <= 0) d = 1;
			}
			return d;
		}
		
	}
}
