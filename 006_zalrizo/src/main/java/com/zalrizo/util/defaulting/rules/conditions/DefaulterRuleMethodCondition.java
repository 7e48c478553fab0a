/*
 * Evaluates a rule condition by reflection on the data provider. evaluateImpl resolves a public
 * method by name, calls it with or without a formatted text argument, and turns the result into a
 * boolean, flipped when the condition is inverted. Any failure, whether in lookup, in access or in
 * the method itself, becomes a rule evaluation error.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.text.TextFormatter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Holds when the named public boolean method of the data provider returns true. The method takes
 * the parameter, a text format filled from the data, as its one argument, or no argument when
 * there is no parameter.
 */
public class DefaulterRuleMethodCondition extends AbstractDefaulterRuleCondition
{
    private final String methodName_;
    private final Object param_;

    /**
     * @throws DefaulterException if methodName is null or empty
     */
    public DefaulterRuleMethodCondition(String methodName, Object param, boolean inverted) throws DefaulterException
    {
        super(inverted);
        if (methodName == null || methodName.trim().length() == 0)
        {
            throw DefaulterException.createExpressionIsEmptyError();
        }
        methodName_ = methodName.trim();
        // A parameter whose text is empty is dropped, so "" selects the no-argument method just as
        // null does.
        param_ = (param != null && param.toString().length() > 0) ? param : null;
    }

    public String getMethodName()
    {
        return methodName_;
    }

    public Object getParam()
    {
        return param_;
    }

    protected boolean evaluateImpl(IDefaulterDataProvider provider) throws DefaulterException
    {
        try
        {
            Object result;
            if (param_ == null)
            {
                // getMethod needs an exact public method with no parameters, inherited ones
                // included.
                result = provider.getClass().getMethod(methodName_).invoke(provider);
            }
            else
            {
                // The parameter is treated as a text format filled from the provider's own data,
                // and the resulting text is the single argument.
                Object argument = TextFormatter.defaultFormat(param_.toString(), provider, provider.getFieldsMetaData());
                result = findMethod(provider.getClass()).invoke(provider, argument);
            }
            // Only Boolean.TRUE counts as true; null or a non-Boolean result counts as false. The
            // XOR flips the result when the condition is inverted, so an inverted condition whose
            // method returns false holds.
            return isInverted() ^ Boolean.TRUE.equals(result);
        }
        catch (InvocationTargetException ex)
        {
            // The method's own exception is unwrapped, so the error carries it rather than the
            // reflection wrapper.
            throw DefaulterException.createRuleEvaluationError(ex.getTargetException());
        }
        catch (Exception ex)
        {
            throw DefaulterException.createRuleEvaluationError(ex);
        }
    }

    /**
     * @return the public method of the name with one String or Object parameter
     */
    private Method findMethod(Class providerClass) throws NoSuchMethodException
    {
        for (Method method : providerClass.getMethods())
        {
            // Accepts any parameter type a String can be assigned to, such as String, Object or
            // CharSequence, and searches public methods including inherited ones.
            if (method.getName().equals(methodName_) && method.getParameterTypes().length == 1
                && method.getParameterTypes()[0].isAssignableFrom(String.class))
            {
                return method;
            }
        }
        throw new NoSuchMethodException(providerClass.getName() + "." + methodName_ + "(String)");
    }

    /**
     * The fields the method uses are not known.
     */
    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        return null;
    }

    public String toString()
    {
        // For example, method isValid with parameter abc, inverted, gives "if isValid(abc) is
        // false".
        return "if " + methodName_ + "(" + (param_ != null ? param_ : "") + ") is " + (isInverted() ? "false" : "true");
    }

    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterDataProvider provider)
    {
        return toString();
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof DefaulterRuleMethodCondition))
        {
            return false;
        }
        DefaulterRuleMethodCondition c = (DefaulterRuleMethodCondition)obj;
        // The parameter is compared as the object given, before any formatting; hashCode uses the
        // name alone, which equal conditions always share.
        return methodName_.equals(c.methodName_) && isInverted() == c.isInverted()
            && UtilityFunctions.propertiesEqual(param_, c.param_);
    }

    public int hashCode()
    {
        return methodName_.hashCode();
    }
}
