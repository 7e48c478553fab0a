package com.zalrizo.view.chart.axis.step;

import java.awt.Component;

/**
 The public interface for recurrence pattern editor component.
*/

public interface IRecurrencePatternEditor {

  /**
    Gets the unique identifier of the pattern editor.
    
    @return The identifier string of pattern editor.
  */
  
  public String getIdentifier();

  /**
    Gets the weight (for sort) of the pattern editor.
    
    @return The weight of pattern editor.
  */
  
  public int getEditorWeight();

  /**
    Gets the editing recurrence pattern.
    
    @return The pattern editing.
  */
  
	public IRecurrencePattern getPattern();

  /**
    Sets a recurrence pattern to edit.
    
    @param pattern The pattern to edit.
  */
  
	public void setPattern(IRecurrencePattern pattern);

  /**
    Gets the editor component.
    
    @return The editor component.
  */
  
  public Component getEditorComponent();

  /**
    Gets the description of this pattern editor.
    
    @return The description of pattern editor.
  */
  
  public String toString();
}
