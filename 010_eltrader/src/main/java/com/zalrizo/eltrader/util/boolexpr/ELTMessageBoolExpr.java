package com.zalrizo.eltrader.util.boolexpr;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExprElement;

/** 
 * Boolean expression suitable for evaluation with just message as an argument         
 */

public class ELTMessageBoolExpr extends ELTValueBoolExpr {

  /** Filler which is used to fill expression values from message. */
  private ELTMessageValueFiller filler_ = null;


  /** Constructor. */
  public ELTMessageBoolExpr(){
    // Argument types come from the current protocol's field metadata.
    super(ELTSystem.protocol().getFieldsMetaData());
  }


  /**
   * Constructor.
   * @param elements the given expression elements.
   */
  public ELTMessageBoolExpr(BoolExprElement[] elements){
    super(ELTSystem.protocol().getFieldsMetaData(), elements);
  }


  /**
   * Constructor.
   * @param exprString the given expression string.
   * @exception ExprException can be thrown from internals.
   */
  public ELTMessageBoolExpr(String exprString)
  throws ExprException {
    super(ELTSystem.protocol().getFieldsMetaData(), exprString);
  }


  /**
   * Evaluates logical expression against the giver message.
   * @param message given message.
   * @return true or false.
   * @exception ExprException if some error
   */
  public boolean evaluate(ELTMessage message)
  throws ExprException {
    // The filler is created on first use and reused by later calls. Each call replaces its
    // message, so the filler keeps the last evaluated message after return.
    if(null == this.filler_)
      this.filler_ = new ELTMessageValueFiller();
    this.filler_.setMessage(message);
    return evaluate(this.filler_);
  }

}
