/*
 * Editor for the every-hour step, which has no parameters: getPattern returns a fresh
 * EveryHourPattern on each call, setPattern ignores its argument, and the empty panel itself is
 * the editor component.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.EveryHourPattern;

import java.awt.Component;

public class VEveryHourPatternEditor extends VAbstractPatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "everyHourPatternEditor";
	
	private static final int editorWeight = 50;
	
	private static final String label = "Every hour";
	
	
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
		return new EveryHourPattern();
	}
	
	/**
	 * There is nothing to show, so any argument, including null, is accepted and ignored.
	 */
	public void setPattern( IRecurrencePattern p )
	{
	}
	
	public Component getEditorComponent()
	{
		return this;
	}
	
	public String toString()
	{
		return label;
	}

}
