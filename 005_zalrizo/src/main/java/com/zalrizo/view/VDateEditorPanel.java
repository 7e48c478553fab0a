/*
 * Swing panel for picking a date, and optionally a time, through editable combo boxes for day,
 * month, two-digit year (an offset from 2000), hour, minute and second. Each numeric box uses a
 * text-field editor that parses typed digits, rejects values above its maximum and notifies
 * internal value listeners. prepare builds and seeds the boxes from the current date, lays them
 * out in the order set by the format code, and wires listeners so that a month or year change
 * re-fits the day list before a ValueChangedEvent goes to registered listeners. setCalendar raises
 * the updating flag while it writes several boxes, so the value-listener callbacks stay silent
 * until it finishes.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class VDateEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Format codes: even codes put the month before the day and odd codes put the day first. Codes
	 * 0 and 1 use numeric months, 2 and 3 short month names, and 4 and 5 full month names.
	 */
	public static final int MDDYY = 0;
	public static final int DDMYY = 1;
	public static final int MMDDYY = 2;
	public static final int DDMMYY = 3;
	public static final int MMMDDYY = 4;
	public static final int DDMMMYY = 5;

	protected NumberComboBox dayBox_ = null;
	protected VComboBox monthBox_ = null;
	protected NumberComboBox yearBox_ = null;
	protected NumberComboBox hourBox_ = null;
	protected NumberComboBox minuteBox_ = null;
	protected NumberComboBox secondBox_ = null;
	protected JLabel firstDateLabel_ = null;
	protected JLabel secondDateLabel_ = null;
	protected JLabel dateTimeLabel_ = null;
	protected JLabel firstTimeLabel_ = null;
	protected JLabel secondTimeLabel_ = null;
	protected String dateSeparator_ = null;
	protected int dateFormat_ = 0;
	protected boolean timeSupported_ = false;

	/**
	 * Text field that holds one integer, kept no higher than maxValue, and tells its
	 * ValueListeners whenever typed input yields an accepted value.
	 */
	protected static class NumberTextField extends JTextField {
		private static final long serialVersionUID = 1L;

		private int maxValue = 31;
		private int minValue = 0;
		private int value = 0;
		/**
		 * Plain ValueListener objects, notified in the order they were added.
		 */
		private ArrayList listeners = new ArrayList(3);

		@Override
		protected void processKeyEvent(KeyEvent e) {
			// The superclass runs first, so getText below already includes the key just typed.
			super.processKeyEvent(e);
			// Key presses and Tab/Shift events are skipped, so the check runs on typed and
			// released events only.
			if (
					e.getID() == KeyEvent.KEY_PRESSED
					|| e.getKeyCode() == KeyEvent.VK_TAB
					|| e.getKeyCode() == KeyEvent.VK_SHIFT
					|| e.getKeyChar() == '\t'
			)
				return;
			String s = getText();
			// A single digit is left alone until a second one arrives.
			if (s.trim().length() < 2)
				return;
			boolean modified = false;
			// Leading zeros are stripped while more than two characters remain: "012" becomes
			// "12", while "05" stays.
			while (s.length() > 2 && s.startsWith("0")) {
				s = s.substring(1, s.length());
				modified = true;
			}
			// With a minimum above zero, "00" collapses to "0".
			if (s.equals("00") && minValue > 0) {
				modified = true;
				s = "0";
			}
			if (modified) {
				setText(s);
				fireValueChanged();
			}
			// Accepted text updates value and notifies. Text above the maximum or non-numeric text
			// reverts to the last value, unpadded: with value 5 and max 12, typing "13" leaves
			// "5".
			try {
				int i = Integer.valueOf(s).intValue();
				if (i <= maxValue) {
					if (value != i) {
						value = i;
					}
					fireValueChanged();
				} else {
					resetText();
				}
			} catch (Exception ex) {
				resetText();
			}
		}

		/**
		 * Lowering the maximum clamps the current value and rewrites the text. For example, a day
		 * value of 31 under max 30 becomes 30.
		 */
		public void setMax(int max) {
			maxValue = max;
			if (value > maxValue) {
				value = maxValue;
				resetText();
			}
		}

		public void setMin(int min) {
			minValue = min;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Sets the value, shows it zero-padded to two digits ("07"), and notifies listeners
		 * without range checks.
		 */
		public void setValue(int val) {
			value = val;
			setText((value < 10 ? "0" : "") + value);
			fireValueChanged();
		}

		private void resetText() {
			setText("" + value);
		}

		protected void fireValueChanged() {
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				ValueListener l = (ValueListener) listeners.get(i);
				l.valueChanged();
			}
		}

		public void addValueListener(ValueListener l) {
			listeners.add(l);
		}
	}

	/**
	 * ComboBoxEditor that puts a NumberTextField in the combo box and forwards the range and value
	 * calls to it.
	 */
	protected static class NumberEditor implements ComboBoxEditor {
		private NumberTextField textField = new NumberTextField() {
			private static final long serialVersionUID = 1L;

			// The override ignores any border the combo box tries to set on the field.
			@Override
			public void setBorder(Border border) {
				// Nothing
			}
		};

		public NumberEditor() {
			// Nothing
		}

		/**
		 * Returns the editor component to be used in the combo box
		 */
		public Component getEditorComponent() {
			return textField;
		}

		/**
		 * Sets the item to be edited.
		 * 
		 * @param item  the item to edit
		 */
		public void setItem(Object item) {
			textField.setText(item != null ? item.toString() : "");
		}

		/**
		 * Return the edited item.
		 * @return the edited item
		 */
		public Object getItem() {
			// Returns the raw text rather than the parsed value, so getCalendar reads whatever is
			// currently typed.
			return textField.getText();
		}

		/**
		 * Asks the editor to select all the content.
		 */
		public void selectAll() {
			textField.selectAll();
		}

		/**
		 * Add the specified listener to receive
		 * action events from this editor.
		 * @param l the action listener
		 */
		public void addActionListener(ActionListener l) {
			textField.addActionListener(l);
		}

		/**
		 * Remove the specified listener so it no longer
		 * receives action events from this editor.
		 * @param l The action listener
		 */
		public void removeActionListener(ActionListener l) {
			textField.removeActionListener(l);
		}

		public void setMax(int max) {
			textField.setMax(max);
		}

		public void setMin(int min) {
			textField.setMin(min);
		}
		
		public int getValue() {
			return textField.getValue();
		}
		
		public void setValue(int val) {
			textField.setValue(val);
		}
		
		public void addValueListener(ValueListener l) {
			textField.addValueListener(l);
		}
	}

	/**
	 * Editable combo box whose editor is a NumberEditor; choosing an item from the list is turned
	 * into setValue on the editor.
	 */
	protected static class NumberComboBox extends VComboBox {
		private static final long serialVersionUID = 1L;

		private NumberEditor editor = new NumberEditor();

		public NumberComboBox() {
			super();
			this.setEditor(editor);
			this.setEditable(true);
			
			// The focus listener goes on the editor's text field, because focus lands there rather
			// than on the combo box.
			editor.getEditorComponent().addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					NumberComboBox.this.focusGained();
				}
				public void focusLost(FocusEvent e) {
					NumberComboBox.this.focusLost();
				}
			});
		}
		
		public NumberComboBox(String[] items) {
			super(items);
			this.setEditor(editor);
			this.setEditable(true);
			
			editor.getEditorComponent().addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					NumberComboBox.this.focusGained();
				}
				public void focusLost(FocusEvent e) {
					NumberComboBox.this.focusLost();
				}
			});
		}

		public void setMax(int max) {
			editor.setMax(max);
		}

		public void setMin(int min) {
			editor.setMin(min);
		}
		
		public int getValue() {
			return editor.getValue();
		}
		
		public void setValue(int val) {
			this.value = val;
			editor.setValue(val);
		}
		
		public void addValueListener(ValueListener l) {
			editor.addValueListener(l);
		}
		
		/**
		 * Last value pushed through setValue. It starts at -2, which no item parses to, so the
		 * first selection always differs from it and is applied.
		 */
		private int value = -2;
		/**
		 * Parses the newly selected item and pushes it to the editor only if it differs from the
		 * cached value. Items that do not parse as integers are ignored.
		 */
		protected void selectedItemChanged() {
			super.selectedItemChanged();
			Object item = this.getSelectedItem();
			try {
				int i = Integer.valueOf(item + "");
				if (i != value) {
					setValue(i);
				}
			} catch (Exception ex) {
				// Nothing
			}
		}
		
		public void focusGained() {
			editor.selectAll();
		}
		
		/**
		 * On leaving the field, a one-character entry is padded to two digits ("7" becomes "07")
		 * to match the list items.
		 */
		public void focusLost() {
			Object o = editor.getItem();
			String s = o != null ? o.toString() : "";
			s = s.trim();
			if (s.length() == 1) {
				s = "0" + s;
			}
			editor.setItem(s);
		}
	}

	public VDateEditorPanel() {
		this(false);
	}

	/**
	 * Defaults: numeric month first (MDDYY) with '/' as the separator.
	 */
	public VDateEditorPanel(boolean timeSupported_) {
		this(timeSupported_, MDDYY, '/');
	}

	public VDateEditorPanel(boolean timeSupported_, int dateFormat, char dateSeparator_){
		this.timeSupported_ = timeSupported_;
		this.dateSeparator_ = dateSeparator_ + "";
		dateFormat_ = dateFormat;
		prepare();
	}

	/**
	 * While true, the value-listener callbacks in prepare and turnOnTimeSupporting return early;
	 * setCalendar uses it to write several boxes without firing events.
	 */
	private boolean updating = false;
	protected void prepare() {
		// Builds and seeds every date box, wires listeners, lays out the row, then adds the time
		// boxes if enabled; it must run once, from the constructor.
		DateFormatSymbols dfs = new DateFormatSymbols();
		switch(dateFormat_) {
		case MDDYY:
		case DDMYY:
			String[] months = new String[12];
			for (int i = 1; i < 13; i++){
				months[i - 1] = ((i < 10) ? "0" : "") + i;
			}
			monthBox_ = new NumberComboBox(months);
			break;
		case MMDDYY:
		case DDMMYY:
			// DateFormatSymbols returns 13 month names with an empty last entry for the Gregorian
			// calendar; removing "" leaves indexes 0-11 matching Calendar.MONTH.
			String[] _shortMonthsArray = dfs.getShortMonths();
			monthBox_ = new VComboBox(_shortMonthsArray);
			// Ignore empty month name
			monthBox_.removeItem("");
			break;
		case MMMDDYY:
		case DDMMMYY:
			String[] _monthsArray = dfs.getMonths();
			monthBox_ = new VComboBox(_monthsArray);
			// Ignore empty month name
			monthBox_.removeItem("");
			break;
		}
		

		// Year items "00".."99" stand for 2000..2099, so an item's index equals its year offset.
		yearBox_ = new NumberComboBox();
		for (int i = 0; i <= 99; i++) {
			yearBox_.addItem(((i < 10) ? "0" : "") + i);
		}		
		
		// All 31 days are listed at first; arrangeDay trims the list to the selected month.
		dayBox_ = new NumberComboBox();
		for (int i = 1; i <= 31; i++) {
			dayBox_.addItem(((i < 10) ? "0" : "") + i);
		}		

		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		monthBox_.setSelectedIndex(month);
		int year = cal.get(Calendar.YEAR);
		yearBox_.setValue(year - 2000);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		if (monthBox_ instanceof NumberComboBox) {
			((NumberComboBox) monthBox_).setMin(1);
			((NumberComboBox) monthBox_).setMax(12);
		}
		dayBox_.setMin(1);
		// Limits are set before the values below so that setValue works against the current
		// month's real length.
		dayBox_.setMax(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		yearBox_.setMin(0);
		yearBox_.setMax(99);
		
		dayBox_.setValue(day);
		yearBox_.setValue(year - 2000);
		monthBox_.setSelectedIndex(month);
		// The index is the year offset, for example 2025 selects index 25.
		yearBox_.setSelectedIndex(year - 2000);
		
		// Runs before any listener is attached, so building the panel fires no ValueChangedEvent.
		arrangeDay();

		dayBox_.addValueListener(new ValueListener() {
			public void valueChanged() {
				if (updating)
					return;
				dayChanged();
			}
		});
		
		if (monthBox_ instanceof NumberComboBox) {
			((NumberComboBox) monthBox_).addValueListener(new ValueListener() {
				public void valueChanged() {
					if (updating)
						return;
					monthChanged();
				}
			});
		} else {
			// Named month boxes have no value listeners, so an action listener drives
			// monthChanged, and it does not check updating.
			monthBox_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					monthChanged();
				}
			});
		}

		yearBox_.addValueListener(new ValueListener() {
			public void valueChanged() {
				if (updating)
					return;
				yearChanged();
			}
		});

		firstDateLabel_ = new JLabel(dateSeparator_);
		secondDateLabel_ = new JLabel(dateSeparator_);

		setLayout(new GridBagLayout());

		// Even format codes give month, separator, day; odd codes give day, separator, month. In
		// both cases a separator and the year follow. RELATIVE places each part right after the
		// previous one on row 0.
		if (dateFormat_ % 2 == 0) {
			// Boxes span two columns and take horizontal weight 1.0 so they stretch. Labels take
			// weight 0 with 5-pixel side insets.
			add(monthBox_, new GridBagConstraints(
					GridBagConstraints.RELATIVE
					, 0
					, 2
					, 1
					, 1.0
					, 1.0
					, GridBagConstraints.CENTER
					, GridBagConstraints.HORIZONTAL
					, new Insets(0, 0, 0, 0)
					, 0
					, 0
			));
			add(firstDateLabel_, new GridBagConstraints(
					GridBagConstraints.RELATIVE
					, 0
					, 1
					, 1
					, 0.0
					, 1.0
					, GridBagConstraints.CENTER
					, GridBagConstraints.NONE
					, new Insets(0, 5, 0, 5)
					, 0
					, 0
			));
			add(dayBox_, new GridBagConstraints(
					GridBagConstraints.RELATIVE
					, 0
					, 2
					, 1
					, 1.0
					, 1.0
					, GridBagConstraints.CENTER
					, GridBagConstraints.HORIZONTAL
					, new Insets(0, 0, 0, 0)
					, 0
					, 0
			));
		} else {
			add(dayBox_, new GridBagConstraints(
					GridBagConstraints.RELATIVE
					, 0
					, 2
					, 1
					, 1.0
					, 1.0
					, GridBagConstraints.CENTER
					, GridBagConstraints.HORIZONTAL
					, new Insets(0, 0, 0, 0)
					, 0
					, 0
			));
			add(firstDateLabel_, new GridBagConstraints(
					GridBagConstraints.RELATIVE
					, 0
					, 1
					, 1
					, 0.0
					, 1.0
					, GridBagConstraints.CENTER
					, GridBagConstraints.NONE
					, new Insets(0, 5, 0, 5)
					, 0
					, 0
			));
			add(monthBox_, new GridBagConstraints(
					GridBagConstraints.RELATIVE
					, 0
					, 2
					, 1
					, 1.0
					, 1.0
					, GridBagConstraints.CENTER
					, GridBagConstraints.HORIZONTAL
					, new Insets(0, 0, 0, 0)
					, 0
					, 0
			));
		}


		add(secondDateLabel_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 1
				, 1
				, 0.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.NONE
				, new Insets(0, 5, 0, 5)
				, 0
				, 0
		));
		add(yearBox_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 2
				, 1
				, 1.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.HORIZONTAL
				, new Insets(0, 0, 0, 0)
				, 0
				, 0
		));

		// The time parts go after the year, so the date layout must already be in place.
		if (isTimeSupported()) {
			turnOnTimeSupporting();
		}
	} 

	/**
	 * Creates the hour, minute and second boxes with their labels, seeds them from the current
	 * clock, and appends them after the year. Each call builds new boxes.
	 */
	protected void turnOnTimeSupporting() {
		dateTimeLabel_ = new JLabel("-");
		firstTimeLabel_ = new JLabel(":");
		secondTimeLabel_ = new JLabel(":");
		hourBox_ = new NumberComboBox();
		minuteBox_ = new NumberComboBox();
		secondBox_ = new NumberComboBox();
		
		hourBox_.setMin(0);
		minuteBox_.setMin(0);
		secondBox_.setMin(0);
		hourBox_.setMax(23);
		minuteBox_.setMax(59);
		secondBox_.setMax(59);
		
		for (int i = 0; i <= 23; i++) {
			hourBox_.addItem(((i < 10) ? "0" : "") + i);
		}		
		
		for (int i = 0; i <= 59; i++) {
			minuteBox_.addItem(((i < 10) ? "0" : "") + i);
		}		
		for (int i = 0; i <= 59; i++) {
			secondBox_.addItem(((i < 10) ? "0" : "") + i);
		}		
		
		Calendar cal = new GregorianCalendar();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		
		hourBox_.setValue(hour);
		minuteBox_.setValue(minute);
		secondBox_.setValue(second);
		
		// Items start at "00", so each index equals its value (hour 14 selects index 14).
		hourBox_.setSelectedIndex(hour);
		minuteBox_.setSelectedIndex(minute);
		secondBox_.setSelectedIndex(second);

		add(dateTimeLabel_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 1
				, 1
				, 0.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.NONE
				, new Insets(0, 5, 0, 5)
				, 0
				, 0
		));
		add(hourBox_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 2
				, 1
				, 1.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.HORIZONTAL
				, new Insets(0, 0, 0, 0)
				, 0
				, 0
		));
		add(firstTimeLabel_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 1
				, 1
				, 0.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.NONE
				, new Insets(0, 5, 0, 5)
				, 0
				, 0
		));
		add(minuteBox_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 2
				, 1
				, 1.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.HORIZONTAL
				, new Insets(0, 0, 0, 0)
				, 0
				, 0
		));
		add(secondTimeLabel_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 1
				, 1
				, 0.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.NONE
				, new Insets(0, 5, 0, 5)
				, 0
				, 0
		));
		add(secondBox_, new GridBagConstraints(
				GridBagConstraints.RELATIVE
				, 0
				, 2
				, 1
				, 1.0
				, 1.0
				, GridBagConstraints.CENTER
				, GridBagConstraints.HORIZONTAL
				, new Insets(0, 0, 0, 0)
				, 0
				, 0
		));

		// Listeners are attached after seeding, so the initial values fire no events.
		hourBox_.addValueListener(new ValueListener() {
			public void valueChanged() {
				if (updating)
					return;
				hourChanged();
			}
		});
		minuteBox_.addValueListener(new ValueListener() {
			public void valueChanged() {
				if (updating)
					return;
				minuteChanged();
			}
		});
		secondBox_.addValueListener(new ValueListener() {
			public void valueChanged() {
				if (updating)
					return;
				secondChanged();
			}
		});
		
		// Needed when the method runs from setTimeSupported on a panel that is already shown.
		revalidate();
	}
	
	/**
	 * Detaches the time components from the layout; the box fields keep their references.
	 */
	protected void turnOffTimeSupporting() {
		remove(hourBox_);
		remove(minuteBox_);
		remove(secondBox_);
		remove(dateTimeLabel_);
		remove(firstTimeLabel_);
		remove(secondTimeLabel_);
		revalidate();
	}
	
	protected void yearChanged() {
		arrangeDay();
		fireValueChanged(changeEvent);
	}

	protected void monthChanged() {
		arrangeDay();
		fireValueChanged(changeEvent);
	}

	/**
	 * Resizes the day list to the length of the selected month and year. For example, going from a
	 * 31-day month to a 30-day month removes the last item and setMax(30) clamps a chosen 31 to
	 * 30.
	 */
	protected void arrangeDay(){
		int moth = monthBox_.getSelectedIndex();
		// A selected index of -1 (nothing selected) leaves the list unchanged.
		if (moth < 0 || moth > 11)
			return;
		int year = 2000 + yearBox_.getValue();
		int monthSize = UtilityFunctions.getMonthLength(year, moth);
		int itemsCount = dayBox_.getItemCount();

		// The loop bounds use the count taken before any change, so each pass removes or adds
		// exactly one item at the end.
		if (itemsCount > monthSize)
			for (int i = 0; i < itemsCount - monthSize; i++)
				dayBox_.removeItemAt(dayBox_.getItemCount() - 1);
		if (itemsCount < monthSize)
			for (int i = 0; i < monthSize - itemsCount; i++)
				dayBox_.addItem("" + (dayBox_.getItemCount() + 1));
		if (itemsCount != monthSize) {
			dayBox_.setMax(monthSize);
		}	
	}

	protected void dayChanged() {
		fireValueChanged(changeEvent);
	}
	
	protected void hourChanged() {
		fireValueChanged(changeEvent);
	}
	
	protected void minuteChanged() {
		fireValueChanged(changeEvent);
	}

	protected void secondChanged() {
		fireValueChanged(changeEvent);
	}

	/**
	 * Builds the result from the editors' typed text, not from the selected items, and returns
	 * null if any field fails to parse or day, month or year fails the check below.
	 */
	public Calendar getCalendar() {
		Calendar result = null;

		int day = -1;
		int month = -1;
		int year = -1;
		int hour;
		int minute;
		int second;
		try {
			day = Integer.valueOf(dayBox_.getEditor().getItem().toString()).intValue();
			if (monthBox_ instanceof NumberComboBox) {
				// Numeric months are 1-based in the text and 0-based in Calendar, hence the minus
				// one.
				month = Integer.valueOf(monthBox_.getEditor().getItem().toString()).intValue() - 1;
			} else {
				month = monthBox_.getSelectedIndex();
			}
			year = Integer.valueOf(yearBox_.getEditor().getItem().toString()).intValue() + 2000;
			
			// The time stays at midnight unless time support is on.
			hour = 0;
			minute = 0;
			second = 0;

			if (isTimeSupported()) {
				hour = Integer.valueOf(hourBox_.getEditor().getItem().toString()).intValue();
				minute = Integer.valueOf(minuteBox_.getEditor().getItem().toString()).intValue();
				second = Integer.valueOf(secondBox_.getEditor().getItem().toString()).intValue();
			}
			
			if (day > 0 && month >= 0 && year >= (2000)) {
				result = new GregorianCalendar(year, month, day);
				if (isTimeSupported()) {
					result.set(Calendar.HOUR_OF_DAY, hour);
					result.set(Calendar.MINUTE, minute);
					result.set(Calendar.SECOND, second);
				}
			} 
		} catch (Exception e) {
			// Nothing
		}
		return result;
	}

	/**
	 * Writes month, day and year, then re-fits the day list with arrangeDay, then the time if
	 * supported. The updating flag keeps the value listeners from firing on each box.
	 */
	public void setCalendar(Calendar cal) {
		updating = true;
		int month = cal.get(Calendar.MONTH);
		if (monthBox_ instanceof NumberComboBox) {
			setBoxValue(monthBox_, month + 1);
		} else {
			monthBox_.setSelectedIndex(month);
		}
		setBoxValue(dayBox_, cal.get(Calendar.DAY_OF_MONTH));
		setBoxValue(yearBox_, cal.get(Calendar.YEAR) - 2000);
		arrangeDay();
		
		if (isTimeSupported()) {
			setBoxValue(hourBox_, cal.get(Calendar.HOUR_OF_DAY));
			setBoxValue(minuteBox_, cal.get(Calendar.MINUTE));
			setBoxValue(secondBox_, cal.get(Calendar.SECOND));
		}
		updating = false;
	}

	/**
	 * Pads to two digits so the string matches the list items ('0' + "7" gives "07"); selecting it
	 * then goes through selectedItemChanged.
	 */
	private void setBoxValue(VComboBox comboBox, int value) {
		if (value < 10) {
			comboBox.setSelectedItem('0' + String.valueOf(value));
		} else {
			comboBox.setSelectedItem(String.valueOf(value));
		}
	}

	/**
	 * Passes the enabled state to each date part, and to the time parts only when time support is
	 * on.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		monthBox_.setEnabled(enabled);
		firstDateLabel_.setEnabled(enabled);
		dayBox_.setEnabled(enabled);
		secondDateLabel_.setEnabled(enabled);
		yearBox_.setEnabled(enabled);
		if (isTimeSupported()) {
			hourBox_.setEnabled(enabled);
			firstTimeLabel_.setEnabled(enabled);
			minuteBox_.setEnabled(enabled);
			secondTimeLabel_.setEnabled(enabled);
			secondBox_.setEnabled(enabled);
		}
	}

	public boolean isTimeSupported() {
		return timeSupported_;
	}

	/**
	 * Builds or removes the time parts only when the state actually flips; the flag is stored
	 * afterwards.
	 */
	public void setTimeSupported(boolean timeSupported) {
		if (timeSupported) {
			if (!timeSupported_)
				turnOnTimeSupporting();
		} else {
			if (timeSupported_)
				turnOffTimeSupporting();
		}
		timeSupported_ = timeSupported;
	}
	
	//  Value Changed Listener

	private final ValueChangedEvent changeEvent = new ValueChangedEvent(this);
	/**
	 * Copy-on-write list: add and remove replace the Vector with a changed clone, so a list being
	 * iterated is never modified. It is transient and is not serialized.
	 */
	private transient Vector listeners;
	/**
	 * Internal no-argument callback from the number fields to this panel.
	 */
	public interface ValueListener {
		public void valueChanged();
	}

	public synchronized void removeValueChangedListener(ValueChangedListener l) {
		if (listeners != null && listeners.contains(l)) {
			Vector v = (Vector) listeners.clone();
			v.removeElement(l);
			listeners = v;
		}
	}

	public synchronized void addValueChangedListener(ValueChangedListener l) {
		Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
		// A listener that is already registered is not added again.
		if (!v.contains(l)) {
			v.addElement(l);
			listeners = v;
		}
	}

	/**
	 * Sends the one shared changeEvent instance to every registered listener.
	 */
	protected void fireValueChanged(ValueChangedEvent e) {
		if (listeners != null) {
			// The loop reads a local copy of the reference, so listeners added or removed during
			// delivery do not affect this pass.
			Vector listeners = this.listeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				((ValueChangedListener) listeners.elementAt(i)).valueChanged(e);
			}
		}
	}
}
