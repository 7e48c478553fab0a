package com.zalrizo.report.trigger.stateless;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

/**
 * Base specification class for triggers that evaluate boolean
 * expression on each considered trigger entity.
 */
public abstract class RPTStatelessExprTriggerElementSpec
  extends RPTStatelessTriggerElementSpec {

  protected String expression_;
  /**
   * Not serialized, so after deserialization the condition is null and is parsed again on the
   * first getCondition call.
   */
  private transient ValueBoolExpr condition_;

    /**
     * Constructor.
     * @param outputFieldIds id's of fields that are used to fill output data
     * record (with further use in output data patterns, for example).
     * May be null if output data is not planned to be used.
     * May be empty if output data has trigger entity fields only.
     * @param acceptedSourceActions actions on data that can be source for this
     * trigger event. Specify null or empty array to accept all actions.
     *  @param triggerId
     * @param expression      expression string
     * @param triggerOutputTemplate
     * @param firingInfoOutputTemplate
     * @param metaDataId
     */

  public RPTStatelessExprTriggerElementSpec(Object triggerId,
                                            String expression,
                                            String triggerOutputTemplate,
                                            String firingInfoOutputTemplate,
                                            Object metaDataId,
                                            Object[] outputFieldIds,
                                            int[] acceptedSourceActions) {
    super(triggerId, triggerOutputTemplate, firingInfoOutputTemplate,
      metaDataId, outputFieldIds, acceptedSourceActions);
    expression_ = expression;
  }

/**
 * Get textual expression string
 * @return String
 */
  public String getExpression() {
    return expression_;
  }

  // Implementation.
  @SuppressWarnings("nls")
  public void checkStructure() throws RPTElementStructureException {
    // Checking parses the expression after expanding system variables and then throws the parsed
    // result away. Any parse error is reported as a structure error.
    try {
      new ValueBoolExpr(getFieldsMetaData(),
        SecurityUtilities.expandSystemVariables(expression_));
    } catch (ExprException ee) {
      throw new RPTElementStructureException(ee);
    }
  }

  /**
   * The condition is parsed once and then cached. Later reads return the same object.
   */
  public ValueBoolExpr getCondition() {
    if (condition_ == null) {
      condition_ = createCondition();
    }
    return condition_;
  }

  protected ValueBoolExpr createCondition() {

    // On a parse error the error is logged and a condition built from the metadata alone is
    // returned, so getCondition never yields null.
    try {
      return new ValueBoolExpr(getFieldsMetaData(),
        SecurityUtilities.expandSystemVariables(expression_));
    } catch (ExprException ee) {
      GlobalSystem.getLogFacility().error().write(ee);
      return new ValueBoolExpr(getFieldsMetaData());
    }

  }

  /**
   * The expression is compared only when the base fields already match. Two null expressions count
   * as equal.
   */
  public boolean equals(Object obj) {
    boolean result = super.equals(obj);

    if (result) {
      RPTStatelessExprTriggerElementSpec spec = (RPTStatelessExprTriggerElementSpec) obj;

      if (expression_ == null ? spec.expression_ != null
                              : !expression_.equals(spec.expression_)) {
        return false;
      }
    }

    return result;
  }

  protected String toStringImpl() {
    return super.toStringImpl() + "\nExpression: " + expression_;
  }

  public String getShortDescription() {
    return expression_;
  }

  /**
   * Field names come from the parsed condition, so calling this parses the expression if that has
   * not happened yet.
   */
  public String[] getFieldNames() {
    return getCondition().getFieldNames();
  }
}
