/*
 * Adds expression-based entity acceptance and a default firing description to the delta trigger
 * element. It reads both condition expressions and the delta settings from its spec, which it
 * casts to the expression spec type.
 */
package com.zalrizo.report.trigger.delta;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

public abstract class RPTDeltaExprTriggerElement extends RPTDeltaTriggerElement {
    public RPTDeltaExprTriggerElement(IRPTTriggerElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    /**
     * An entity is accepted only when both the matching and the filter condition evaluate true.
     * The filter is not evaluated when matching is false, and any expression error rejects the
     * entity instead of propagating.
     */
    protected boolean isEntityAccepted(IRPTTriggerEntity entity) {
        try {
            return getTriggerSpec().getMatchingCondition().evaluate(entity) && getTriggerSpec().getFiterCondition().evaluate(entity);
        } catch (ExprException ex) {
            return false;
        }
    }

    protected String createDefaultFiringInfo(RPTConditionTriggerElement.EventInfoValueFiller valueFiller) {
        String fieldName = getTriggerSpec().getDeltaFieldName().toString();
        if (BoolExpr.shouldFieldNameBeEnclosedInQuatation(fieldName))
            fieldName = '\"' + fieldName + '\"';
        return "Delta between actual[" + actualValue_.doubleValue() + "] and previous[" + prevValue_ + "] values of " +
                fieldName + " " + getTriggerSpec().getDeltaOperation() + " " + getTriggerSpec().getDeltaValue();
    }

    private RPTDeltaExprTriggerElementSpec getTriggerSpec() {
        return (RPTDeltaExprTriggerElementSpec) spec_;
    }
}
