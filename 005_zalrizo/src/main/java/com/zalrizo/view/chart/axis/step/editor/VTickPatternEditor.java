/*
 * Tick step editor that is itself a spinner. It holds a non-negative fractional step with no upper
 * bound, builds a TickPattern from that value in getPattern, and shows a TickPattern's step value
 * in setPattern. getEditorComponent resets the spinner to the default TickPattern's step before
 * returning it.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.IRecurrencePatternEditor;
import com.zalrizo.view.chart.axis.step.pattern.TickPattern;

import java.awt.Component;

public class VTickPatternEditor extends VSpinEdit implements IRecurrencePatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "tickPatternEditor";
	
	private static final int editorWeight = 90;
	
	private static final String label = "tick";
	
	public VTickPatternEditor()
	{
		super();
		// Only a minimum of 0 is set, so fractional steps of any size are accepted, unlike the
		// percent editor's cap of 100.
		setAllowNegative( false );
		setFractional ( true );
		setMinValue( 0.0 );
		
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
		// The step is taken unrounded from the spinner's double value.
		return new TickPattern( getDoubleValue() );
	}

	public void setPattern( IRecurrencePattern p )
	{
		// The argument must be a TickPattern or the cast fails.
		setDoubleValue( ((TickPattern)p).getStepValue() );
	}
	
	public Component getEditorComponent()
	{
		// Each call replaces the user's value with the default step.
		setPattern( new TickPattern() );
		return this;
	}
	
	public String toString()
	{
		return label;
	}

}
