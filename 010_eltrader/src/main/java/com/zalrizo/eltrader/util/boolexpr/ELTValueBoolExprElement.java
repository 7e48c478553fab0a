package com.zalrizo.eltrader.util.boolexpr;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.expr.IField;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.arguments.DefaultFieldFromMetaData;

/** Element of an ELT Value boolean expressions. */

public class ELTValueBoolExprElement extends BoolExprElement {

  /**
   * Constructor.
   * @param field the given field.
   * @param operation the given operation.
   * @param rightArg the given argument. If not ELTValue instance and the right
   * argument is simple - converts to ELTValue wraper.
   */
  public ELTValueBoolExprElement(IField field, char operation, Object rightArg){
    // The right argument is set after the super call because isRightArgSimple() is asked of the
    // constructed element. The shared comparator orders undefined values below defined ones.
    super(field, operation, null, ELTValueArgumentsComparator.getInstance(), null);
    // A null rightArg leaves the right argument unset.
    if(null != rightArg){
      // Only simple arguments that are not already ELTValue are wrapped. ELTValue instances and
      // non-simple arguments are stored as given.
      if(! (rightArg instanceof ELTValue) && isRightArgSimple())
        setRightArg(ELTValue.valueOf(rightArg));
      else
        setRightArg(rightArg);
    }
  }

  /**
   * Constructor based on types.
   * @param fieldTag the given tag.
   * @param operation the given operation.
   * @param rightArg the given argument.
   */
  public ELTValueBoolExprElement(int fieldTag, char operation, Object rightArg){
    // The tag is converted to its field key, so the field is resolved through field metadata.
    this(new DefaultFieldFromMetaData(ELT.getFieldTagKey(fieldTag)), operation, rightArg);
  }

  /**
   * Constructor based on types.
   * @param fieldTag the given tag.
   * @param operation the given operation.
   * @param rightArg the given argument.
   */
  public ELTValueBoolExprElement(int fieldTag, char operation, int rightArg){
    // Primitive and String overloads wrap the value before delegating, so it reaches the first
    // constructor as an ELTValue and is stored unchanged.
    this(new DefaultFieldFromMetaData(ELT.getFieldTagKey(fieldTag)), operation, ELTValue.valueOf(rightArg));
  }

  /**
   * Constructor based on types.
   * @param fieldTag the given tag.
   * @param operation the given operation.
   * @param rightArg the given argument.
   */
  public ELTValueBoolExprElement(int fieldTag, char operation, long rightArg){
    this(new DefaultFieldFromMetaData(ELT.getFieldTagKey(fieldTag)), operation, ELTValue.valueOf(rightArg));
  }

  /**
   * Constructor based on types.
   * @param fieldTag the given tag.
   * @param operation the given operation.
   * @param rightArg the given argument.
   */
  public ELTValueBoolExprElement(int fieldTag, char operation, double rightArg){
    this(new DefaultFieldFromMetaData(ELT.getFieldTagKey(fieldTag)), operation, ELTValue.valueOf(rightArg));
  }

  /**
   * Constructor based on types.
   * @param fieldTag the given tag.
   * @param operation the given operation.
   * @param rightArg the given argument.
   */
  public ELTValueBoolExprElement(int fieldTag, char operation, boolean rightArg){
    this(new DefaultFieldFromMetaData(ELT.getFieldTagKey(fieldTag)), operation, ELTValue.valueOf(rightArg));
  }

  /**
   * Constructor based on types.
   * @param fieldTag the given tag.
   * @param operation the given operation.
   * @param rightArg the given argument.
   */
  public ELTValueBoolExprElement(int fieldTag, char operation, String rightArg){
    this(new DefaultFieldFromMetaData(ELT.getFieldTagKey(fieldTag)), operation, ELTValue.valueOf(rightArg));
  }


  /** @return right argument of this element as value. */
  public ELTValue getRightArgValue(){
    // The cast throws ClassCastException when the stored argument is not an ELTValue, e.g. a
    // non-simple argument kept as given.
    return (ELTValue)getRightArg();
  }

}
