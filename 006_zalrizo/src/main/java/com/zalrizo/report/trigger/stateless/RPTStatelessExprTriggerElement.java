package com.zalrizo.report.trigger.stateless;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.util.expr.ExprException;

/**
 * Implementation of trigger that evaluates boolean expression on each
 * considered entity.
 */
public abstract class RPTStatelessExprTriggerElement
  extends RPTStatelessTriggerElement {

  /**
   * Constructor.
   * @param spec spec.
   * @throws RPTElementStructureException when smth is wrong with spec.
   */
  public RPTStatelessExprTriggerElement(RPTStatelessExprTriggerElementSpec spec)
    throws RPTElementStructureException {
    super(spec);
  }

  //Implementation.

  protected boolean evaluate(IRPTTriggerEntity entity) {
    // An expression that fails to evaluate counts as not met. The trigger does not fire, and the
    // error goes no further.
    try {
      return getTriggerSpec().getCondition().evaluate(entity);
    } catch (ExprException ee) {
      return false;
    }
  }

  protected String createDefaultFiringInfo(
    RPTConditionTriggerElement.EventInfoValueFiller valueFiller) {
    // The default firing info is the condition text, with field values supplied by the filler.
    return getTriggerSpec().getCondition().toString(valueFiller);
  }

  /**
   * The constructor accepts only this spec type, which this cast relies on.
   */
  private RPTStatelessExprTriggerElementSpec getTriggerSpec() {
    return (RPTStatelessExprTriggerElementSpec) spec_;
  }
}
