/*
 * Shifts a millisecond timestamp, produced by an inner expression, by a fixed calendar offset in
 * years, months, days, hours, minutes and seconds. The constructor parses the offset text once
 * into six int fields and builds a Calendar in the given time zone. Each evaluate call passes the
 * inner result through getResult, which reuses that single Calendar, so concurrent calls on one
 * instance share its state. toStringImpl rebuilds the call text, and clone gives the copy its own
 * Calendar and a cloned inner expression.
 */
package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time offset function. The offset string starts with a sign that applies to
 * every unit, i.e. {+|-}1y 5M 4d 6h 8m 1s.
 */
public class TimeOffsetFunction
    implements IFunction {
  /**
   * Name written at the front of the text that toStringImpl produces.
   */
  public static final String STRING_PRESENTATION = "timeOffset";
  /**
   * Suffixes are compared case-sensitively, so "M" means months while "m" means minutes.
   */
  protected static final String YEAR_SUFFIX = "y";
  protected static final String MONTH_SUFFIX = "M";
  protected static final String DAY_OF_MONTH_SUFFIX = "d";
  protected static final String HOUR_SUFFIX = "h";
  protected static final String MINUTE_SUFFIX = "m";
  protected static final String SECOND_SUFFIX = "s";
  private static final long MSEC_IN_A_DAY = 1000 * 60 * 60 * 24;

  private IMathEvaluatable timeEvaluatable_;
  private int yearOffset_ = 0;
  private int monthOffset_ = 0;
  private int dayOfMonthOffset_ = 0;
  private int hourOffset_ = 0;
  private int minuteOffset_ = 0;
  private int secondOffset_ = 0;
  /**
   * Mutable Calendar reused by every getResult call; its zone decides where day and month
   * boundaries and daylight-saving shifts fall.
   */
  Calendar calendar_;
  private String offsetString_;
  private String timeZoneString_;

  public TimeOffsetFunction(IMathEvaluatable timeEvaluatable,
                         String offsetString,
                            String timeZoneString) throws Exception {
    timeEvaluatable_ = timeEvaluatable;
    TimeZone timeZone = TimeFunction.getTimeZone(timeZoneString);
    calendar_ = Calendar.getInstance(timeZone);
    offsetString_ = offsetString;
    timeZoneString_ = timeZoneString;
    // The first character is taken as the sign and dropped; the rest is split on spaces into
    // tokens such as "1y" or "5M".
    String[] offsets = UtilityFunctions.getTokens(offsetString.substring(1), " ", true);
    // Only '-' negates; any other first character leaves every unit positive.
    boolean isNegative = offsetString.charAt(0)=='-';
    for (int i = 0; i < offsets.length; i++) {
      // The last character of each token is the unit, and the rest must parse as an int or
      // Integer.parseInt throws NumberFormatException. For "-1y 5M", yearOffset_ becomes -1 and
      // monthOffset_ becomes -5; a repeated unit keeps its last value.
      String unit = offsets[i].substring(offsets[i].length() - 1);
      int offset = Integer.parseInt(offsets[i].substring(0, offsets[i].length() -1))*(isNegative?-1:1);
      if (YEAR_SUFFIX.equals(unit)) {
        yearOffset_ = offset;
      } else
      if (MONTH_SUFFIX.equals(unit)) {
        monthOffset_ = offset;
      } else
      if (DAY_OF_MONTH_SUFFIX.equals(unit)) {
        dayOfMonthOffset_ = offset;
      } else
      if (HOUR_SUFFIX.equals(unit)) {
        hourOffset_ = offset;
      } else
      if (MINUTE_SUFFIX.equals(unit)) {
        minuteOffset_ = offset;
      } else
      if (SECOND_SUFFIX.equals(unit)) {
        secondOffset_ = offset;
      } else {
        // An unrecognised suffix such as "w" makes construction fail.
        throw new Exception("Unknown time offset unit = " + unit);
      }
    }
  }


  public double evaluate(IValueProvider fieldValuesProvider, INumberConverter numbersConverter) throws ExprException  {
    // The inner result is cast to long, so any fraction of a millisecond is dropped.
    return getResult((long)timeEvaluatable_.evaluate(fieldValuesProvider, numbersConverter));
  }

  public double evaluate(IValueFiller fieldValuesFiller) throws ExprException {
    return getResult((long)timeEvaluatable_.evaluate(fieldValuesFiller));
  }

  protected double getResult(long time) {
    calendar_.setTimeInMillis(time);
    // Units are added largest first, and the order matters at month ends: from Jan 30 of a
    // non-leap year, +1M then +1d gives Feb 28 and then Mar 1, whereas adding the day first would
    // give Jan 31 and then Feb 28.
    calendar_.add(Calendar.YEAR, yearOffset_);
    calendar_.add(Calendar.MONTH, monthOffset_);
    calendar_.add(Calendar.DATE, dayOfMonthOffset_);
    calendar_.add(Calendar.HOUR, hourOffset_);
    calendar_.add(Calendar.MINUTE, minuteOffset_);
    calendar_.add(Calendar.SECOND, secondOffset_);
    // Epoch milliseconds after all six shifts, returned as a double.
    return calendar_.getTimeInMillis();
  }

  public String toString() {
    return toString(false);
  }

  public String toString(boolean sqlFormat) {
    return toStringImpl(null, sqlFormat);
  }

  /**
   * Builds timeOffset(<inner>,'<offset>'[,'<zone>']), e.g. timeOffset(t,'+1d','UTC'). A filler is
   * checked before a provider, and any other values, including null, render the inner expression
   * using sqlFormat.
   */
  public String toStringImpl(Object values, boolean sqlFormat) {
    StringBuffer result = new StringBuffer(STRING_PRESENTATION);
    result.append('(');
    if (values instanceof IValueFiller)
      result.append(timeEvaluatable_.toString((IValueFiller)values));
    else
    if (values instanceof IValueProvider)
        result.append(timeEvaluatable_.toString((IValueProvider)values));
    else
      result.append(timeEvaluatable_.toString(sqlFormat));
    result.append(",'");
    result.append(offsetString_);
    // The zone part is left out when no zone string was given.
    if (timeZoneString_ != null) {
      result.append("','");
      result.append(timeZoneString_);
    }
    result.append("')");
    return result.toString();
  }

  public String toString(IValueFiller valueFiller) {
    return toStringImpl(valueFiller, false);
  }

  public String toString(IValueProvider valueProvider) {
    return toStringImpl(valueProvider, false);
  }

  public boolean doesContainField(String fieldName) {
    return false;
  }

  public String[] getFieldNames() {
    // Only the inner expression's names are reported; the offset and zone add none.
    return timeEvaluatable_.getFieldNames();
  }

  public String[] getFunctionNames() {
    return timeEvaluatable_.getFunctionNames();
  }


  public IUnaryOperation getUnaryOperation() {
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    TimeOffsetFunction result = (TimeOffsetFunction)super.clone();
    result.timeEvaluatable_ = (IMathEvaluatable)timeEvaluatable_.clone();
    // A fresh Calendar in the same zone keeps the copy from sharing mutable state with the
    // original, while super.clone copies the offset ints.
    result.calendar_ = Calendar.getInstance(calendar_.getTimeZone());
    return result;
  }
}
