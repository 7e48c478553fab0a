package com.zalrizo.util.configprovider;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Class defines a specific date and time.
 * A date set consists of Range objects that define the year, month, day, hour, minute, second, and millisecond
 * of the event. Not all of these values need to be specified, for example, year and month might not be defined.
 * However, each Range object may contain a range of values, so this class defines several acceptable times.
 */
public final class DateSet
{

  /**
   * Creates date set with the given date ranges.
   *
   * @param yearRange year range
   * @param monthRange month range
   * @param dayRange day range
   * @param hourRange hour range
   * @param minuteRange minute range
   * @param secondRange second range
   * @param millisecondRange millisecond range
   */
  public DateSet(Range yearRange, Range monthRange, Range dayRange, Range hourRange, Range minuteRange, Range secondRange,
    Range millisecondRange)
  {
    // ranges_ is a TreeMap keyed by the Calendar field constants, so it iterates YEAR, MONTH,
    // DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND. checkForValidity depends on this
    // order.
    ranges_.put(new Integer(Calendar.YEAR), yearRange);

    ranges_.put(new Integer(Calendar.MONTH), monthRange);

    ranges_.put(new Integer(Calendar.DAY_OF_MONTH), dayRange);

    ranges_.put(new Integer(Calendar.HOUR_OF_DAY), hourRange);

    ranges_.put(new Integer(Calendar.MINUTE), minuteRange);

    ranges_.put(new Integer(Calendar.SECOND), secondRange);

    ranges_.put(new Integer(Calendar.MILLISECOND), millisecondRange);

    // Validity is computed once. Range has no setters and ranges_ is never refilled, so the cached
    // flag stays current.
    valid_ = checkForValidity();
  }

  /**
   * Indicates whether this date set is valid.
   * To be valid each field should be in allowed boundaries and
   * ranges rules should be satisfied. If least significant fields
   * (y.a. seconds) are restricted then corresponding restriction for
   * most significant fields either should be absent or should be less
   * or equal (y.a. if we restrict seconds then we must restrict all
   * less significant fields (minutes,hours,... and so on) too in order
   * these fields are satisfy ranges rules).
   *
   * @return true if given date set is valid
   */
  public boolean isValid(){ return valid_; }

  /**
   * Year range.
   *
   * @return Year range
   */
  public Range getYearRange(){ return (Range)ranges_.get(new Integer(Calendar.YEAR)); }

  /**
   * Month range.
   *
   * @return Month range.
   */
  public Range getMonthRange(){ return (Range)ranges_.get(new Integer(Calendar.MONTH)); }

  /**
   * Day range.
   *
   * @return Day range.
   */
  public Range getDayRange(){ return (Range)ranges_.get(new Integer(Calendar.DAY_OF_MONTH)); }

  /**
   * Hour range.
   *
   * @return Hour range
   */
  public Range getHourRange(){ return (Range)ranges_.get(new Integer(Calendar.HOUR_OF_DAY)); }

  /**
   * Minute range
   *
   * @return Minute range
   */
  public Range getMinuteRange(){ return (Range)ranges_.get(new Integer(Calendar.MINUTE)); }

  /**
   * Second range
   *
   * @return Second range
   */
  public Range getSecondRange(){ return (Range)ranges_.get(new Integer(Calendar.SECOND)); }

  /**
   * Millsecond range
   *
   * @return Millisecond range
   */
  public Range getMillisecondRange(){ return (Range)ranges_.get(new Integer(Calendar.MILLISECOND)); }

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    StringBuffer strDateSet = new StringBuffer();

    strDateSet.append("Year range : ");
    strDateSet.append(getYearRange());

    strDateSet.append("\nMonth range : ");
    strDateSet.append(getMonthRange());

    strDateSet.append("\nDay range : ");
    strDateSet.append(getDayRange());

    strDateSet.append("\nHour range : ");
    strDateSet.append(getHourRange());

    strDateSet.append("\nMinute range : ");
    strDateSet.append(getMinuteRange());

    strDateSet.append("\nSecond range : ");
    strDateSet.append(getSecondRange());

    strDateSet.append("\nMillisecond range : ");
    strDateSet.append(getMillisecondRange());

    return strDateSet.toString();
  }

  /**
   * Checks whether date set satisfies all constraints that are placed on it:
   * - ranges should be in their boundaries,
   * - days of month should be in allowed interval,
   * - etc.
   *
   * @return true if date set is valid
   */
  private boolean checkForValidity()
  {
    // This is the shared calendar. isDayExist clears it again, so the carry walk below must finish
    // before the day checks start.
    Calendar workingCalendar = getWorkingCalendar();

    // each range should be in its boundaries
    Iterator iter = ranges_.values().iterator();
    while (iter.hasNext())
    {
      Range range = (Range)iter.next();

      if (! range.isValid())
        return false;
    }

    // check restriction rule:
    //
    // if least significant fields (y.a. seconds) are restricted
    // then for most significant fields (y.a. year) corresponding
    // restrictions either should be absent or should be less or equal

    workingCalendar.setTime(new Date());

    // Walking the keys backwards goes from MILLISECOND up to YEAR, so a carry out of one field
    // lands on the next more significant one.
    Object[] fieldTypes = ranges_.keySet().toArray();
    // A carry still pending after YEAR means the calendar's year was outside the year range, and
    // the set is rejected.
    boolean increaseParent = false;
    //for proper satisfying restriction of ranges we should iterate from lowest to highest field
    for (int index = fieldTypes.length - 1; index >= 0; --index)
    {
      // For example, at 10:45 with minutes 0-30, minute 45 is out of range. It is set to 0, and
      // the hour is advanced to 11 on the next step.
      Integer fieldType = (Integer)fieldTypes[index];

      // increase parent's field on one
      if (increaseParent)
        workingCalendar.add(fieldType.intValue(), 1);

      // get current field's value
      int currentFieldValue = workingCalendar.get(fieldType.intValue());

      // check if current field's value occurs in appropriate range,
      // otherwise set it at beginning of appropriate range
      // and set corresponding flag to increase field's parent
      Range range = (Range)ranges_.get(fieldType);

      // All and relative ranges accept any value, so they always absorb a pending carry.
      if (! range.isInRange(currentFieldValue))
      {
        increaseParent = true;
        workingCalendar.set(fieldType.intValue(), range.getFrom());
      }
      else
        increaseParent = false;
    }

    // check whether we must increase year field
    if (increaseParent)
      return false;

    // if all ranges are valid and satisfy all restrictions
    // make additional checks on dates
    Range dayRange = getDayRange();
    Range monthRange = getMonthRange();
    Range yearRange = getYearRange();

    // if  day, month or year is defined in relative terms
    // then we cannot say anything about date's validity
    if (dayRange.isAll() || dayRange.isRelative() ||
        monthRange.isAll() || monthRange.isRelative() ||
        yearRange.isAll() || yearRange.isRelative())
        return true;

    // 1-15 for days seems earlier than 16-31
    // so look only on last days of month
    Range checkingRange = dayRange.intersection(new Range(dayRange.getFieldType(),
                                                          workingCalendar.getLeastMaximum(dayRange.getFieldType()),
                                                          workingCalendar.getMaximum(dayRange.getFieldType())));
    // Days below the least maximum (28 on a Gregorian calendar) exist in every month. Only days
    // toward the month maximum (31) can be missing, so only those are searched.
    if (checkingRange != null)
    {
      // The set is valid as soon as one day, month and year combination exists. For example, day
      // 31 with only April and June (Calendar months 3 and 5) never exists, and the set is
      // rejected.
      for (int day = checkingRange.getFrom(); day <= checkingRange.getTill(); ++day)
      {
        for (int month = monthRange.getFrom(); month <= monthRange.getTill(); ++month)
        {
          // The first year of the range is tried first. If the date is missing there, one nearby
          // leap year is tried next.
          int year = yearRange.getFrom();

          // don't filtrate leap years
          // for years that satisfy condition
          if (isDayExist(year, month, day))
            return true;

          // find year close to from of year range that is leap
          // (dividing by 4, 100, 400 over)
          year += 4;
          // For example, from 2001: 2005 - 1 = 2004. From 1897: 1901 - 1 = 1900, a century not
          // divisible by 400, so 1904 is used instead.
          year -= year % 4;

          if ((year % 100 == 0) && (year % 400 != 0))
            year += 4;

          // The leap-year candidate counts only while it still lies inside the year range.
          if (yearRange.isInRange(year))
          {
            if (isDayExist(year, month, day))
              return true;
          }
        }
      }
    }

    // Reached when no checked day exists, for example day 30 with only February.
    return false;
  }

  /**
   * Indicates whether given day month year triple is valid.
   *
   * @param year year
   * @param month month
   * @param day day
   * @return true if day month year triple is valid
   */

  private boolean isDayExist(int year, int month, int day)
  {
    // Clearing zeroes the time fields, so nothing set by earlier work leaks into this check.
    Calendar workingCalendar = getWorkingCalendar();

    // set year, month and day of month
    workingCalendar.set(Calendar.DAY_OF_MONTH, day);
    workingCalendar.set(Calendar.MONTH, month);
    workingCalendar.set(Calendar.YEAR, year);

    // now if day of month or month was incorrect it will be automatically corrected
    workingCalendar.getTime();

    // A lenient Calendar rolls impossible dates over; for example, 31 April becomes 1 May. Any
    // changed field therefore means the date does not exist.
    return (workingCalendar.get(Calendar.MONTH) == month &&
            workingCalendar.get(Calendar.DAY_OF_MONTH) == day &&
            workingCalendar.get(Calendar.YEAR) == year);
  }

  /**
   * Working calendar.
   *
   * @return working calendar
   */
  private Calendar getWorkingCalendar()
  {
    // Every caller gets this same instance, so each call wipes what an earlier caller set.
    workingCalendar_.clear();
    return workingCalendar_;
  }

  // date set fields

  private Range yearRange_ = new Range(Calendar.YEAR);
  private Range monthRange_ = new Range(Calendar.MONTH);
  private Range dayRange_ = new Range(Calendar.DAY_OF_MONTH);
  private Range hourRange_ = new Range(Calendar.HOUR_OF_DAY);
  private Range minuteRange_ = new Range(Calendar.MINUTE);
  private Range secondRange_ = new Range(Calendar.SECOND);
  private Range millisecondRange_ = new Range(Calendar.MILLISECOND);

  private SortedMap ranges_ = new TreeMap();

  private boolean valid_ = true;

  private Calendar workingCalendar_ = Calendar.getInstance();

}
