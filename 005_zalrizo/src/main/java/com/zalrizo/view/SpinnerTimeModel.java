/*
 * Holds a time-of-day Calendar for a spinner and steps one selected time field at a time.
 * getNextValue and getPreviousValue work on a clone: AM_PM moves the hour by twelve, ZONE_OFFSET
 * is left alone, and any other field is rolled; every such result and every getValue read passes
 * through clampToRange against the optional minimum and maximum. increaseSelectedField and
 * decreaseSelectedField push that result through setValue, which fires the change event. A scratch
 * calendar kept in the model's zone reads time fields from dates, and clearTime leaves the value
 * null until a new one is set.
 */
package com.zalrizo.view;

import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.AbstractSpinnerModel;

public class SpinnerTimeModel extends AbstractSpinnerModel {
	private static final long serialVersionUID = -6143420331178444560L;
	/**
	 * Current value; null after clearTime, in which case next and previous start from a fresh
	 * calendar instead.
	 */
	private Calendar calendar;
	private Calendar minimum;
	private Calendar maximum;
	private TimeZone timeZone;    
	private Calendar scratchCalendar;
	/**
	 * Field stepped by next and previous; setSelectedTimeField only accepts the fields isTimeField
	 * lists, and HOUR_OF_DAY is the default.
	 */
	private int selectedField;

	public SpinnerTimeModel() {        
		this(createCalendar(GlobalSystem.getLocalTimeZone()));
	}

	public SpinnerTimeModel(Calendar calendar) {
		if (calendar == null)
			throw new IllegalArgumentException("value is null");
		this.calendar = calendar;
		this.timeZone = this.calendar.getTimeZone();
		this.scratchCalendar = newCalendar();
		selectedField=Calendar.HOUR_OF_DAY;
	}
	public SpinnerTimeModel(Calendar calendar, Calendar minimum, Calendar maximum) {
		this(calendar);        
		// Bounds are stored only when the value lies within them inclusively; otherwise the
		// constructor fails and no bounds are kept.
		if (calendar.compareTo(minimum) >= 0 && calendar.compareTo(maximum) <= 0){
			setMinimum(minimum); 
			setMaximum(maximum); 
		}
		else throw new IllegalArgumentException("Value is not in range of minimum and maximum");
	}


	public int getSelectedTimeField() {
		return selectedField;
	}

	public void setSelectedTimeField(int timeField) {
		if (!isTimeField(timeField))
			throw new IllegalArgumentException("invalid timeField");
		selectedField = timeField;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * Copies hour, minute, second and millisecond of date, read in the model's zone, onto the
	 * current calendar, keeping its day. With adjustForDst, if the current calendar's DST offset
	 * is 3600000 and the date's is 0, 3600000 ms are added, moving the result one hour later. No
	 * event is fired here.
	 */
	public void applyTimeFields(Date date, boolean adjustForDst) {
		scratchCalendar.setTime(date);
		// optionally compensate the difference in daylight saving offsets
		int amount = (adjustForDst) ? (calendar.get(Calendar.DST_OFFSET) - scratchCalendar.get(Calendar.DST_OFFSET)): 0;
		calendar.set(Calendar.HOUR_OF_DAY, scratchCalendar.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, scratchCalendar.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, scratchCalendar.get(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, scratchCalendar.get(Calendar.MILLISECOND));
		calendar.add(Calendar.MILLISECOND, amount);
	}

	private boolean isTimeField(int field) {
		switch (field) {
		case Calendar.AM_PM:
		case Calendar.HOUR_OF_DAY: 
		case Calendar.MINUTE: 
		case Calendar.SECOND: 
		case Calendar.MILLISECOND: 
		case Calendar.ZONE_OFFSET:
			return true;
		default:
			return false;
		}
	}


	@Override
	public Object getNextValue() {
		Calendar nextValue = null;

		if (calendar != null) {
			nextValue = (Calendar) calendar.clone();
			if (selectedField == Calendar.AM_PM) {
				nextValue = toggleHalfDay(nextValue); 
			} else if (selectedField != Calendar.ZONE_OFFSET) {
				// roll does not carry into larger fields, so minute 59 goes to 0 with the hour
				// unchanged. The zone offset cannot be rolled and is left as it is.
				nextValue.roll(selectedField, true);
			}
		} else {
			// With no value set, a calendar at the current time in the model's zone, milliseconds
			// zeroed, is offered.
			nextValue = this.newCalendar();
		}
		return clampToRange(nextValue);
	}

	@Override
	public Object getPreviousValue() {
		Calendar nextValue = null;
		if (calendar != null) {
			nextValue = (Calendar) calendar.clone();
			if (selectedField == Calendar.AM_PM) {
				nextValue = toggleHalfDay(nextValue); 
			} else if (selectedField != Calendar.ZONE_OFFSET) {
				nextValue.roll(selectedField, false);
			}
		} 
		else {
			nextValue = this.newCalendar();
		}
		return clampToRange(nextValue);
	}

	@Override
	public Object getValue() {
		// Reading the value also clamps and stores it, so a value left outside a bound set later
		// is replaced by a copy of that bound.
		return calendar = clampToRange(calendar);
	}

	@Override
	public void setValue(Object value) {
		if ((value == null) || !(value instanceof Calendar)) {
			throw new IllegalArgumentException("illegal value");
		}
		boolean fireEvent=false;
		// Any Calendar other than the stored instance replaces it and fires.
		if(!DefaultEqualComparator.getInstance().isEqual(value,this.calendar) || value != this.calendar){
			this.calendar = (Calendar) value;
			fireEvent = true;
		}
		// The scratch calendar follows the new value's zone so applyTimeFields reads dates in the
		// same zone as the value.
		if (!UtilityFunctions.eq(timeZone, calendar.getTimeZone())) {
			timeZone = calendar.getTimeZone();
			scratchCalendar.setTimeZone(timeZone);
			fireEvent = true;
		}
		if (fireEvent) {
			fireStateChanged();
		}
	}
	public Calendar getMinimum() {        
		return minimum;
	}

	public void setMinimum(Calendar minimum) {        
		this.minimum = minimum; 
	}

	public Calendar getMaximum() {        
		return maximum;
	}

	public void setMaximum(Calendar maximum) {        
		this.maximum = maximum; 
	}

	/**
	 * Bounds are returned as clones, so callers that later mutate the value cannot move the stored
	 * minimum or maximum.
	 */
	private Calendar clampToRange(Calendar calendar) {
		Calendar minimum = getMinimum();
		if (minimum != null && minimum.after(calendar)) {
			return (Calendar)minimum.clone();
		}
		Calendar maximum = getMaximum(); 
		if (maximum != null && maximum.before(calendar)) {
			return (Calendar)maximum.clone();
		}
		return calendar;
	}

	public void setTimeZone(TimeZone timeZone) {
		if (this.timeZone.equals(timeZone))
			return;
		this.timeZone = timeZone;
		this.scratchCalendar.setTimeZone(timeZone);
		// Changing the zone keeps the instant and recomputes the fields; with no value set, no
		// event is fired.
		if (this.calendar != null) {
			this.calendar.setTimeZone(timeZone);
			this.fireStateChanged();
		}
	}

	public void increaseSelectedField() {
		setValue(getNextValue());
	}

	public void decreaseSelectedField() {
		setValue(getPreviousValue());
	}

	public void changeToPM() {
		// Mutates the stored calendar in place rather than going through setValue, so the event is
		// fired directly here.
		if(calendar != null && calendar.get(Calendar.AM_PM) != Calendar.PM) {
			toggleHalfDay(calendar);
			this.fireStateChanged();
		}

	}
	public void changeToAM() {
		if(calendar != null && calendar.get(Calendar.AM_PM) != Calendar.AM) {
			toggleHalfDay(calendar);
			this.fireStateChanged();
		}
	}
	public void clearTime() { 
		this.calendar = null;
		// Falls back to the JVM default zone when no local zone is configured.
		this.timeZone = GlobalSystem.getLocalTimeZone()!=null?GlobalSystem.getLocalTimeZone():TimeZone.getDefault();
		this.scratchCalendar = newCalendar();
		this.fireStateChanged();
	}
	private Calendar newCalendar() {
		return createCalendar(timeZone);
	}

	/**
	 * Changes the argument itself and keeps its date: hour 15 becomes 3, hour 9 becomes 21.
	 */
	private Calendar toggleHalfDay(Calendar calendar) {
		int value = calendar.get(Calendar.HOUR_OF_DAY);

		calendar.set(Calendar.HOUR_OF_DAY,  value + (value >= 12 ? -12 : 12));
		return calendar;
	}

	private static Calendar createCalendar(TimeZone timeZone) {
		Calendar calendar = Calendar.getInstance(timeZone);
		// Milliseconds are zeroed so fresh values start on a whole second.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
