package com.zalrizo.view.editors;

import com.zalrizo.view.VDateTimeChooser;

import java.awt.Component;
import java.util.Calendar;

/** 
 * The editor component used for {@link java.util.Calendar} class
 *  data columns. 
 */
public class VCalendarComponentEditor extends VAbstractComponentEditor {
  
  /** The date time chooser used to chose or edit date/time. */
  private VDateTimeChooser dateTimeChooser = 
    new VDateTimeChooser(2, 1);
  
  /** 
   * Constructs editor component. 
   */
  public VCalendarComponentEditor() {
    // One default listener receives both the chooser's actions and its focus changes.
    dateTimeChooser.addActionListener(
        getDefaultEditorListener());
    dateTimeChooser.addFocusListener(
        getDefaultEditorListener());
  }
  
  /** 
   * Overriden to return GUI for editing data value; 
   * in this case it is the date time chooser. 
   */
  public Component getEditorComponent() {
    return dateTimeChooser;
  }
  
  /**
   * Overriden to return the Calendar class that is used
   * to store the data values inside the column.<br>
   * @return Calendar.class.
   */  
  public Class getEditorClass(){
    return Calendar.class;
  }
  
  /**
   * Returns the "zero" surrogate of date value for the data column;
   * @return the calendar with time set to 0.
   */
  public Object getEmptyValue() {
    // The empty value is time 0 in the chooser's time zone, not in the default zone.
    Calendar calValue = Calendar.getInstance(dateTimeChooser.getTimeZone());
    // the time is set to 0 
    calValue.setTimeInMillis(0);
    return calValue;
  }

  /** Overriden to return the calendar value of editor for data column. */
  public Object getValue() {
    Calendar calValue = dateTimeChooser.getCalendar();
    // A clone is returned so the caller cannot change the chooser's calendar. If the chooser has
    // no calendar, the empty value is returned.
    return (calValue != null) ? (Calendar)calValue.clone() : getEmptyValue();
  }

  /** Overriden to assign Calendar values from data column to the date time chooser. */
  public void setValue(Object value) {
    // Values that are not Calendars, including null, are ignored, and the chooser keeps its
    // previous value.
    if (value instanceof Calendar){
    	// decide what style of the date/time chooser to use - with or w/o time fields
      dateTimeChooser.setStyle(hasTimeFields((Calendar)value) ? 
          2 : 0);
      // now assign value
      dateTimeChooser.setCalendar((Calendar) value);
      fireFieldChangedIfNeeded();
    }
  }
  
  /** This returns true if calendar has at least one of the time fields set. */ 
  private boolean hasTimeFields(Calendar calValue) {
    // isSet tells whether a field is set, not whether it is non-zero. A calendar set explicitly to
    // midnight still counts as having time fields.
    return calValue.isSet(Calendar.HOUR_OF_DAY) || calValue.isSet(Calendar.MINUTE) ||
      calValue.isSet(Calendar.SECOND);
  }
}
