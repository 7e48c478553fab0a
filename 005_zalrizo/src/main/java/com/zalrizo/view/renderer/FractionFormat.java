/*
 * Formats numbers as a whole part followed by a fraction over a chosen denominator, for use
 * wherever a java.text.Format is expected. Four settings drive the output: the denominator,
 * grouping of the whole part, an optional text that replaces the '/divider' part, and the
 * remainder granularity. They are set by the constructors, the setter or applyPattern, and format
 * reads them on every call. format hands the number to a fresh Fraction and builds the text from
 * the whole, fraction, divider and remainder parts that Fraction reports. toPattern and
 * applyPattern turn the first three settings into ';'-separated text and back, and parseObject
 * gives the source string back.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.Fraction;
import com.zalrizo.util.UtilityFunctions;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class FractionFormat extends java.text.Format {

  private static final long serialVersionUID = 1;

  /**
   * Kept above zero: the constructors and applyPattern replace any value of zero or less with 64.
   */
  protected int denominator_;
  protected boolean isGrouping_ = false;
  /**
   * When non-null, appended in place of "/" and the divider, so an empty string drops the divider
   * part entirely.
   */
  protected String denominatorSubstitute_;
  /**
   * Passed to Fraction.getRestValue to choose how the remainder is written; neither toPattern nor
   * applyPattern carries it.
   */
  private Fraction.RemainderGranularity remainderGranularity;
  /**
   * ThreadLocal gives each thread its own formatter with the "#,###" pattern. It is used for zero,
   * NaN and infinite values and for the whole part when grouping is on.
   */
  protected static final ThreadLocal<DecimalFormat> numFormat =
      ThreadLocal.withInitial(() -> new DecimalFormat("#,###"));

  /**
   * Defaults are denominator 64, no grouping, no substitute and PlainQuarters granularity.
   */
  public FractionFormat() {
    this(64, false, null);
  }

  public FractionFormat(int denominator, boolean isGrouping, String denominatorSubstitute) {
    this(denominator, isGrouping, denominatorSubstitute, Fraction.RemainderGranularity.PlainQuarters);
  }

  public FractionFormat(int denominator, boolean isGrouping, String denominatorSubstitute, Fraction.RemainderGranularity remainderGranularity) {
    // For example, a denominator of -5 or 0 becomes 64.
    denominator_ = denominator > 0 ? denominator : 64;
    isGrouping_ = isGrouping;
    denominatorSubstitute_ = denominatorSubstitute;
    this.remainderGranularity = remainderGranularity;
  }

  public FractionFormat(String pattern) {
    applyPattern(pattern);
  }

  /**
   * @return Returns the denominator_.
   */
  public int getDenominator() {
    return denominator_;
  }

  /**
   * @return Returns the isGrouping_.
   */
  public boolean getGrouping() {
    return isGrouping_;
  }

  /**
   * @return Returns the denominatorSubstitute_.
   */
  public String getDenominatorSubstitute() {
    return denominatorSubstitute_;
  }

  /**
   * Specifies granularity of remainder for method format.
   * @param remainderGranularity
   */
  public void setRemainderGranularity(Fraction.RemainderGranularity remainderGranularity) {
    this.remainderGranularity = remainderGranularity;
  }

  public Fraction.RemainderGranularity getRemainderGranularity() {
    return this.remainderGranularity;
  }

  /**
   * Returns the whole source string and neither reads nor moves pos.
   */
  public Object parseObject(String source, ParsePosition pos) {
    return source;
  }

  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    if (obj instanceof Number) {
      // A new Fraction per call keeps this method free of shared mutable state apart from the
      // per-thread formatter.
      Fraction fractionValue_ = new Fraction();
      double value = ((Number)obj).doubleValue();
      // These values skip Fraction entirely and are written by the shared formatter alone.
      if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
        toAppendTo.append(numFormat.get().format(value));
        return toAppendTo;
      }
      // Splits the value into whole, fraction and remainder parts measured against denominator_.
      fractionValue_.setValue(value, denominator_);
      boolean isNegative = false;
      // With grouping on, the whole part comes from the integer value run through the "#,###"
      // formatter; otherwise Fraction's own text is used.
      String whole = isGrouping_ ? numFormat.get().format(fractionValue_.getWholeIntValue())
          : fractionValue_.getWholeValue();
      // A whole part of "0" has no sign of its own, so the sign of a negative value is recorded
      // here and added after the text is built.
      if ("0".equals(whole) && fractionValue_.getSign()< 0) {
        isNegative = true;
      }
      int start = toAppendTo.length();
      toAppendTo.append(whole);
      // The whole part and the fraction part are always joined by "-".
      toAppendTo.append("-").append(fractionValue_.getFractionValue());
      if (denominatorSubstitute_ != null) {
        toAppendTo.append(denominatorSubstitute_);
      }
      else {
        toAppendTo.append("/").append(fractionValue_.getDividerValue());
      }
      toAppendTo.append(fractionValue_.getRestValue(this.remainderGranularity));
  
      // The sign goes in at the start of the text appended here, after any text the caller put
      // there before.
      if (isNegative && !"0".equals(toAppendTo.substring(start))) { // adds minus sign
        toAppendTo.insert(start, "-");
      }
    }
    else {
      // StringBuffer.append(Object) writes String.valueOf(obj), so a null obj appends "null".
      toAppendTo.append(obj);
    }
    return toAppendTo;
  }

  /**
   * Formats the number double into a String.
   *
   * @param number the double to format
   * @return the formatted number
   */
  public String format(double number) {
      StringBuffer result = new StringBuffer();
      // The FieldPosition may be null because format never reads it.
      return format(new Double(number), result, null).toString();
    }

  /**
   * Equal only when all four settings match; the substitute is compared through
   * UtilityFunctions.eq.
   */
  public boolean equals(Object object) {
    return object instanceof FractionFormat
        && ((FractionFormat)object).denominator_ == denominator_
        && ((FractionFormat)object).isGrouping_ == isGrouping_
        && UtilityFunctions.eq(((FractionFormat)object).denominatorSubstitute_,
            denominatorSubstitute_)
        && ((FractionFormat)object).remainderGranularity == this.remainderGranularity
        ;
  }

  /**
   * For example, grouping false, denominator 16 and a null substitute give "false;16".
   */
  public String toPattern() {
    StringBuffer result = new StringBuffer();
    result.append(isGrouping_).append(";").append(denominator_);
    if (denominatorSubstitute_ != null) {
      result.append(";").append(denominatorSubstitute_);
    }
    return result.toString();
  }

  /**
   * Tokens are taken in order: grouping, then denominator, then substitute. Boolean.valueOf is
   * true only for "true" in any case, so a missing or other first token means no grouping. A
   * missing, unparsable or non-positive denominator becomes 64. With fewer than three tokens, the
   * substitute keeps its earlier value.
   */
  public void applyPattern(String pattern) {
    String tokens[] = UtilityFunctions.getTokens(pattern, "_;", false, false);
    isGrouping_ = tokens.length > 0 ? Boolean.valueOf(tokens[0]).booleanValue() : false;
    try {
      denominator_ = tokens.length > 1 ? Integer.parseInt(tokens[1]) : 64;
    }
    catch (NumberFormatException e) {
      denominator_ = 64;
    }
    if (denominator_ <= 0) denominator_ = 64;
    if (tokens.length > 2) denominatorSubstitute_ = tokens[2];
  }

  public static void main(String[] args) {
    FractionFormat ff = new FractionFormat(32, false, "");
    System.out.println(" " + "!!!VH_TEMP; result:" + ff.format(0.20001));
  }

}
