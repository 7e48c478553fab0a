/*
 * Percent step editor that is itself a spinner rather than a panel. Its value is a fractional
 * number from 0 to 100, read into a new PercentPattern by getPattern and written back from one by
 * setPattern. getEditorComponent resets the spinner to the default PercentPattern's value before
 * returning it.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.IRecurrencePatternEditor;
import com.zalrizo.view.chart.axis.step.pattern.PercentPattern;

import java.awt.Component;

public class VPercentPatternEditor extends VSpinEdit implements IRecurrencePatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "percentPatternEditor";
	
	private static final int editorWeight = 80;
	
	private static final String label = "%";
		
	public VPercentPatternEditor()
	{
		super();
		// Negative values are refused and fractions are allowed, so values such as 12.5 stay
		// within the 0 to 100 range.
		setAllowNegative( false );
		setFractional ( true );
		setMinValue( 0.0 );
		setMaxValue( 100.0 );
		
		getNumEditor().setColumns( 10 );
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
		// The spinner's double value is used as is, with no rounding, unlike the integer-based
		// editors.
		return new PercentPattern( getDoubleValue() );
	}

	public void setPattern( IRecurrencePattern p )
	{
		// Any pattern class other than PercentPattern fails this cast.
		setDoubleValue( ((PercentPattern)p).getPercentValue() );
	}
	
	public Component getEditorComponent()
	{
		// Earlier input is replaced by the default pattern's value on each call.
		setPattern( new PercentPattern() );
		return this;
	}
	
	public String toString()
	{
		return label;
	}

}
