package com.zalrizo.view.editors;

import com.zalrizo.view.VDateTimeChooser;

import java.util.Calendar;
import java.util.Date;

/**
 * Editor for Date values. Uses calendar window for 
 * displaying and getting calendar data
 */
public class VDateComponentEditor extends VCalendarComponentEditor {

	@Override
	public Class getEditorClass() {
		return Date.class;
	}

	@Override
	public Object getEmptyValue() {
		// The epoch, new Date(0), stands for an empty value. It is also returned when the chooser
		// has no calendar.
		return new Date(0);
	}

	@Override
	public Object getValue() {
		Calendar calendar = ((VDateTimeChooser)getEditorComponent()).getCalendar();
		return calendar != null? calendar.getTime() : getEmptyValue();
	}

	/**
	 * Initializes calendar with Date object and sets the calendar as 
	 * edited editor's value
	 */
	@Override
	public void setValue(Object value) {
		// Values that are not Dates are ignored and leave the chooser unchanged. A Date is wrapped
		// in a Calendar in the chooser's own time zone.
		if (value instanceof Date) {
			Calendar calendar = Calendar.getInstance(((VDateTimeChooser)getEditorComponent()).getTimeZone());
			calendar.setTime((Date)value);
			super.setValue(calendar);
		}
	}

}
