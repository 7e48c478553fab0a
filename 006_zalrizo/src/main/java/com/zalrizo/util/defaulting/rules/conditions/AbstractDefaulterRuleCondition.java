package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;

/**
 * Base for rule conditions. It holds the inversion flag, an optional field id, the debug mode and
 * a comment. Subclasses implement evaluateImpl and apply the inversion themselves.
 */
public abstract class AbstractDefaulterRuleCondition implements IDefaulterRuleCondition
{
    public static final String IDENTIFIER = "Unconditional";

    protected AbstractDefaulterRuleCondition()
    {
        this(false);
    }

    protected AbstractDefaulterRuleCondition(boolean inverted)
    {
        setInverted(inverted);
    }

    /**
     * @param fieldId
     *            non null
     * @throws DefaulterException
     *             if fieldId is null or empty
     */
    public AbstractDefaulterRuleCondition(Object fieldId, boolean inverted) throws DefaulterException
    {
        this(inverted);
        // A field id whose text is blank after trimming, e.g. "  ", is rejected just like null.
        if (fieldId == null || fieldId.toString().trim().length() <= 0)
            throw DefaulterException.createFieldNameIsEmptyError();
        fieldId_ = fieldId;
    }

    /**
     * @return a field name for which conditions is being checked by a set of values assigned to it
     */
    public Object getFieldName()
    {
        return fieldId_;
    }

    /**
     * @param valueToCompare
     *            non null
     */
    protected boolean compareValue(IDefaulterDataProvider provider, Object valueToCompare)
    {
        Object valueToTest = provider.getValue(fieldId_);
        // Values match when they are the same reference (including both null) or both non-null
        // with equal toString, so Integer 5 matches String "5". One null against one non-null
        // never matches.
        return valueToTest == valueToCompare
                || (valueToTest != null && (valueToCompare != null && valueToTest.toString().equals(valueToCompare.toString())));
    }

    /**
     * @param inverted
     *            use true if condition should negate original evaluation result
     */
    public void setInverted(boolean inverted)
    {
        inverted_ = inverted;
    }

    public boolean isInverted()
    {
        return inverted_;
    }

    public String toString()
    {
        return "Unconditionally";
    }

    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterDataProvider provider)
    {
        return toString();
    }

    public boolean isDebug()
    {
        return debugMode_ != null && debugMode_.isDebug();
    }

    public void setDebug(boolean debug)
    {
        debugMode_ = debug ? DebugMode.Debug : DebugMode.None;
    }

    /**
     * @return the debug mode, or null when it is not set
     */
    public DebugMode getDebugMode()
    {
        return debugMode_;
    }

    public void setDebugMode(DebugMode debugMode)
    {
        debugMode_ = debugMode;
    }

    public String getComment()
    {
        return comment_;
    }

    public void setComment(String comment)
    {
        comment_ = comment;
    }

    /**
     * Final, so every evaluation is logged through Defaulter.logDebugInfo with the rendered
     * condition and its result.
     */
    public final boolean evaluate(IDefaulterDataProvider provider) throws DefaulterException
    {
        boolean result = evaluateImpl(provider);
        Defaulter.logDebugInfo(this, "Condition: [" + toString(provider.getFieldsMetaData(), provider) + "] is " + result);
        return result;
    }

    protected abstract boolean evaluateImpl(IDefaulterDataProvider provider) throws DefaulterException;

    private boolean inverted_;
    private Object fieldId_;
    private DebugMode debugMode_;
    private String comment_;
    
}
