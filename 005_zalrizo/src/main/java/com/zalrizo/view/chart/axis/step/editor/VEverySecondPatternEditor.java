/*
 * Editor for the every-second step, which has no parameters: getPattern returns a fresh
 * EverySecondPattern on each call, setPattern ignores its argument, and the empty panel is
 * returned as the editor component.
 */
package com.zalrizo.view.chart.axis.step.editor;

import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.zalrizo.view.chart.axis.step.pattern.EverySecondPattern;

import java.awt.Component;

public class VEverySecondPatternEditor extends VAbstractPatternEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "everySecondPatternEditor";
	
	private static final int editorWeight = 70;
	
	private static final String label = "Every second";
	
	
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
		return new EverySecondPattern();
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
