/*
 * Daily step editor: two radio-controlled rows, "Every N day(s)" and "Every weekday", of which
 * exactly one is active through the shared EditorsGroup. getPattern reads whichever row's button
 * is selected and builds the matching pattern. setPattern picks the row by the pattern's class.
 * getEditorComponent resets the form to a default every-N-days pattern before handing out the
 * panel.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.DailyEveryNDaysPattern;
import com.zalrizo.view.chart.axis.step.pattern.DailyEveryWeekdayPattern;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class VDailyPatternEditor extends VAbstractPatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER		= "dailyPatternEditor";
	
	private static final int editorWeight = 40;
	
	private static final String label = "Daily";
	
	
	private VEveryNDaysEditorPanel		everyNDaysPanel;
	private VEveryWeekdayEditorPanel	everyWeekdayPanel;
	
	private EditorsGroup	editorsGroup;
	
	public VDailyPatternEditor()
	{
		super();
		everyNDaysPanel = new VEveryNDaysEditorPanel();
		everyWeekdayPanel = new VEveryWeekdayEditorPanel();
		editorsGroup = new EditorsGroup();		
		editorsGroup.add( everyNDaysPanel );
		editorsGroup.add( everyWeekdayPanel );
		// The every-N-days row starts selected, which also disables the weekday row's non-button
		// widgets.
		editorsGroup.setSelected( everyNDaysPanel );
		
		setLayout( new BorderLayout( 0, 5 ) );
		add( everyNDaysPanel, BorderLayout.NORTH );
		add( everyWeekdayPanel, BorderLayout.CENTER );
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
		// The choice depends only on which radio button is selected, never on the enabled state.
		return everyNDaysPanel.getCtrlButton().isSelected() ? everyNDaysPanel.getPattern() : everyWeekdayPanel.getPattern()	;
	}

	public void setPattern( IRecurrencePattern p )
	{
		// Patterns of any other class, including null, leave the form unchanged.
		if( p instanceof DailyEveryNDaysPattern )
		{
			editorsGroup.setSelected( everyNDaysPanel );
			everyNDaysPanel.setPattern( p );
		}
		else if( p instanceof DailyEveryWeekdayPattern )
			editorsGroup.setSelected( everyWeekdayPanel );
	}
	
	public Component getEditorComponent()
	{
		// Each call discards the user's earlier edits and shows the default pattern.
		setPattern( new DailyEveryNDaysPattern() );
		return this;
	}

	public String toString()
	{
		return label;
	}
	
	
	private static class VEveryNDaysEditorPanel extends VDefaultTimeEditorPanel
	{
		private static final long serialVersionUID = 1L;
		
		private VSpinEdit	daysSpinner;
		
		VEveryNDaysEditorPanel()
		{
			super( new JRadioButton( "Every" ) );
			daysSpinner = createNumField();
			// Valid counts run from 1 (set by createNumField) to 999.
			daysSpinner.setMaxValue( 999.0 );
			
			add( daysSpinner );
			add( new JLabel( "day(s)" ) );				
		}

		public IRecurrencePattern getPattern()
		{
			// The spinner's double value is truncated to an int, so 3.0 gives a three-day step.
			return new DailyEveryNDaysPattern( (int)daysSpinner.getValueAsDouble() );
		}

		public void setPattern( IRecurrencePattern p )
		{
			daysSpinner.setValue( ((DailyEveryNDaysPattern)p).getDaysCount() );
		}
	}
	
	private static class VEveryWeekdayEditorPanel extends VDefaultTimeEditorPanel
	{
		private static final long serialVersionUID = 1L;

		VEveryWeekdayEditorPanel()
		{
			super( new JRadioButton( "Every weekday") );
		}

		public IRecurrencePattern getPattern()
		{
			return new DailyEveryWeekdayPattern();
		}		
		
	}

}
