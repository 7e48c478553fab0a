package com.zalrizo.util.configprovider;

import java.util.Calendar;

/**
 * Class defines a range of values for a time field.
 * A range may be expressed absolutely as all integers between a minimum and maximum value,
 * or relatively as a divisor.
 * Field types, field values and related constants are the same as used
 * in java.util.Calendar class.
 */
public final class Range implements Cloneable
{

  /**
   * Creates range that holds all values of given field.
   *
   * @param fieldType field type (see java.util.Calendar)
   */
  public Range(int fieldType)
  {
    // The bounds span all ints, and all_ makes isInRange, isValid and includes accept anything.
    this(fieldType, Integer.MIN_VALUE, Integer.MAX_VALUE);
    all_ = true;
  }

  /**
   * Creates range holding a single value.
   *
   * @param fieldType field type
   * @param value value
   */
  public Range(int fieldType, int value)
  {
    this(fieldType, value, false);
  }

  /**
   * Creates range holding a single value, optionally relative.
   *
   * @param fieldType field type
   * @param value value or divisor
   * @param relative flag relative
   */
  public Range(int fieldType, int value, boolean relative)
  {
    this(fieldType, value, value);
    // A relative range stores its divisor as both bounds; for example, "every 15" gives from =
    // till = 15.
    relative_ = relative;
  }

  /**
   * Creates regular range consisting of integers from Range.from to Range.till.
   *
   * @param fieldType field type
   * @param from from Int
   * @param till till Int
   */
  public Range(int fieldType, int from, int till)
  {
    fieldType_ = fieldType;

    // swap integers if range is specified as 2-1
    if (from > till)
    {
      // Reversed input is accepted: (5, 2) is stored as 2-5.
      from_ = till;
      till_ = from;
    }
    else
    {
      from_ = from;
      till_ = till;
    }

    // correct java time specific
    if (fieldType_ == Calendar.MONTH)
    {
      // Months are passed as 1-12 while Calendar.MONTH counts from 0, so 1-3 is stored as 0-2. An
      // already zero-based month passed here is shifted again.
      --from_;
      --till_;
    }
  }

  /**
   * Indicates whether given value is in this range.
   *
   * @param value value
   * @return true if given value is in range
   */
  public boolean isInRange(int value)
  {
    // Relative ranges accept every value; the divisor is not applied in this check.
    if (all_ || relative_)
      return true;

    return (value >= from_) && (value <= till_);
  }

  /**
   * Lower boundary of range.
   *
   * @return Lower boundary of range.
   */
  public int getFrom(){ return from_; }

  /**
   * Upper boundary of range.
   *
   * @return Upper boundary of range.
   */
  public int getTill(){ return till_; }

  /**
   * Type of field to which range corresponds.
   *
   * @return Type of field to which range corresponds.
   */
  public int getFieldType(){ return fieldType_; }

  /**
   * Indicates whether all values of the corresponding field are in range.
   *
   * @return true if every accessible value of the field is in range.
   */
  public boolean isAll(){ return all_; }

  /**
   * Indicates whether this range is relative or not.
   * A relative range is just a divisor
   *
   * @return true if range is relative
   */
  public boolean isRelative(){ return relative_; }

  /**
   * Indicates whether this range is valid.
   * To be valid boundaries of field must be in field's minimum and maximum values.
   *
   * @return true if range is valid
   */
  public boolean isValid()
  {
    workingCalendar_.clear();

    if (isAll()) return true;

    // Limits come from the calendar's field bounds. For example, a configured month 13 (stored 12)
    // exceeds MONTH's maximum of 11, and "every 90" on MINUTE exceeds 59.
    return (from_ >= workingCalendar_.getMinimum(fieldType_) && till_ <= workingCalendar_.getMaximum(fieldType_));
  }

  /**
   * Indicates whether given range is included into this one.
   *
   * @param range checking range
   * @return true if checking range is subset of this one
   */
  public boolean includes(Range range)
  {
    if (all_)
      return true;

    // Both bounds are inclusive.
    return ((from_ <= range.getFrom()) && (till_ >= range.getTill()));
  }

  /**
   * Indicates whether this range intersects with given one.
   *
   * @param range range
   * @return true if given range intersects with this one
   */
  public boolean intersects(Range range)
  {
    if (all_)
      return true;

    return ((range.getFrom() <= from_) && (range.getTill() >= from_)) ||
           ((range.getFrom() <= till_) && (range.getTill() >= till_));
  }

  /**
   * Returns union of two ranges, a range containing values from both ranges.
   *
   * @param range range
   * @return range containing all values from given range
   */
  public Range union(Range range)
  {
    // union RangeAll with any other range gives RangeAll
    if (all_)
      return new Range(fieldType_);

    // The result spans the smaller from and the larger till, so values between disjoint ranges are
    // included: 1-2 with 5-6 gives 1-6.
    int from = range.getFrom();
    int till = range.getTill();

    if (from > from_)
      from = from_;

    if (till < till_)
      till = till_;

    return new Range(fieldType_, from, till);
  }

  /**
   * Returns intersection of two ranges, a range containing only values defined in both ranges.
   *
   * @param range range
   * @return range containing only values defined in both ranges
   */
  public Range intersection(Range range)
  {
    // intersection RangeAll with any other range gives that range
    if (all_)
      return (Range)range.clone();

    int from = range.getFrom();
    int till = range.getTill();

    if (from < from_)
      from = from_;

    if (till > till_)
      till = till_;

    return new Range(fieldType_, from, till);
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object right)
  {
    if (right instanceof Range)
    {
      Range range = (Range)right;

      return ((from_ == range.getFrom()) && (till_ == range.getTill()) &&
              (all_ == range.isAll()) && (relative_ == range.isRelative()));
    }
    else
      return super.equals(right);
  }

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    StringBuffer strRange = new StringBuffer();

    if (isAll())
      strRange.append("all values are valid");
    else
      if (isRelative())
        strRange.append("relative value: " + from_);
      else
        strRange.append("from: " + from_ + " till: " + till_);

    return strRange.toString();
  }

 /**
  * {@inheritDoc}
  */
  public Object clone()
  {
    if (isRelative())
      return new Range(fieldType_, from_, true);

    if (isAll())
      return new Range(fieldType_);

    return new Range(fieldType_, from_, till_);
  }

  private int from_ = 0;
  private int till_ = 0;

  private boolean all_ = false;
  private boolean relative_ = false;

  private int fieldType_ = 0;

  /**
   * Used only to read field limits in isValid.
   */
  private Calendar workingCalendar_ = Calendar.getInstance();

}
