package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.IMathExprField;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;
import com.zalrizo.util.value.Value;

/**
 * Converts the value of the field 
 * to another type.
 */
public class ConvertToTypeFunction implements IFunction
{

  /**
   * The string presentation
   * of this function.
   */
  public static final String STRING_PRESENTATION = "convertToType";

  /**
   * The field.
   */
  protected IMathExprField field_;

  /**
   * The names of the fields
   */
  protected String[] fieldNames_;

  /**
   * The names of the functions.
   * In this case empty array.
   */
  protected String[] functionNames_;

  /**
   * The value container for reusability.
   */
  protected Value containerValue_;

  /**
   * The type to convert to.
   */
  protected String type_;

  /**
   * The resulting value.
   */
  protected Value resultValue_;

  /** 
   * Creates the function for the field,
   * and the type to which the field should be 
   * converted.
   * 
   * @param field the field.
   * @param type the type.
   * @throws Exception if the type is not supported.
   */
  public ConvertToTypeFunction(IMathExprField field, String type) throws Exception
  {
    field_ = field;
    type_ = type;
    // The identifier is cast to String, so an identifier of any other type throws
    // ClassCastException here. It is also the only entry of fieldNames_.
    fieldNames_ = new String[]{(String)field_.getIdentifier()};
    functionNames_ = new String[0];
    containerValue_ = new Value();
    // Only types that Value supports and that can be held as a number are accepted. Anything else
    // aborts construction with ExprException.
    if(!Value.isTypeSupported(type_))
    {
      throw new ExprException("Unknown type \"" + type_ + "\" in the " + STRING_PRESENTATION + " function");
    }
    int intType = Value.convertType(type);
    if(!Value.canHaveNumericRepresentation(intType))
    {
      throw new ExprException("Type \"" + type_ + "\" should be numeric in the " + STRING_PRESENTATION + "() function");
    }
    // resultValue_ is built once with the target type and overwritten by every evaluate call, so
    // all evaluations on one instance share it.
    resultValue_ = new Value(intType);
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
    // The conversion happens by storing the field value into resultValue_, which holds the target
    // type. numbersConverter is not used by this function.
    resultValue_.setValue(getFieldValue(fieldValuesProvider));
    return resultValue_.doubleValue();
  }

  /**
   * Evaluates the result.
   * 
   * @param fieldValuesFiller the field values filler. Should be of {@link IValueFiller} class
   * 
   * @return the double value of the evaluated expression.
   * 
   * @throws ExprException if the expression can under no circumstances be evaluated.
   */
  public double evaluate(IValueFiller fieldValuesFiller) throws ExprException
  {
    resultValue_.setValue(getFieldValue(fieldValuesFiller));
    return resultValue_.doubleValue();
  }

  /**
   * Getting the field value by value filler/provider.
   * 
   * @param values the values. Filler or provider.
   * 
   * @return the field value. Null if could not be obtained by the provider.
   * 
   * @throws ExprException if the field value was not filled by the filler.
   */
  private Object getFieldValue(Object values) throws ExprException
  {
    Object result = null;
    if(values instanceof IValueFiller)
    {
      boolean wasFilled = false;
      // A tag of -1 means the field has no tag, so lookup goes straight to the identifier.
      if(field_.getTag().intValue() != -1)
      {
        // The filler writes into containerValue_, which is reused on every call instead of
        // allocating a new Value.
        wasFilled = ((IValueFiller)values).fillValue(field_.getTag(), containerValue_);
      }
      if(!wasFilled)
      {
        wasFilled = ((IValueFiller)values).fillValue(field_.getIdentifier(), containerValue_);
        // Neither the tag nor the identifier was filled, so the expression cannot be evaluated.
        if(!wasFilled)
        {
          throw new ExprException("Value filler has not filled the value for the tag=" + field_.getTag() + ", id=\"" + field_.getIdentifier() + "\"; expression '" + toString() + "' cannot be evaluated");
        }
      }
      result = wasFilled ? containerValue_ : null;
    }
    else if(values instanceof IValueProvider)
    {
      // For a provider, a null from the tag lookup falls back to the identifier. A null from both
      // is returned as null rather than thrown.
      if(field_.getTag().intValue() != -1)
      {
        result = ((IValueProvider)values).getValue(field_.getTag());
      }
      if(result == null)
      {
        result = ((IValueProvider)values).getValue(field_.getIdentifier());
      }
    }
    return result;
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
    StringBuffer result = new StringBuffer(STRING_PRESENTATION + "(");
    result.append(field_.getIdentifier());
    result.append(",");
    // Only the type is quoted; e.g. field price and type int print as convertToType(price,'int').
    result.append("'" + type_ + "'");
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
    // Matches only the identifier, case-sensitively; the tag is not compared.
    return field_.getIdentifier().equals(fieldName);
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
   * of this function. If there is none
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
   * Shallow clone.
   * 
   * @return the clone of this object.
   */
  public Object clone() throws CloneNotSupportedException
  {
    // Shallow: the clone shares field_, containerValue_ and resultValue_ with this instance.
    return super.clone();
  }
}
