/*
 * Holds a delta trigger's configuration together with two boolean expressions, a matching one and
 * a filter one. Both are stored as source text and compiled lazily into conditions over the spec's
 * field metadata. The compiled conditions are transient and cached on first access, so a null
 * after deserialization makes the getters rebuild them. A compile failure is logged and replaced
 * with a condition built from metadata alone. Equality, text descriptions and the list of
 * referenced fields combine these expressions with the delta settings of the base spec.
 */
package com.zalrizo.report.trigger.delta;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

public abstract class RPTDeltaExprTriggerElementSpec extends RPTDeltaTriggerElementSpec {
    protected String matchingExpr_;
    private transient ValueBoolExpr matchedCondition_;

    protected String filterExpr_;
    private transient ValueBoolExpr filterCondition_;


    /**
     * Shorter form: the delta is compared as a signed value and simple mode is off.
     */
    public RPTDeltaExprTriggerElementSpec(Object triggerId,
                                          String matchedExpr,
                                          String filterExpr,
                                          String triggerOutputTemplate,
                                          String matchedEntityOutputTemplate,
                                          String firingInfoOutputTemplate,
                                          Object deltaFieldName,
                                          DeltaOperation deltaOperation,
                                          double delta,
                                          int deltaCalculationMode,
                                          Object metaDataId,
                                          Object[] outputFieldIds,
                                          int[] acceptedSourceActions) {
        this(triggerId, matchedExpr, filterExpr, triggerOutputTemplate, matchedEntityOutputTemplate,
                firingInfoOutputTemplate, deltaFieldName, deltaOperation, delta, false, deltaCalculationMode,
                metaDataId, outputFieldIds, acceptedSourceActions, false);
    }

    public RPTDeltaExprTriggerElementSpec(Object triggerId,
                                          String matchedExpr,
                                          String filterExpr,
                                          String triggerOutputTemplate,
                                          String matchedEntityOutputTemplate,
                                          String firingInfoOutputTemplate,
                                          Object deltaFieldName,
                                          DeltaOperation deltaOperation,
                                          double delta,
                                          boolean deltaAbsolute,
                                          int deltaCalculationMode,
                                          Object metaDataId,
                                          Object[] outputFieldIds,
                                          int[] acceptedSourceActions,
                                          boolean simpleMode) {
        super(triggerId,
                triggerOutputTemplate,
                matchedEntityOutputTemplate,
                firingInfoOutputTemplate,
                deltaFieldName,
                deltaOperation,
                delta,
                deltaAbsolute,
                deltaCalculationMode,
                metaDataId,
                outputFieldIds,
                acceptedSourceActions,
                simpleMode);
        // Only the raw text is kept here; compilation is deferred to the condition getters, which
        // need the field metadata.
        matchingExpr_ = matchedExpr;
        filterExpr_ = filterExpr;
    }

    public String getMatchedExpression() {
        return matchingExpr_;
    }

    public String getFilterExpression() {
        return filterExpr_;
    }

    /**
     * System variables are expanded in the text before parsing. If parsing throws, the error is
     * logged and a condition built from metadata alone is returned, so callers receive a non-null
     * condition either way.
     */
    protected ValueBoolExpr createMatchingCondition() {
        try {
            return new ValueBoolExpr(getFieldsMetaData(), SecurityUtilities.expandSystemVariables(matchingExpr_));
        } catch (ExprException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return new ValueBoolExpr(getFieldsMetaData());
    }

    /**
     * Caches the first result, so a later change to matchingExpr_ is not recompiled while the
     * cached condition is non-null.
     */
    public ValueBoolExpr getMatchingCondition() {
        if (matchedCondition_ == null)
            matchedCondition_ = createMatchingCondition();
        return matchedCondition_;
    }

    /**
     * Same steps as createMatchingCondition, applied to the filter text.
     */
    protected ValueBoolExpr createFilterCondition() {
        try {
            return new ValueBoolExpr(getFieldsMetaData(), SecurityUtilities.expandSystemVariables(filterExpr_));
        } catch (ExprException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return new ValueBoolExpr(getFieldsMetaData());
    }

    public ValueBoolExpr getFiterCondition() {
        if (filterCondition_ == null)
            filterCondition_ = createFilterCondition();
        return filterCondition_;
    }

    /**
     * The cast runs only after super.equals returned true; the expression texts are then compared
     * null-safely.
     */
    public boolean equals(Object obj) {
        boolean res = super.equals(obj);
        if (res) {
            RPTDeltaExprTriggerElementSpec spec = (RPTDeltaExprTriggerElementSpec) obj;
            if (matchingExpr_ == null ? spec.getMatchedExpression() != null : !matchingExpr_.equals(spec.getMatchedExpression()))
                return false;
            if (filterExpr_ == null ? spec.getFilterExpression() != null : !filterExpr_.equals(spec.getFilterExpression()))
                return false;
        }
        return res;
    }

    protected String toStringImpl() {
        StringBuffer buffer = new StringBuffer(super.toStringImpl());
        buffer.append("\nMatching expression: " + matchingExpr_);
        buffer.append("\nFilter expression: " + filterExpr_);
        buffer.append("\nDelta condition: " + deltaFieldName_ + " " + deltaOperation_ + " " + delta_);
        return buffer.toString();
    }

    /**
     * Each expression is followed by "; " only when non-empty. For example, "x>1", "", price,
     * GREATER and 5.0 give "x>1; price > 5.0". A null expression still contributes the text null
     * through string concatenation.
     */
    public String getShortDescription() {
        String descr = matchingExpr_ + ((matchingExpr_ != null && matchingExpr_.length() > 0) ? "; " : "");
        descr += filterExpr_ + ((filterExpr_ != null && filterExpr_.length() > 0) ? "; " : "");
        if (deltaFieldName_ != null)
            descr += (deltaFieldName_ + " " + deltaOperation_ + " " + delta_);

        return descr;
    }

    /**
     * Merges field names from both compiled conditions, so calling this compiles them if not yet
     * cached. It then appends the delta field when that field is not already present.
     */
    public String[] getFieldNames() {
        String[] fields = UtilityFunctions.uniteArrays(getMatchingCondition().getFieldNames(), getFiterCondition().getFieldNames());
        if (getDeltaFieldName() != null && UtilityFunctions.indexOfInArray(getDeltaFieldName(), fields) == -1) {
            fields = UtilityFunctions.uniteArrays(fields, new String[]{getDeltaFieldName().toString()});

        }
        return fields;
    }

}
