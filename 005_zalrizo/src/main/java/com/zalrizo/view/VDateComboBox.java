package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VDateComboBox extends VComboBox {
	
	private static final long serialVersionUID = 1L;
	
	public static final String PROPERTY_EMPTY_INPUT_ALLOWED = "emptyInputAllowed";
	private static final int DEFAULT_DATE_STYLE = DateFormat.LONG;

	private Calendar date = null;
	private TimeZone timeZone;
	private IObjectChangeListener changeListener;
	
	private int dateStyle = -1;
	private DateFormat dateFormat;
	private IItemFilter<Calendar> dateFilter;
	
	public VDateComboBox() {
		super();
		// timeZone is still null here, so this yields the global local zone or the JVM default. It
		// must precede setDateStyle, which applies it to the format.
		this.timeZone = getTimeZone();
		setDateStyle(DEFAULT_DATE_STYLE);
	}
	
	public void setDate(Calendar date) {
		// An unchanged date, or one the filter rejects (null included), is dropped without
		// notifying listeners.
		if (UtilityFunctions.eq(this.date, date) || (getDateFilter() != null && !getDateFilter().accept(date)))
			return;
		this.date = date;
		// The component adopts the date's zone so text is formatted in that zone.
		if (this.date != null)
			setTimeZoneImpl(this.date.getTimeZone());
		
		// notify listeners
		((IEventListener)ui)
				.onEvent(date);
		
		repaint();
	}
	
	public TimeZone getTimeZone() {
		return timeZone != null ? timeZone 
				: (GlobalSystem.getLocalTimeZone() != null ? GlobalSystem.getLocalTimeZone() : TimeZone.getDefault())
				;
	}
	
	public void setTimeZone(TimeZone timeZone) {
		// Changes the held Calendar in place; its instant stays the same while its field values
		// move to the new zone.
		if (!this.timeZone.equals(timeZone)) {
			if (date != null) {
				date.setTimeZone(timeZone);
			}
			
			setTimeZoneImpl(timeZone);
			
			// notify listeners
			((IEventListener)ui).onEvent(date);
			
			repaint();
		}
	}
	
	public Calendar getDate() {
		return date;
	}
	
	@Override
	public String getUIClassID() {
		return "DateComboBoxUI";
	}
	
	/**
	 * Gets the value indicating the locale sensitive style that is used to format and parse dates.
	 * 
	 * @return value of one of the DateFormat class constants
	 */
	public int getDateStyle() {
		return dateStyle;
	}
	
	/**
	 * Sets the value indicating the locale sensitive style that is used to format and parse dates.
	 * 
	 * @param style value of one of the DateFormat class constants
	 */
	public void setDateStyle(int style) {
		if (style != dateStyle) {
			// just to make sure
			if ((style < 0) || (style > 3))
				throw new IllegalArgumentException("Illegal format argument, should be 0-3");
			
			this.dateStyle = style;
			setDateFormat(DateFormat.getDateInstance(this.dateStyle));
		}
	}
	
	/**
	 * Gets the date format that will be used for converting between the Calendar instances and text displayed to the user.
	 * 
	 * @return the date format
	 */
	public DateFormat getDateFormat() {
		return dateFormat;
	}
	
	/**
	 * Gets whether some dates should be disallowed like bank-holidays and so on. 
	 * 
	 * @return date filter instance or null for accepting all dates
	 */
	public IItemFilter<Calendar> getDateFilter() {
		return dateFilter;
	}
	
	/**
	 * Sets whether some dates should be disallowed like bank-holidays and so on. 
	 * 
	 * @param filter date filter instance or null for accepting all dates
	 */
	public void setDateFilter(IItemFilter<Calendar> filter) {
		this.dateFilter = filter;
	}
	
	/**
	 * Sets the date format that will be used for converting between the Date instances and text displayed to the user
	 * 
	 * @param dateFormat the date format to use, cannot be null
	 */
	public void setDateFormat(DateFormat dateFormat) {
		if (dateFormat != null) {
			this.dateFormat = dateFormat;
			this.dateFormat.setTimeZone(timeZone);
			
			final Font font = getFont();
			final FontMetrics fontMetrics = getFontMetrics(font);
			// The widest sample date sizes the combo for the current font and format.
			setPrototypeDisplayValue(findWidestDateText(this.dateFormat, fontMetrics));
			
			// reflect changes
			repaint();
		} else
			throw new IllegalArgumentException("Date format cannot be null.");
		
	}
	
	public void setListenerForDateUpdates(IObjectChangeListener dateUpdateListener) {
		this.changeListener = dateUpdateListener;
	}
	
	/**
	 * Called before the date popup hides: the date chosen in it counts as changed.
	 */
	public void onPopupHide() {
		onDateChanged();
	}

	public void onDateChanged() {
		if (changeListener != null)
			changeListener.dataChanged(true);
		repaint();
	}
	
	protected void setTimeZoneImpl(TimeZone timeZone) {
		this.timeZone = timeZone;
		dateFormat.setTimeZone(timeZone);
	}

	private static String findWidestDateText(DateFormat dateFormat, FontMetrics fontMetrics) {
		String widestText = "";
		int lastLength = 0;
		
		Calendar calendar = Calendar.getInstance();
		// Day 22 is two digits and exists in every month, so setting the month never rolls the
		// date over.
		calendar.set(Calendar.DAY_OF_MONTH, 22); // Nothing special. Nice and big
		
		for (int i = 0; i < 11; i++) {
			calendar.set(Calendar.MONTH, i); 
			
			Date date = calendar.getTime();
			String dateText = dateFormat.format(date);
			
			int textLength = fontMetrics.stringWidth(dateText);
			
			// Strictly greater keeps the earliest month on equal widths.
			if (textLength > lastLength) {
				lastLength = textLength;
				widestText = dateText;
			}
		}
		
		return widestText;
	}

	@Override
	public Object getSelectedItem() {
		Calendar date = getDate();
		
		// The editor shows formatted text; no date gives an empty string.
		return date != null ? getDateFormat().format(date.getTime()) : "";
	}
	
}
