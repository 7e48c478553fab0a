package com.zalrizo.util.configprovider;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Provider of configuration data for scheduler.
 */
public class SchedulerConfigProvider implements ISchedulerConfigProvider
{

  /**
   * Leaves dateSets_ empty, so getDateSetIterator yields nothing, while the range getters return
   * the all-values defaults.
   */
  public SchedulerConfigProvider()
  {

  }

  public SchedulerConfigProvider(XMLData properties) throws NumberFormatException
  {
    // properties must not be null. Without a Schedule element every field keeps its single
    // all-values range.
    XMLData scheduleXmlData = properties.getDocumentPart(new XMLDataPathElement(CFG_SCHEDULE));

    if (scheduleXmlData != null)
    {
      // The start delay is in milliseconds and stays 1000 when the attribute is missing.
      startDelay_ = scheduleXmlData.getAttributeLongValue(CFG_START_DELAY, startDelay_);

      String timeSettings;
      // year
      timeSettings = scheduleXmlData.getAttributeStringValue(CFG_YEAR, "");
      // Each attribute holds comma- or newline-separated tokens such as "1-5,10,every 15" or "*".
      // Months are written 1-12.
      yearRanges_ = parseTimeSettings(Calendar.YEAR, timeSettings);

      // month
      timeSettings = scheduleXmlData.getAttributeStringValue(CFG_MONTH, "");
      monthRanges_ = parseTimeSettings(Calendar.MONTH, timeSettings);

      //day
      timeSettings = scheduleXmlData.getAttributeStringValue(CFG_DAY, "");
      dayRanges_ = parseTimeSettings(Calendar.DAY_OF_MONTH, timeSettings);

      // hour
      timeSettings = scheduleXmlData.getAttributeStringValue(CFG_HOUR, "");
      hourRanges_ = parseTimeSettings(Calendar.HOUR_OF_DAY, timeSettings);

      // minute
      timeSettings = scheduleXmlData.getAttributeStringValue(CFG_MINUTE, "");
      minuteRanges_ = parseTimeSettings(Calendar.MINUTE, timeSettings);

      // second
      timeSettings = scheduleXmlData.getAttributeStringValue(CFG_SECOND, "");
      secondRanges_ = parseTimeSettings(Calendar.SECOND, timeSettings);

      // millisecond
      timeSettings = scheduleXmlData.getAttributeStringValue(CFG_MILLISECOND, "");
      milliSecondRanges_ = parseTimeSettings(Calendar.MILLISECOND, timeSettings);
    }

    // normalize ranges
    normalize(yearRanges_);
    normalize(monthRanges_);
    normalize(dayRanges_);
    normalize(hourRanges_);
    normalize(minuteRanges_);
    normalize(secondRanges_);
    normalize(milliSecondRanges_);

    // Builds one DateSet per combination of ranges; for example, 2 hour ranges and 3 minute ranges
    // with all else default give 6 sets. Invalid combinations are logged and dropped rather than
    // failing construction.
    Iterator itYears = yearRanges_.iterator();

    // each instance of DateSet checks own validity
    while (itYears.hasNext())
    {
      Range yearRange = (Range)itYears.next();
      Iterator itMonths = monthRanges_.iterator();
      while (itMonths.hasNext())
      {
        Range monthRange = (Range)itMonths.next();
        Iterator itDays = dayRanges_.iterator();
        while (itDays.hasNext())
        {
          Range dayRange = (Range)itDays.next();
          Iterator itHours = hourRanges_.iterator();

          while (itHours.hasNext())
          {
            Range hourRange = (Range)itHours.next();
            Iterator itMinutes = minuteRanges_.iterator();

            while (itMinutes.hasNext())
            {
              Range minuteRange = (Range)itMinutes.next();
              Iterator itSeconds = secondRanges_.iterator();

              while (itSeconds.hasNext())
              {
                Range secondRange = (Range)itSeconds.next();
                Iterator itMilliSeconds = milliSecondRanges_.iterator();

                while (itMilliSeconds.hasNext())
                {
                  Range millisecondRange = (Range)itMilliSeconds.next();

                  DateSet dateSet = new DateSet(yearRange, monthRange, dayRange,
                                                hourRange, minuteRange, secondRange,
                                                millisecondRange);

                  if (! dateSet.isValid())
                  {
                    GlobalSystem.getLogFacility().error().write("Invalid set of dates: \n" + dateSet);
                    continue;
                  }

                  dateSets_.add(dateSet);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Hook for normalizing the given range set; currently leaves it unchanged.
   *
   * @param ranges given range set
   */
  private void normalize(Set ranges)
  {
  }

  /**
   * Get iterator through calculated date sets.
   *
   * @return iterator through calculated date sets
   */
  public Iterator getDateSetIterator()
  {
     return dateSets_.iterator();
  }

  /**
   * Returns set of Range objects corresponding to given keyword and time settings string.
   *
   * @param fieldType types of field for firing defined like constants in java.util.Calendar (see Calendar.HOUR or Calendar.MONTH)
   * @param timeSettings value of time setting
   * @return set of Range objects
   * @throws NumberFormatException if any date component is not integer number
   */
  private Set parseTimeSettings(int fieldType, String timeSettings) throws NumberFormatException
  {
    Set ranges = new HashSet();

    // A null or empty setting means no restriction, handled by the all-values fallback below.
    if ((timeSettings != null) && timeSettings.length() != 0)
    {
      // subsets are separated by comma
      StringTokenizer tokenizer = new StringTokenizer(timeSettings, ",\n");

      while (tokenizer.hasMoreTokens())
      {
        String token = tokenizer.nextToken();

        // "*" discards all earlier tokens and stops, so "1-5,*,7" means all values. Whitespace
        // before "*" or "every" is not trimmed; such a token falls through to number parsing and
        // throws NumberFormatException.
        if (token.startsWith(ALL_KEYWORD))
        {
          ranges.clear();
          ranges.add(new Range(fieldType));
          break;
        }

        if (token.startsWith(RELATIVE_KEYWORD))
        {
          // "every 15" gives divisor 15. "every" alone leaves an empty string and throws
          // NumberFormatException.
          String value = token.substring(RELATIVE_KEYWORD.length());
          value = value.trim();

          int number = Integer.valueOf(value).intValue();

          ranges.add(new Range(fieldType, number, true));

          continue;
        }

        // parse token for single value or range

        int delimPos = token.indexOf(RANGE_DELIMITER);

        // A token without the delimiter, such as "10", becomes the single-value range 10-10.
        if (delimPos == -1)
          delimPos = token.length(); // there is no range in this token

        // A token starting with "-" leaves an empty from and throws, so negative values cannot be
        // written. "8-" throws on its empty till.
        String from = token.substring(0, delimPos);
        from = from.trim();

        int fromNumber = Integer.valueOf(from).intValue();

        int tillNumber = fromNumber;

        // "5-2" is accepted, and Range swaps it to 2-5. "1-2-3" throws because its till part is
        // "2-3".
        if ((delimPos < token.length()) && (delimPos > 0))
        {
          String till = token.substring(delimPos + RANGE_DELIMITER.length());
          till = till.trim();

          tillNumber = Integer.valueOf(till).intValue();
        }

        ranges.add(new Range(fieldType, fromNumber, tillNumber));
      }
    }

    // Collections.singleton is immutable, unlike the HashSet used for parsed tokens.
    if (ranges.isEmpty())
       ranges = Collections.singleton(new Range(fieldType));

    return ranges;
  }

  /**
   * The year set of scheduler configuration.
   *
   * @return Set of years in which the timer will fire.
   */
  public Set getYearRanges()
  {
    // The range getters return the internal sets themselves.
    return yearRanges_;
  }

  /**
   * The month set of scheduler configuration.
   *
   * @return Set of months in which the timer will fire.
   */
  public Set getMonthRanges()
  {
    return monthRanges_;
  }


  /**
   * The day set of scheduler configuration.
   *
   * @return Set of days in which the timer will fire.
   */
  public Set getDayRanges()
  {
    return dayRanges_;
  }

  /**
   * The hour set of a scheduler configuration.
   *
   * @return Set of hours in which the timer will fire.
   */
  public Set getHourRanges()
  {
    return hourRanges_;
  }

  /**
   * The minute set of a scheduler configuration.
   *
   * @return Set of minutes in which the timer will fire.
   */
  public Set getMinuteRanges()
  {
    return minuteRanges_;
  }

  /**
   * The second set of a scheduler configuration.
   *
   * @return Set of seconds in which the timer will fire.
   */
  public Set getSecondRanges()
  {
    return secondRanges_;
  }

  /**
   * The millisecond set of a scheduler configuration.
   *
   * @return Set of milliseconds in which the timer will fire.
   */
  public Set getMilliSecondRanges()
  {
    return milliSecondRanges_;
  }

  /**
   * The time difference between application startup
   * and first firing of the timer.
   *
   * @return Timer start delay.
   */
  public long getStartDelay()
  {
    return startDelay_;
  }


  /** Time difference in milliseconds between application startup and first firing event. */
  private long startDelay_ = 1000;

  /**
   * Filled only by the XML constructor.
   */
  private List dateSets_ = new ArrayList();

  // Date's components sets
  private Set yearRanges_ = Collections.singleton(new Range(Calendar.YEAR));
  private Set monthRanges_ = Collections.singleton(new Range(Calendar.MONTH));
  private Set dayRanges_ = Collections.singleton(new Range(Calendar.DAY_OF_MONTH));
  private Set hourRanges_ = Collections.singleton(new Range(Calendar.HOUR_OF_DAY));
  private Set minuteRanges_ = Collections.singleton(new Range(Calendar.MINUTE));
  private Set secondRanges_ = Collections.singleton(new Range(Calendar.SECOND));
  private Set milliSecondRanges_ = Collections.singleton(new Range(Calendar.MILLISECOND));

  // string constants and related stuff

  // attribute names of the schedule configuration
  public static final String CFG_YEAR = "year";
  public static final String CFG_MONTH = "month";
  public static final String CFG_DAY = "day";
  public static final String CFG_HOUR = "hour";
  public static final String CFG_MINUTE = "minute";
  public static final String CFG_SECOND = "second";
  public static final String CFG_MILLISECOND = "millisecond";

  public static final String CFG_START_DELAY = "startDelay";
  public static final String CFG_SCHEDULE = "Schedule";

  /**
   * Keyword defining that on each n-th value of time component the timer should be fired.
   * N defined after this keyword in the settings string.
   */
  private static final String RELATIVE_KEYWORD = "every";
  private static final String ALL_KEYWORD = "*";
  private static final String RANGE_DELIMITER = "-";

}
