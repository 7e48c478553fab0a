package com.zalrizo.eltrader.util.boolexpr;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.IEvaluatable;
import com.zalrizo.util.expr.bool.arguments.IArgumentsBuilder;

/**
 * Implements boolean expressions which arguments can be field values (of ELTMessage-s
 * or ELTGroup-s).
 * The fields are identified by its positive numbers.
 */

public class ELTValueBoolExpr extends BoolExpr {

  /**
   * The field metadata decides the type each argument is built with when the expression is parsed.
   */
  public ELTValueBoolExpr(IFieldsMetaData metaData){
    super(metaData);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.util.expr.bool.BoolExpr#BoolExpr()
   */
  public ELTValueBoolExpr(){
    super();
  }


  /**
   * Constructs boolean expression from its stringified representation.
   * @param metaData is used fot construct arguments on base of
   * its type. If null - arguments will be constructed as as Strings.
   * @param exprString expression
   * @throws ExprException if some error
   */
  public ELTValueBoolExpr(IFieldsMetaData metaData, String exprString) throws ExprException{
    super(metaData, exprString);
  }


  /**
   * @param elements the given expression elements.
   */
  public ELTValueBoolExpr(IFieldsMetaData metaData, BoolExprElement[] elements){
    // The cast selects the superclass constructor that takes IEvaluatable[].
    super(metaData, (IEvaluatable[]) elements);
  }


  /** Prepares for constructing arguments. */
  @Override
  public IArgumentsBuilder getArgumentsBuilder(){
    // The builder is created once per expression and kept. Every argument is then built as an
    // ELTValue and compared by ELTValueArgumentsComparator.
    if(null == argumentsBuilder_)
      argumentsBuilder_ = new ELTValueArgumentsBuilder();
    return argumentsBuilder_;
  }

  /**
   * For testing.
   * @param args command line params, ignored.
   */
  public static void main(String[] args){
  try{
    BaseFieldsMetaData m = new BaseFieldsMetaData();
    m.addFieldMetaData(new BaseFieldMetaData("a", 2));
    m.addFieldMetaData(new BaseFieldMetaData("b", 2));
    m.addFieldMetaData(new BaseFieldMetaData("c", 3));
    m.addFieldMetaData(new BaseFieldMetaData("d", 3));

    // With the provider below (a = 14, b = 2), "a-14.0 < b" compares 0.0 with 2, and "b = SQRT(4)"
    // compares 2 with the computed 2.0.
    BoolExpr [] expressions = new BoolExpr[]{
        new ELTValueBoolExpr(m, "a = 14")
        , new ELTValueBoolExpr(m, "b = 2")
        , new ELTValueBoolExpr(m, "a > b")
        , new ELTValueBoolExpr(m, "a-14.0 < b")
        , new ELTValueBoolExpr(m, "b = SQRT(4)")
        , new ELTValueBoolExpr(m, "c = 'C' OR d = 'R'")
        , new ELTValueBoolExpr(m, "b>a")
    };

    // The provider returns null for every key except a and b, so c and d are evaluated with no
    // value.
    IValueProvider provider = new IValueProvider(){
      private Integer valueA = new Integer(14);
      private Integer valueB = new Integer(2);
      public Object getValue(Object key){
        if( key.equals("a") ) return valueA;
        if( key.equals("b") ) return valueB;
        return null;
      }
    };


    System.err.println("start");
    for (int i = 0; i < expressions.length; i++) {
      System.err.println("" + expressions[i] + " = " + expressions[i].evaluate(provider));
    }
    System.err.println("Finish");
  }catch(Exception ex){
    // Any exception, including an ExprException while parsing the expressions above, is printed
    // and ends the run.
    System.err.println("Exception=" + ex);
    ex.printStackTrace();
  }
  }

}
