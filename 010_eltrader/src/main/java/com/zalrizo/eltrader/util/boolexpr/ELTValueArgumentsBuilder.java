package com.zalrizo.eltrader.util.boolexpr;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.expr.bool.arguments.ArgumentConstructionException;
import com.zalrizo.util.expr.bool.arguments.DefaultArgumentsBuilder;
import com.zalrizo.util.expr.bool.arguments.IArgumentsComparator;
import com.zalrizo.util.value.Value;

/**
 * Builds arguments for expression elements. Builds ELTValue instances by
 * measuredFieldValue.
 */
public class ELTValueArgumentsBuilder extends DefaultArgumentsBuilder {

  /**
   * Constructs argument value by given object type and his string
   * representation.
   * @param value the given string rperesentation.
   * @param type the given object type.
   * @return constructed object.
   * @exception ArgumentConstructionException it the value cannot
   * be constructed from the given String
   */
  @Override
  public Object constructArgument(String value, int type) throws ArgumentConstructionException {
    ELTValue val = null;

    // Any construction failure is logged here and rethrown as ArgumentConstructionException
    // without the original as its cause.
    try{
      val = new ELTValue(value, type);
    }catch(Exception ex){
      ELTSystem.getLogFacility().error().write(ex);
      throw new ArgumentConstructionException("Argument " + value + " with type " + type + " cannot be constructed");
    }

    // A numeric type that yields a null value is rejected, so numeric comparisons never get a null
    // literal taken from text.
    if( val.isNull() && ELTValue.isTypeNumeric(val.type()) ){
      throw new ArgumentConstructionException("Cannot construct Number argument from the empty string.");
    }

    return val;
  }


  /* (non-Javadoc)
   * @see com.zalrizo.util.expr.bool.arguments.DefaultArgumentsBuilder#
   *   constructDefaultStringArgument(java.lang.String)
   */
  @Override
  public Object constructDefaultStringArgument(String arg){
    return new ELTValue(arg, Value.typeAlphaNumeric);
  }


  /** @return Arguments comparator which will be used for evaluation arguments. */
  @Override
  public IArgumentsComparator getComparator(){
    // The shared comparator makes undefined values compare the same way here as in
    // ELTValueBoolExprElement.
    return ELTValueArgumentsComparator.getInstance();
  }

}
