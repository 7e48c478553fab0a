package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;

import java.util.Calendar;

/**
 * The function that returns the current time with the sec and msec set to 0.<br>
 * <code>currentMinute()</code> - the start of the current minute.
 */
public class CurrentMinuteFunction implements IFunction
{
  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "currentMinute";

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
   * The calendar.
   */
  protected Calendar calendar_;

  /**
   * Constructs the function.
   */
  public CurrentMinuteFunction()
  {
    // Uses the default time zone and locale at construction; no other zone can be chosen.
    calendar_ = Calendar.getInstance();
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
    // Both arguments are ignored; the result depends only on the clock and the default zone.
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
    // The clock is read on every call, so the result changes once the minute turns.
    calendar_.setTimeInMillis(System.currentTimeMillis());
    // Hour and minute are kept; e.g. 14:37:52.123 becomes 14:37:00.000 local time.
    calendar_.set(Calendar.SECOND,0);
    calendar_.set(Calendar.MILLISECOND,0);
    // Milliseconds since the epoch, returned as a double without loss.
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
    return toStringImpl();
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
   * Not used in this function.
   * 
   * @return the string presentation.
   */
  public String toString(IValueFiller valueFiller)
  {
    return toStringImpl();
  }

  /**
   * Get the string presentation of the expression.
   * 
   * @param valueProvider the valueProvider instance 
   * used for obtaining values.
   * Not used in this function.
   * 
   * @return the string presentation.
   */
  public String toString(IValueProvider valueProvider)
  {
    return toStringImpl();
  }

  /**
   * Get the string presentation of the expression.
   * 
   * @return the string presentation.
   */
  public String toStringImpl()
  {
    // Always currentMinute(), since the function takes no argument.
    StringBuffer result = new StringBuffer(STRING_PRESENTATION + "(");
    result.append(")");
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
   * Does not return null.
   * 
   * @return the clone of this object.
   */
  public Object clone() throws CloneNotSupportedException
  {
    CurrentMinuteFunction result = (CurrentMinuteFunction)super.clone();
    // A fresh calendar in the same zone keeps the clone from changing the original's calendar. The
    // name arrays are shared.
    result.calendar_ = Calendar.getInstance(calendar_.getTimeZone());
    return result;
  }
}
