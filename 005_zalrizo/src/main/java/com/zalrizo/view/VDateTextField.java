/*
 * Shows a date as text formatted by a SimpleDateFormat pattern and lets the user overtype it one
 * digit group at a time. The pattern is scanned once for where its day, month and year letters
 * sit. After every edit, textChanged maps the edit offset to a calendar field and rebuilds that
 * field's digits from the edited text. It clamps the number through correct, stores it in the
 * shared calendar and replaces the whole document with the freshly formatted date. The calendar is
 * therefore the only source of truth, and the text is always regenerated from it.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.event.DocumentEvent;
import javax.swing.text.PlainDocument;

public class VDateTextField extends VBoundTextField
{
	private static final long serialVersionUID = 1L;
	/**
	 * The one calendar shown and edited; setCalendar copies a time into it rather than replacing
	 * the instance.
	 */
	private Calendar calendar = new GregorianCalendar();
	private SimpleDateFormat dateFormat;
	private String pattern;
	/**
	 * Index of the first pattern letter of each field, or -1 when the pattern lacks it. With -1
	 * and a length of 0, getCalendarField can never match that field.
	 */
	private int dayPosition;
	private int monthPosition;
	private int yearPosition;
	private int dayLength = 0;
	private int monthLength = 0;
	private int yearLength = 0;
	/**
	 * Compared against caret positions in textChanged, so the caret is kept within this many
	 * characters.
	 */
	private int patternLength;

	public static final char PATTERN_MONTH = 'M';
	public static final char PATTERN_YEAR = 'y';
	public static final char PATTERN_DATE = 'd';

	public VDateTextField()
	{
		this("MM/dd/yyyy");
	}

	public VDateTextField(String pattern)
	{
		this(pattern, null);
	}

	public VDateTextField(String aPattern, Calendar calendar)
	{
		super();
		pattern = aPattern;
		dateFormat = new SimpleDateFormat(pattern);
		// Positions and lengths must be known before setCalendar, because setText may already
		// trigger textChanged.
		parsePattern();
		// The parameter shadows the field, so this replaces only the argument; setCalendar then
		// copies its time into the field.
		if(calendar == null)
		{
			calendar = new GregorianCalendar();
		}
		setCalendar(calendar);
	}

	/**
	 * Counts every occurrence of each letter, not just the first run. For "MM/dd/yyyy" this gives
	 * month 0/2, day 3/2, year 6/4 and a pattern length of 10.
	 */
	private void parsePattern()
	{
		patternLength = pattern.length();
		dayPosition = pattern.indexOf(PATTERN_DATE);
		monthPosition = pattern.indexOf(PATTERN_MONTH);
		yearPosition = pattern.indexOf(PATTERN_YEAR);
		StringBuffer buf = new StringBuffer(pattern);
		for(int i = 0; i < patternLength; i++)
		{
			if(buf.charAt(i) == PATTERN_DATE)
			{
				dayLength++;
			}
			else if(buf.charAt(i) == PATTERN_MONTH)
			{
				monthLength++;
			}
			else if(buf.charAt(i) == PATTERN_YEAR)
			{
				yearLength++;
			}
		}
	}

	/**
	 * Uses half-open ranges: with "MM/dd/yyyy", offset 4 gives DAY_OF_MONTH, 6 gives YEAR and the
	 * separator at 2 gives -1.
	 */
	protected int getCalendarField(int position)
	{
		if((position >= dayPosition) && (position < (dayPosition + dayLength)))
		{
			return Calendar.DAY_OF_MONTH;
		}
		else if((position >= monthPosition) && (position < (monthPosition + monthLength)))
		{
			return Calendar.MONTH;
		}
		else if((position >= yearPosition) && (position < (yearPosition + yearLength)))
		{
			return Calendar.YEAR;
		}
		else
		{
			return -1;
		}
	}

	protected int getFirstPosition(int calendarField)
	{
		switch(calendarField)
		{
		case Calendar.DAY_OF_MONTH:
			return dayPosition;
		case Calendar.MONTH:
			return monthPosition;
		case Calendar.YEAR:
			return yearPosition;
		default:
			return -1;
		}
	}

	protected int getFieldLength(int calendarField)
	{
		switch(calendarField)
		{
		case Calendar.DAY_OF_MONTH:
			return dayLength;
		case Calendar.MONTH:
			return monthLength;
		case Calendar.YEAR:
			return yearLength;
		default:
			return -1;
		}
	}

	/**
	 * textChanged adds base minus 1 to the typed number, so a typed month "12" becomes 11
	 * (DECEMBER), while day and year values pass through unchanged.
	 */
	protected int getBase(int calendarField)
	{
		if(calendarField == Calendar.MONTH)
		{
			return 0;// month starts with 0
		}
		else
		{
			return 1;
		}
	}

	/**
	 * Works on a copy and returns it, leaving the passed calendar untouched; the caller copies the
	 * result's time back. It lowers the day of month when the new year or month is shorter, so the
	 * set does not roll into the next month.
	 */
	protected Calendar correct(int number, int calendarField, Calendar calendar)
	{

		Calendar calToSet = Calendar.getInstance();
		calToSet.setTime(calendar.getTime());
		switch(calendarField)
		{
		case Calendar.YEAR:
			int monthLength = UtilityFunctions.getMonthLength(number, calendar.get(Calendar.MONTH));
			if(calToSet.get(Calendar.DAY_OF_MONTH) > monthLength)
			{
				calToSet.set(Calendar.DAY_OF_MONTH, monthLength);
			}
			if((yearLength == 2) && (number < 100))
			{
				// Two-digit years above 70 map to the 1900s and the rest to the 2000s: 85 becomes
				// 1985, 05 becomes 2005.
				number += number > 70 ? 1900 : 2000;
			}
			calToSet.set(calendarField, number);
			break;
		case Calendar.MONTH:
			// Here number is already zero-based and is clamped to the JANUARY..DECEMBER range.
			if(number > Calendar.DECEMBER)
			{
				number = Calendar.DECEMBER;
			}
			if(number < Calendar.JANUARY)
			{
				number = Calendar.JANUARY;
			}
			monthLength = UtilityFunctions.getMonthLength(calendar.get(Calendar.YEAR), number);
			if(calToSet.get(Calendar.DAY_OF_MONTH) > monthLength)
			{
				calToSet.set(Calendar.DAY_OF_MONTH, monthLength);
			}
			calToSet.set(calendarField, number);
			break;
		case Calendar.DAY_OF_MONTH:
			// The maximum comes from the current month, so a typed day 35 in April becomes 30 and
			// 0 becomes 1.
			int dayOfMonthsMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			if(number > dayOfMonthsMax)
			{
				number = dayOfMonthsMax;
			}
			if(number <= 0)
			{
				number = 1;
			}
			calToSet.set(calendarField, number);
			break;
		default:
			return calToSet;
		}
		return calToSet;
	}

	@Override
	protected void textChanged(DocumentEvent e, int listener)
	{
		String text = getText();
		// Only edits that leave the text at least as long as the formatted date are parsed. After
		// a deletion the text is shorter, so the document is simply rebuilt from the unchanged
		// calendar, undoing the deletion.
		if(getDateString().length() <= text.length())
		{
			int insertedCharsQuantity = e.getLength();
			int position = e.getOffset();
			int calendarField = getCalendarField(position);
			if(calendarField >= 0)
			{
				int firstPosition = getFirstPosition(calendarField);
				int fieldLength = getFieldLength(calendarField);
				String field;
				// Digits of the field to the left of the edit are kept.
				String previousString = text.substring(firstPosition, position);
				int previousStringLength = (previousString).length();
				int usedCharsQuantity = insertedCharsQuantity;
				// it might happen if the user type too many chars
				if(insertedCharsQuantity > (fieldLength - previousStringLength))
				{
					usedCharsQuantity = fieldLength - previousStringLength;
				}
				String insertedString = text.substring(position, position + usedCharsQuantity);
				// Example: on "03/15/2024" typing '2' at offset 3 gives "03/215/2024". Previous is
				// "", inserted "2", following is one char from offset 5, i.e. "5", so the field
				// reads "25" and the day becomes 25.
				int followingStringLength = fieldLength - previousStringLength - usedCharsQuantity;
				int endIndex = firstPosition + fieldLength + insertedCharsQuantity;
				if(endIndex > text.length())
				{
					endIndex = text.length();
				}
				String followingString = followingStringLength > 0 ? text.substring(firstPosition + fieldLength + insertedCharsQuantity - followingStringLength, endIndex) : ""; //$NON-NLS-1$
				field = previousString + insertedString + followingString;
				try
				{
					// Spaces count as zeros. A non-numeric field leaves the calendar as it was.
					int number = Integer.valueOf(field.replace(' ', '0'));
					calendar.setTime(correct(number + getBase(calendarField) - 1, calendarField, calendar).getTime());
				}
				catch(Exception ex)
				{
					// not a number (only a few chars in the field, then deleter or esc pressed
				}
			}
		}
		// The listener is attached only after the date is inserted, so filling the new document
		// does not call textChanged again.
		PlainDocument doc = new PlainDocument();
		try
		{
			doc.insertString(0, getDateString(), null);
		}
		catch(Exception ex)
		{
		}
		int caretPosition = getCaretPosition();
		doc.addDocumentListener(getListener(listener));
		setDocument(doc);
		// A caret that lands on a separator is moved one step to the right, onto the next field.
		if((getCalendarField(caretPosition) < 0) && (caretPosition < patternLength))
		{
			caretPosition++;
		}
		if(caretPosition > patternLength)
		{
			caretPosition = patternLength;
		}
		setCaretPosition(caretPosition);
	}

	public void setCalendar(Calendar calendar)
	{
		this.calendar.setTime(calendar.getTime());
		setText(getDateString());
	}

	public Calendar getCalendar()
	{
		// Returns the same instance that textChanged updates, not a copy.
		return calendar;
	}

	public String getDateString()
	{
		return dateFormat.format(calendar.getTime());
	}

	public String getPattern()
	{
		return pattern;
	}
}
