/*
 * Editor for the every-minute step, which has no parameters: getPattern returns a fresh
 * EveryMinutePattern on each call, setPattern ignores its argument, and the empty panel is
 * returned as the editor component.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.EveryMinutePattern;

import java.awt.Component;

public class VEveryMinutePatternEditor extends VAbstractPatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "everyMinutePatternEditor";
	
	private static final int editorWeight = 60;
	
	private static final String label = "Every minute";
	
	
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
		return new EveryMinutePattern();
	}
	
	/**
	 * There are no fields to fill, so any argument, including null, is accepted and ignored.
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
