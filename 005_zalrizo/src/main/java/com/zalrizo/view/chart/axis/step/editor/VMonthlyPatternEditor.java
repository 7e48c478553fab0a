/*
 * Monthly step editor with two radio-controlled rows: "Day D of every M month(s)" and "The
 * <ordinal> <day kind> of every M month(s)". EditorsGroup keeps exactly one row active. getPattern
 * asks the selected row to build its pattern, and setPattern chooses the row from the pattern's
 * class and copies that pattern's fields into it. getEditorComponent resets the form to a default
 * day-of-month pattern before returning the panel.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.MonthlyTheDayOfMonthPattern;
import com.zalrizo.view.chart.axis.step.pattern.MonthlyTheNDaysetOfMonthPattern;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class VMonthlyPatternEditor extends VAbstractPatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "monthlyPatternEditor";
	
	private static final int editorWeight = 20;
	
	private static final String label = "Monthly";
	
	
	private VEveryNDayOfMMonthEditorPanel		everyNDayOfMonthPanel;
	private VEveryNWeekdayOfMMonthEditorPanel	everyNWeekdayOfMonthPanel;
	
	private EditorsGroup	editorsGroup;
	
	public VMonthlyPatternEditor()
	{
		super();
		everyNDayOfMonthPanel = new VEveryNDayOfMMonthEditorPanel();
		everyNWeekdayOfMonthPanel = new VEveryNWeekdayOfMMonthEditorPanel();
		
		editorsGroup = new EditorsGroup();
		
		editorsGroup.add( everyNDayOfMonthPanel );
		editorsGroup.add( everyNWeekdayOfMonthPanel );
		// The day-of-month row starts selected, so the other row's combos and spinner begin
		// disabled.
		editorsGroup.setSelected( everyNDayOfMonthPanel );
		
		setLayout( new BorderLayout( 0, 5 ) );
		add( everyNDayOfMonthPanel, BorderLayout.NORTH );
		add( everyNWeekdayOfMonthPanel, BorderLayout.CENTER );
	}
	
	public String getIdentifier()
	{
		return IDENTIFIER;
	}
	
	public int getEditorWeight()
	{
		return editorWeight;
	}
	
	public IRecurrencePattern getPattern()
	{
		// Only the radio selection decides which row supplies the pattern.
		return everyNDayOfMonthPanel.getCtrlButton().isSelected() ? everyNDayOfMonthPanel.getPattern() : everyNWeekdayOfMonthPanel.getPattern();
	}

	public void setPattern( IRecurrencePattern p )
	{
		// Patterns of any other class, including null, leave both rows untouched.
		if( p instanceof MonthlyTheDayOfMonthPattern )
		{
			editorsGroup.setSelected( everyNDayOfMonthPanel );
			everyNDayOfMonthPanel.setPattern( p );
		}
		else if( p instanceof MonthlyTheNDaysetOfMonthPattern )
		{
			editorsGroup.setSelected( everyNWeekdayOfMonthPanel );
			everyNWeekdayOfMonthPanel.setPattern( p );
		}
	}
	
	public Component getEditorComponent()
	{
		// Each call overwrites whatever the user entered earlier with the default pattern's day
		// and month.
		setPattern( new MonthlyTheDayOfMonthPattern() );
		return this;
	}
	
	public String toString()
	{
		return label;
	}
	
	
	private static class VEveryNDayOfMMonthEditorPanel extends VDefaultTimeEditorPanel
	{
		private static final long serialVersionUID = 1L;
		
		private VSpinEdit	daySpinner;
		private VSpinEdit	monthSpinner;
		
		VEveryNDayOfMMonthEditorPanel()
		{
			super( new JRadioButton( "Day" ) );
			daySpinner = createNumField();
			// The day spinner allows 1 to 31 and the month interval allows 1 to 12, the floor of 1
			// coming from createNumField.
			daySpinner.setMaxValue( 31.0 );
			
			monthSpinner = createNumField();
			monthSpinner.setMaxValue( 12.0 );
									
			add( daySpinner );
			add( new JLabel( "of every" ) );
			add( monthSpinner );
			add( new JLabel( "month(s)" ) );	
		}

		public IRecurrencePattern getPattern()
		{
			// The pattern constructor takes the month interval first and the day second, the
			// reverse of the on-screen order; day 15 of every 2 months gives (2, 15).
			return new MonthlyTheDayOfMonthPattern( (int)monthSpinner.getLongValue(), (int)daySpinner.getLongValue() );
		}
		
		/**
		 * The argument must be a MonthlyTheDayOfMonthPattern; the outer setPattern guarantees this
		 * by checking the class first.
		 */
		public void setPattern( IRecurrencePattern p )
		{
			MonthlyTheDayOfMonthPattern tp = (MonthlyTheDayOfMonthPattern)p;
			daySpinner.setValue( tp.getTargetDay() );
			monthSpinner.setValue( tp.getTargetMonthNumber() );
		}
	}
	
	private static class VEveryNWeekdayOfMMonthEditorPanel extends VDefaultTimeEditorPanel
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * List order matters: an entry's index is converted directly into the pattern's values in
		 * getPattern and setPattern.
		 */
		private static final String[] ordinalNames = new String[] { "first", "second", "third", "fourth" };
		
		/**
		 * The selected index of this list is passed unchanged as the pattern's days-of-week set
		 * value, so "day" is 0, "weekday" 1, "weekend day" 2, and Sunday through Saturday are 3 to
		 * 9.
		 */
		private static final String[] dayNames = new String[] { "day", "weekday", "weekend day",
																"Sunday", "Monday", "Tuesday", "Wednesday", 
																"Thursday", "Friday", "Saturday" };

		private VComboBox	ordinalCombo;
		private VComboBox	dayCombo;
		
		private VSpinEdit	monthSpinner;
		
		VEveryNWeekdayOfMMonthEditorPanel()
		{
			super( new JRadioButton( "The") );
			ordinalCombo = new VComboBox( ordinalNames );
			// Disallowing null selection keeps getSelectedIndex on a valid entry, so neither combo
			// yields a missing choice.
			ordinalCombo.setNullSelectionAllowed( false );
			
			dayCombo = new VComboBox( dayNames );
			dayCombo.setNullSelectionAllowed( false );
			
			monthSpinner = createNumField();
			monthSpinner.setMaxValue( 12.0 );
									
			add( ordinalCombo );
			add( dayCombo );
			add( new JLabel( "of every" ) );
			add( monthSpinner );
			add( new JLabel( "month(s)" ) );	
		}

		public IRecurrencePattern getPattern()
		{
			// Worked example: "the third Monday of every 2 months" is ordinal index 2 and day
			// index 4, giving (2, 4, 3) after the +1 turns the ordinal into a 1-based count.
			return new MonthlyTheNDaysetOfMonthPattern( (int)monthSpinner.getValueAsDouble(), dayCombo.getSelectedIndex(), ordinalCombo.getSelectedIndex() + 1 );
		}

		public void setPattern( IRecurrencePattern p )
		{
			MonthlyTheNDaysetOfMonthPattern tp = (MonthlyTheNDaysetOfMonthPattern)p;

			// the pattern counts the ordinal from 1, the combobox index from 0
			ordinalCombo.setSelectedIndex( tp.getTargetWeekdayNumber() - 1 );
			// This is the reverse of getPattern: the days-of-week set value is used directly as
			// the combo index, so it must fall in 0 to 9.
			dayCombo.setSelectedIndex( tp.getTargetDaysOfWeekSet() );
			monthSpinner.setValue( tp.getTargetMonthNumber() );
		}
	}

}
