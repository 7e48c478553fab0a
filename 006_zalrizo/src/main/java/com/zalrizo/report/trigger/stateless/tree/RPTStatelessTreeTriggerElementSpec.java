package com.zalrizo.report.trigger.stateless.tree;

import com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElementSpec;
import com.zalrizo.report.trigger.util.tree.IRPTTreeTriggerSpec;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

/**
 * Implementation of specification class for the stateless trigger element
 * which fires on notifications from some tree data source.
 * 
 * <p/>Besides standard specs for {@link com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElementSpec expression-based triggers}
 * this class stores actual level identifier {@link #getLevelIdentifier()} and a matched expression
 * {@link #getMatchedExpression()}.
 */
public class RPTStatelessTreeTriggerElementSpec extends RPTStatelessExprTriggerElementSpec implements IRPTTreeTriggerSpec {

    /**
     * matchedCondition_ is transient, so after deserialization it is rebuilt on first use by
     * getMatchedCondition.
     */
    static final long serialVersionUID = 4818137937531989285L;

    /** Actual identifier of the level which is checked during report creation */
    private Object levelId_;

    /** Expression which checks the properties of the source node itself */
    private String matchedExpression_;

    /** Value container for the {@link #matchedExpression_} */
    private transient ValueBoolExpr matchedCondition_;
    
    public RPTStatelessTreeTriggerElementSpec(Object triggerId,
            String expression, String triggerOutputTemplate,
            String firingInfoOutputTemplate, Object metaDataIdentifier,
            Object[] outputFieldIds, int[] acceptedSourceActions,
            String matchedExpression, Object actualLevelId) {
        super(triggerId, expression, triggerOutputTemplate,
                firingInfoOutputTemplate, metaDataIdentifier, outputFieldIds,
                acceptedSourceActions);
        matchedExpression_ = matchedExpression;
        levelId_ = actualLevelId;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields of this class are compared only once the inherited fields match. Two null values
        // count as equal for levelId_ and for matchedExpression_.
        boolean result = super.equals(obj);
        if (result) {
            final RPTStatelessTreeTriggerElementSpec theOther = (RPTStatelessTreeTriggerElementSpec) obj;
            if ((levelId_ != null) ? !levelId_.equals(theOther.levelId_) : theOther.levelId_ != null) {
                return false;
            }
            if ((matchedExpression_ != null) ? !matchedExpression_.equals(theOther.matchedExpression_)
                    : theOther.matchedExpression_ != null) {
                return false;
            }
        }
        return result;
    }

    @Override
    public ValueBoolExpr getCondition() {
        // The main condition is added first and the matched condition is joined with the default
        // operation. A null or empty part is skipped, so two empty parts give an empty expression.
        final ValueBoolExpr result = new ValueBoolExpr(getFieldsMetaData());
        final ValueBoolExpr mainCondition = getMainCondition();
        if ((mainCondition != null) && !mainCondition.isEmpty()) {
            result.addElement(mainCondition);
        }
        final ValueBoolExpr matchedCondition = getMatchedCondition();
        if ((matchedCondition != null) && !matchedCondition.isEmpty()) {
            result.addElementWithDefaultOperation(matchedCondition);
        }
        return result;
    }

    /**
     * Gets main condition - the condition built from the expression of this trigger.
     * @see #getCondition() 
     */
    public ValueBoolExpr getMainCondition() { 
        return super.getCondition();
    }

    public ValueBoolExpr getMatchedCondition() {
        // Built once per instance and cached for later calls.
        if (matchedCondition_ == null) {        
            matchedCondition_ = createMatchedCondition();
        }
        return matchedCondition_;
    }
    
    /** Simply creates {@link #matchedCondition_} from {@link #matchedExpression_} */
    protected ValueBoolExpr createMatchedCondition() {
        try {
            // System variables are expanded before parsing. A parse error gives an empty
            // condition, which getCondition skips, so the trigger then filters on the main
            // condition alone.
            return new ValueBoolExpr(getFieldsMetaData(), SecurityUtilities.expandSystemVariables(matchedExpression_));
        } catch (ExprException ex) {
            return new ValueBoolExpr(getFieldsMetaData());
        }
    }
    
    public Object getLevelIdentifier() {
        return levelId_;
    }

    public String getMatchedExpression() {
        return matchedExpression_;
    }

    @Override
    public Object clone() {
        // The copy starts without a cached matched condition and builds its own on demand.
        return new RPTStatelessTreeTriggerElementSpec(triggerId_, expression_, triggerOutputTemplate_,
                firingInfoOutputTemplate_, metaDataId_, outputFieldIds_,
                acceptedSourceActions_, matchedExpression_, levelId_);
    }

    @Override
    public String getShortDescription() {
        // The separator is added only when both expressions are non-empty. For example, "a>1" and
        // "b<2" give "a>1; b<2", while an empty matched expression and "b<2" give "b<2".
        final boolean insertSeparator = ((expression_ != null) && (expression_.length() > 0)) && ((matchedExpression_ != null) && (matchedExpression_.length() > 0));
        return matchedExpression_ + ((insertSeparator) ? "; " : "") + expression_;
    }
}
