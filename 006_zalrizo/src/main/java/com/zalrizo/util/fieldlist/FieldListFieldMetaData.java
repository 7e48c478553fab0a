/*
 * Adds field-list settings to BaseFieldMetaData: a default value, a range, a required flag, a
 * condition and a time formatter. The setters that take strings only store raw text. initialize
 * turns that text into a typed Value and a BoolExpr, clears the text, and builds a DateFormat for
 * time-typed fields. Because of this, initialize must run after configuration and before callers
 * rely on those getters.
 */
package com.zalrizo.util.fieldlist;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * This class is basically a BaseFieldMetaData with additional field attributes used by FieldLists.
 */
public class FieldListFieldMetaData
    extends BaseFieldMetaData
    implements IFieldListFieldMetaData {
  /**
   * Raw default text that stays pending until initialize converts it with the field's type.
   */
  protected String defaultValueString_;
  protected Value defaultValue_;
  protected String range_;
  /**
   * -1 means no flag was set, or that setRequiredFlag(String) found no match.
   */
  protected int requiredFlag_ = -1;
  protected BoolExpr condition_;
  protected String conditionString_;

  // Section related to time fields values
  protected String timeValueFormatPattern_;
  protected DateFormat timeValueFormatter_;

  public FieldListFieldMetaData() {
    super();
  }

  public void initialize() throws Exception {
    super.initialize();
    if (defaultValueString_ != null) {
      // Non-empty text is parsed as the field type, and empty text gives a Value holding only the
      // type.
      setDefaultValue(defaultValueString_.length() > 0
                      ? new Value(defaultValueString_, getType())
                      : new Value(getType()));
      // Clearing the text makes a later initialize keep the Value already built, or one set
      // directly, instead of reparsing.
      defaultValueString_ = null;
    }
    // 2 is the 'conditional' required flag
    if (requiredFlag_ == 2) {
      // A 'conditional' field without condition text fails configuration with
      // BadConfigInfoException.
      if (conditionString_ == null || conditionString_.length() == 0)
        throw new BadConfigInfoException(
            "\"Condition\" is required for 'conditional' field.");
      else {
        condition_ = new BoolExpr(conditionString_);
        conditionString_ = null;
      }
    }
    // Time-only types are checked first and are the only ones given the local time zone; other
    // time types keep the formatter's default zone, and non-time types get no formatter.
    if (Value.isTypeRepresentedAsTimeOnly(this.getType())) {
      timeValueFormatter_ =
          new SimpleDateFormat(null !=
                               this.getTimeValueFormatPattern() ?
                               this.getTimeValueFormatPattern()
                               : DEFAULT_TIME_ONLY_FORMAT_PATTERN);
          timeValueFormatter_.setTimeZone(GlobalSystem.getLocalTimeZone());
    }
    else if (Value.isTypeRepresentedAsTime(this.getType())) {
      timeValueFormatter_ =
          new SimpleDateFormat(null !=
                               this.getTimeValueFormatPattern() ?
                               this.getTimeValueFormatPattern()
                               : DEFAULT_TIME_FORMAT_PATTERN);
    }

  }

  public DateFormat getTimeValueDateFormatter() {
    return timeValueFormatter_;
  }

  public String getTimeValueFormatPattern() {
    return timeValueFormatPattern_;
  }

  public void setTimeValueFormatPattern(String timeValueFormatPattern) {
    timeValueFormatPattern_ = timeValueFormatPattern;
  }

  public Value getDefaultValue() {
    return defaultValue_;
  }

  public void setDefaultValue(Value defaultValue) {
    defaultValue_ = defaultValue;
  }

  /**
   * Only stores the text; it replaces any directly set Value when initialize next runs.
   */
  public void setDefaultValue(String value) {
    defaultValueString_ = value;
  }

  public String getRange() {
    return range_;
  }

  public void setRange(String range) {
    range_ = range;
  }

  public int getRequiredFlag() {
    return requiredFlag_;
  }

  public void setRequiredFlag(int requiredFlag) {
    requiredFlag_ = requiredFlag;
  }

  /**
   * The value must be non-null; matching is done on the lowercased text, so case does not matter,
   * and unknown words give -1.
   */
  public void setRequiredFlag(String value) {
    int index =
        UtilityFunctions.indexOfInArray(value.toLowerCase(),
                                        REQUIRED_STRING_VALUES);
    requiredFlag_ = index >= 0 ? REQUIRED_VALUES[index] : -1;
  }

  public BoolExpr getCondition() {
    return condition_;
  }

  public void setCondition(com.zalrizo.util.expr.bool.BoolExpr condition) {
    condition_ = condition;
  }

  /**
   * The condition is compiled into a BoolExpr only if the required flag is 2 when initialize runs.
   */
  public void setCondition(String condition) {
    conditionString_ = condition;
  }

};
