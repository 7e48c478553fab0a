/*
 * Decides a rule condition by handing it to a user-supplied class named at construction, which
 * must implement ICustomDefaulterRuleCondition. getCustomCondition creates that class on first use
 * and keeps the instance. The instance is then asked to evaluate the provider together with the
 * fixed parameter, and the inversion flag is applied to its answer. getFieldsAndValues also asks
 * the instance which fields it reads, so a class that cannot be loaded makes evaluation throw but
 * only logs a warning there.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;

import java.util.HashMap;
import java.util.Map;

public class DefaulterRuleExpressionClassCondition extends AbstractDefaulterRuleCondition
{

    public DefaulterRuleExpressionClassCondition(String className, Object param, boolean inverted)
            throws DefaulterException
    {
        super(inverted);
        // Only a null or empty name is rejected here; whether the name refers to a usable class is
        // checked lazily, on first use.
        if (className == null || className.length() <= 0)
            throw DefaulterException.createInvalidExpressionImplClassError(className);
        className_ = className;
        conditionParam_ = param;
    }

    public boolean evaluateImpl(IDefaulterDataProvider provider) throws DefaulterException
    {
        // XOR applies the inversion: with inverted true, a custom result of true yields false and
        // a result of false yields true.
        return isInverted() ^ getCustomCondition().evaluate(provider, conditionParam_);
    }

    public String getCustomConditionClassName()
    {
        return className_;
    }

    public Object getCustomConditionParam()
    {
        return conditionParam_;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof DefaulterRuleExpressionClassCondition)
        {
            DefaulterRuleExpressionClassCondition cond = (DefaulterRuleExpressionClassCondition)obj;
            return className_.equals(cond.className_) && isInverted() == cond.isInverted()
                    && UtilityFunctions.propertiesEqual(conditionParam_, cond.conditionParam_)
                    && UtilityFunctions.propertiesEqual(getComment(), cond.getComment());
        }
        else
            return false;
    }

    public String toString()
    {
        String conditionClass = getCustomConditionClassName();
        // Shortens a qualified name to its simple name for display: "a.b.MyCheck" gives "MyCheck",
        // and a name with no dot is kept whole.
        if (conditionClass != null && conditionClass.length() > 0)
        {
            if (conditionClass.lastIndexOf(".") >= 0)
                conditionClass = conditionClass.substring(conditionClass.lastIndexOf(".") + 1);
        }
        return ("if " + conditionClass + " expression class evaluates to " + (isInverted() ? " false" : "true"));
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        Map<Object, Object[]> result = new HashMap<Object, Object[]>();
        Object fieldName = getFieldName();
        if (fieldName != null)
            result.put(getFieldName(), null);
        try
        {
            ICustomDefaulterRuleCondition condition = getCustomCondition();
            if (condition != null)
            {
                Map<Object, Object[]> conditionFieldsValues = condition.getFieldsAndValues(dataProvider);
                if (conditionFieldsValues != null)
                {
                    result.putAll(conditionFieldsValues);
                }
            }
        }
        catch (DefaulterException ex)
        {
            // A failure to load the class is logged, and whatever was collected so far is
            // returned, so callers listing fields never see the exception.
            GlobalSystem.getLogFacility().warning().write("Failed to get custom condition fields and values: " + ex);
        }
        return result;
    }
    
    /**
     * Lazily instantiates the custom condition class; a failed instantiation is remembered and rethrown.
     */
    protected synchronized ICustomDefaulterRuleCondition getCustomCondition() throws DefaulterException
    {
        // A class already found not to implement the interface is rejected at once, without being
        // instantiated again.
        if (initializationException_ != null)
            throw initializationException_;
        // The method is synchronized, so concurrent first calls create and keep only one instance.
        if (customCondition_ == null)
        {
            Object condition = UtilityFunctions.instantiateObject(className_);
            if (!(condition instanceof ICustomDefaulterRuleCondition))
            {
                initializationException_ = DefaulterException.createInvalidExpressionImplClassError(className_);
                throw initializationException_;
            }
            customCondition_ = (ICustomDefaulterRuleCondition) condition;
        }
        return customCondition_;
    }

    private ICustomDefaulterRuleCondition customCondition_;
    private DefaulterException initializationException_;
    private String className_ = null;
    /**
     * Passed unchanged to every evaluate call of the custom instance; the constructor does not
     * check it, so it may be null.
     */
    private Object conditionParam_;
    
}
