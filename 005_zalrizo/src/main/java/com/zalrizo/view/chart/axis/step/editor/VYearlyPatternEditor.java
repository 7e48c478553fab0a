/*
 * Edits yearly recurrence patterns through two panels, each with its own radio button. One panel
 * builds a YearlyTheDayOfMonthPattern from a month and a day number. The other builds a
 * YearlyTheNDaysetOfMonthPattern from an ordinal, a day set and a month. Both panels share one
 * EditorsGroup: getPattern reads whichever panel's control button is selected, and setPattern
 * chooses the panel by the pattern's class and loads the values into it. getEditorComponent resets
 * the editor to a default day-of-month pattern before returning itself.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.YearlyTheDayOfMonthPattern;
import com.zalrizo.view.chart.axis.step.pattern.YearlyTheNDaysetOfMonthPattern;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class VYearlyPatternEditor extends VAbstractPatternEditor {

	private static final long serialVersionUID = 1L;

	public static final String IDENTIFIER = "yearlyPatternEditor";
	
	private static final int EDITOR_WEIGHT = 10;

	private static final String DISPLAY_NAME = "Yearly";

	private VEveryNMonthEditorPanel everyNMonthPanel = new VEveryNMonthEditorPanel();
	private VEveryNDayOfMonthEditorPanel everyNDayOfMonthPanel = new VEveryNDayOfMonthEditorPanel();
	/**
	 * Groups the two panels so only one is active; getPattern checks the first panel's button and
	 * otherwise falls back to the second, so the group's selection decides which values are used.
	 */
	private EditorsGroup editorsGroup = new EditorsGroup();

	public VYearlyPatternEditor() {
		
		editorsGroup.add(everyNMonthPanel);
		editorsGroup.add(everyNDayOfMonthPanel);
		// The day-of-month panel starts active, matching the default pattern that
		// getEditorComponent loads.
		editorsGroup.setSelected(everyNMonthPanel);

		setLayout(new BorderLayout(0, 5));
		add(everyNMonthPanel, BorderLayout.NORTH);
		add(everyNDayOfMonthPanel, BorderLayout.CENTER);
	}
	
	public String getIdentifier() {
		return IDENTIFIER;
	}
	
	public int getEditorWeight() {
		return EDITOR_WEIGHT;
	}
	
	public IRecurrencePattern getPattern() {
		
		if (everyNMonthPanel.getCtrlButton().isSelected()) {
			return everyNMonthPanel.getPattern();
		}
		
		return everyNDayOfMonthPanel.getPattern();
	}
	
	public void setPattern(final IRecurrencePattern pattern) {
		// Patterns of any other type leave both the selection and the panel values unchanged; each
		// branch selects before loading, and the instanceof checks mean each panel's cast only
		// sees its own type.
		if (pattern instanceof YearlyTheDayOfMonthPattern) {
			editorsGroup.setSelected(everyNMonthPanel);
			everyNMonthPanel.setPattern(pattern);
			
		} else if (pattern instanceof YearlyTheNDaysetOfMonthPattern) {
			editorsGroup.setSelected(everyNDayOfMonthPanel);
			everyNDayOfMonthPanel.setPattern(pattern);
		}
	}
	
	public Component getEditorComponent() {
		
		// Every call replaces whatever the user entered with a fresh default pattern, so a caller
		// that wants to show an existing pattern must call setPattern after this.
		setPattern(new YearlyTheDayOfMonthPattern());
		
		return this;
	}
	
	public String toString() {
		return DISPLAY_NAME;
	}
	
	private static class VEveryNMonthEditorPanel extends VDefaultTimeEditorPanel {
	
		private static final long serialVersionUID = 1L;

		private static final String[] MONTH_NAMES =
			new String[] {
				"January", 
				"February",
				"March",
				"April",
				"May",
				"June",
				"July",
				"August",
				"September",
				"October",
				"November",
				"December"
			};
		
		private VComboBox monthCombo = new VComboBox(MONTH_NAMES);
		private VSpinEdit dayField;
		
		VEveryNMonthEditorPanel() {
			
			super(new JRadioButton("Every")); //TODO translate
			
			monthCombo.setNullSelectionAllowed(false);
			
			dayField = createNumField();
			// 31 is the maximum for every month; the number is passed to the pattern as entered,
			// with no check against the chosen month's length.
			dayField.setMaxValue(31);
			
			add(monthCombo);
			add(dayField);
		}
		
		public IRecurrencePattern getPattern() {
			// The combo index, 0 for January through 11 for December, becomes the month, and the
			// field's long value is narrowed to int.
			return new YearlyTheDayOfMonthPattern(
				monthCombo.getSelectedIndex(),
				(int) dayField.getLongValue()
			);
		}

		public void setPattern(IRecurrencePattern pattern) {
			
			// Throws ClassCastException for any other pattern type; the outer setPattern routes
			// only YearlyTheDayOfMonthPattern here.
			YearlyTheDayOfMonthPattern p = (YearlyTheDayOfMonthPattern) pattern;
			
			monthCombo.setSelectedIndex(p.getTargetMonth());
			dayField.setLongValue(p.getTargetDay());
		}
		
		
	}
	
	private static class VEveryNDayOfMonthEditorPanel extends VDefaultTimeEditorPanel {
		
		private static final long serialVersionUID = 1L;
		
		private static final String[] ORDINAL_NAMES =
			new String[] {
				"first", 
				"second",
				"third",
				"fourth"
			};
		
		/**
		 * Same order as the DAY to SATURDAY set constants of MonthlyTheNDaysetOfMonthPattern
		 * (three groups, then Sunday to Saturday); getPattern passes the index through unchanged.
		 */
		private static final String[] WEEKDAY_NAMES =
			new String[] {
				"day", 
				"weekday",
				"weekend day",
				"Sunday",
				"Monday",
				"Tuesday",
				"Wednesday",
				"Thursday",
				"Friday",
				"Saturday"
			};
			
		private static final String[] MONTH_NAMES =
			new String[] {
				"January", 
				"February",
				"March",
				"April",
				"May",
				"June",
				"July",
				"August",
				"September",
				"October",
				"November",
				"December"
			};
		
		private VComboBox ordinalCombo = new VComboBox(ORDINAL_NAMES); 
		private VComboBox weekdayCombo;
		private VComboBox monthCombo;
		
		VEveryNDayOfMonthEditorPanel() {
			
			super(new JRadioButton("The")); //TODO translate
			
			ordinalCombo.setNullSelectionAllowed(false);
			
			weekdayCombo = new VComboBox(WEEKDAY_NAMES);
			weekdayCombo.setNullSelectionAllowed(false);
			
			monthCombo = new VComboBox(MONTH_NAMES);
			monthCombo.setNullSelectionAllowed(false);
			
			add(ordinalCombo);
			add(weekdayCombo);
			add(new JLabel("of"));
			add(monthCombo);
		}
		
		public IRecurrencePattern getPattern() {
			// Ordinal index 0 to 3 becomes 1 to 4, so the first entry means the first matching
			// day; setPattern subtracts the same 1.
			return  new YearlyTheNDaysetOfMonthPattern(
					monthCombo.getSelectedIndex(),
					weekdayCombo.getSelectedIndex(),
					ordinalCombo.getSelectedIndex() + 1
			);
		}

		public void setPattern(IRecurrencePattern pattern) {
			
			// Reverses getPattern; for example, an ordinal of 2 read from the pattern selects
			// index 1, "second".
			YearlyTheNDaysetOfMonthPattern p = (YearlyTheNDaysetOfMonthPattern) pattern;
			
			ordinalCombo.setSelectedIndex(p.getTargetWeekdayNumber() - 1);
			weekdayCombo.setSelectedIndex(p.getTargetWeekdaysSet());
			monthCombo.setSelectedIndex(p.getTargetMonth());
		}
	}
}
