package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The function that returns the given time of the current day
 * in the given time zone.<br>
 * <code>time('timeString','timeFormat'[,'timeZone'])</code>
 */
public class TimeFunction implements IFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "time";

  /**
   * The number of milliseconds in a day.
   */
  private static final long MSEC_IN_A_DAY = 86400000L;

  /**
   * The time string.
   */
  protected String timeString_;

  /**
   * The time format string.
   */
  protected String timeFormatString_;

  /**
   * The time zone string to be used.
   */
  protected String timeZoneString_;

  /**
   * The names of the fields.
   * In this case, the empty array.
   */
  protected String[] fieldNames_ = new String[0];

  /**
   * The names of the functions.
   * In this case, the empty array.
   */
  protected String[] functionNames_ = new String[0];

  /**
   * The GMT time zone.
   */
  protected static TimeZone GMTTimeZone = TimeZone.getTimeZone("GMT");

  /**
   * The time only parsed from sequence.
   */
  protected long timeOnly_;

  /**
   * The buffer for the calendar.
   */
  Calendar calendar_;

  /**
   * Constructs the function for the time string, format
   * and time zone.
   * 
   * @param timeString the time string of the time.
   * @param timeFormatString the time format string of the time.
   * @param timeZoneString the time zone string of the time. Can be null.
   * 
   * @throws Exception if the time zone is not valid. Or the time string can not be parsed
   */
  public TimeFunction(String timeString, String timeFormatString, String timeZoneString) throws Exception
  {
    // The three strings are kept only for toString; evaluation uses timeOnly_ and calendar_.
    timeString_ = timeString;
    timeFormatString_ = timeFormatString;
    timeZoneString_ = timeZoneString;
    // An invalid pattern throws IllegalArgumentException here. Fields the pattern does not contain
    // default to the epoch date.
    SimpleDateFormat formatter = new SimpleDateFormat(timeFormatString);
    // Parsing in GMT makes the result a plain offset from midnight with no zone shift; e.g.
    // "08:30" with "HH:mm" gives 30600000.
    formatter.setTimeZone(GMTTimeZone);
    // Text that does not match the pattern throws ParseException, which aborts construction.
    Date timeOnlyDate = formatter.parse(timeString);
    timeOnly_ = timeOnlyDate.getTime();
    // Drops any date part; e.g. a parsed 117000000 (one day plus 08:30) becomes 30600000. A parse
    // result before the epoch gives a negative remainder, since Java's % keeps the sign of the
    // dividend.
    timeOnly_ %= MSEC_IN_A_DAY;
    // The zone is used only at evaluation, to find the current day's midnight. This calendar is
    // reused by every getResult call.
    TimeZone timeZone = getTimeZone(timeZoneString);
    calendar_ = Calendar.getInstance(timeZone);
  }

  /**
   * Evaluates the result.
   * 
   * @param fieldValuesProvider the field values provider. Should be of {@link IValueProvider} class
   * @param numbersConverter the converter to use for string-to-number conversions.  
   * Can be null if not used. If the string-to-number conversion is performed for the 
   * string value of the field, and numbersConverter is null, then the default implementation 
   * will be used.
   * 
   * @return the double value of the evaluated expression.
   * 
   * @throws ExprException if the expression can under no circumstances be evaluated.
   */
  public double evaluate(IValueProvider fieldValuesProvider, INumberConverter numbersConverter) throws ExprException
  {
    return getResult();
  }

  /**
   * Evaluates the result.
   * 
   * @param fieldValuesFiller the field values filler. Should be of {@link IValueFiller} class.
   * 
   * @return the double value of the evaluated expression.
   * 
   * @throws ExprException if the expression can under no circumstances be evaluated.
   */
  public double evaluate(IValueFiller fieldValuesFiller) throws ExprException
  {
    // Both arguments are ignored; the result depends only on the clock, the zone and timeOnly_.
    return getResult();
  }

  /**
   * Performs the calculation.
   * Called by both <code>evaluate()</code> methods.
   * 
   * @return the result of the calculation.
   */
  protected double getResult()
  {
    // The day is taken in the calendar's zone, and the time of day is then added to that day's
    // midnight.
    calendar_.setTimeInMillis(System.currentTimeMillis());
    calendar_.set(Calendar.HOUR_OF_DAY,0);
    calendar_.set(Calendar.MINUTE,0);
    calendar_.set(Calendar.SECOND,0);
    calendar_.set(Calendar.MILLISECOND,0);
    // The offset is below 86400000, so the int cast cannot overflow. Because elapsed milliseconds
    // are added, on a day with a daylight-saving shift before the target the wall-clock result
    // moves by the shift.
    calendar_.add(Calendar.MILLISECOND, (int)timeOnly_);
    return calendar_.getTimeInMillis();
  }

  /**
   * Get the string presentation of the expression.
   * 
   * @param sqlFormat if true, the format for the SQL should be preserved.
   * 
   * @return the string presentation.
   */
  public String toString(boolean sqlFormat)
  {
    return toStringImpl(null);
  }

  /**
   * Get the string presentation of the expression.
   * 
   * @return the string presentation.
   */
  public String toString()
  {
    return toString(false);
  }

  /**
   * Get the string presentation of the expression.
   * 
   * @param valueFiller the IValueFiller instance used 
   * for the filling of the values.
   * 
   * @return the string presentation.
   */
  public String toString(IValueFiller valueFiller)
  {
    return toStringImpl(valueFiller);
  }

  /**
   * Get the string presentation of the expression.
   * 
   * @param valueProvider the valueProvider instance 
   * used for obtaining values.
   * 
   * @return the string presentation.
   */
  public String toString(IValueProvider valueProvider)
  {
    return toStringImpl(valueProvider);
  }

  /**
   * Get the string presentation of the expression.
   * 
   * @param values the values filler/provider instance. Can be null.
   * 
   * @return the string presentation.
   */
  protected String toStringImpl(Object values)
  {
    StringBuffer result = new StringBuffer(STRING_PRESENTATION + "(");
    // values is not used; the text depends only on the stored strings.
    result.append("'" + timeString_ + "'");
    result.append(",'" + timeFormatString_);
    // The zone appears only when one was given; e.g. time('08:30','HH:mm','EST').
    if(timeZoneString_ != null)
    {
      result.append("','" + timeZoneString_);
    }
    result.append("')");
    return result.toString();
  }

  /**
   * Determines if the underlying expression contains the referencing of 
   * the specified field. 
   *
   * @param fieldName name of the field
   * 
   * @return true if the expression tree contains reference 
   * to the field. false otherwise.
   */
  public boolean doesContainField(String fieldName)
  {
    return false;
  }

  /**
   * Get the array of the names of the fields used 
   * in the expression.
   * 
   * @return the array of the names of the fields used 
   * in the expression.
   */
  public String[] getFieldNames()
  {
    return fieldNames_;
  }

  /**
   * Get the array of the names of the functions used 
   * in the expression.
   * 
   * @return the array of the names of the functions used 
   * in the expression.
   */
  public String[] getFunctionNames()
  {
    return functionNames_;
  }

  /**
   * Get the unary operation applied to the value 
   * of the whole this expression. If there is none
   * returns null.
   * 
   * @return the unary operation.
   */
  public IUnaryOperation getUnaryOperation()
  {
    return null;
  }

  /**
   * Create clone of this object.
   * 
   * @return the clone of this object.
   */
  public Object clone() throws CloneNotSupportedException
  {
    TimeFunction result = (TimeFunction)super.clone();
    // A fresh calendar in the same zone keeps the clone from changing the original's calendar.
    // timeOnly_ is copied and the strings are shared.
    result.calendar_ = Calendar.getInstance(calendar_.getTimeZone());
    return result;
  }

  /**
   * Returns the time zone object by given time zone
   * ID.
   * E.g. "EST", "GMT", etc.
   * 
   * @param timeZoneId the time zone ID.
   * Can be null. Then the local time zone is returned.
   *  
   * @return the time zone object by given time zone
   * ID. 
   * 
   * @throws Exception if time zone is invalid.
   */
  protected static TimeZone getTimeZone(String timeZoneId) throws Exception
  {
    TimeZone result;
    if(timeZoneId == null)
    {
      // First try obtaining the system local time zone
      result = GlobalSystem.getLocalTimeZone();
      // Java local time zone otherwise!
      if(result == null)
      {
        result = TimeZone.getDefault();
      }
    }
    else
    {
      // Validation comes first because TimeZone.getTimeZone maps an unknown ID to GMT instead of
      // failing.
      if(!isTimeZoneValid(timeZoneId))
      {
        String []validTimeZones = TimeZone.getAvailableIDs();
        // The message lists every ID from TimeZone.getAvailableIDs, so it is long.
        String validTimeZonesString = UtilityFunctions.arrayToString(validTimeZones, ",");
        throw new Exception("Invalid time zone name =\"" + timeZoneId + "\"\nValid time zones are:" + validTimeZonesString);
      }
      result = TimeZone.getTimeZone(timeZoneId);
    }
    return result;
  }

  /**
   * Returns true if the specified time zone is valid one.
   * False otherwise.
   * 
   * @param timeZoneId the timezone ID
   * 
   * @return true if the specified time zone is valid one.
   */
  protected static boolean isTimeZoneValid(String timeZoneId)
  {
    boolean result = false;
    // Java maps unknown IDs to GMT, so only an explicit "GMT" may resolve to GMT
    if("GMT".equals(timeZoneId))
    {
      result = true;
    }
    else
    {
      TimeZone zone = TimeZone.getTimeZone(timeZoneId);
      // Custom IDs such as "GMT+05:00" keep their own ID and so pass. Only an unrecognised ID
      // comes back as plain "GMT".
      if(!zone.getID().equals("GMT"))
      {
        result = true;
      }
    }
    return result;
  }
}
