/*
 * Decides a rule condition by matching the string form of one field's value against a regular
 * expression, with the inversion flag applied to the result. The pattern is compiled once in the
 * constructor, or, when formatting before evaluation is on, built again from the formatted
 * expression text on each evaluate call. Pattern errors therefore surface at construction in one
 * mode and at evaluation in the other.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;

import com.zalrizo.util.text.TextFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches field value to specified regular expression
 * 
 *  
 */
public class DefaulterRuleRegularExpressionCondition extends AbstractDefaulterRuleCondition
{
    /**
     * @throws DefaulterException
     *             if onFieldId is null or empty or regExpression is not a valid pattern
     */
    public DefaulterRuleRegularExpressionCondition(String regExpression, Object onFieldId, boolean inverted, boolean formatBeforeEvaluation)
            throws DefaulterException
    {
        // The base constructor rejects a null or blank field id before anything else runs.
        super(onFieldId, inverted);
        regExpression_ = regExpression;
        formatBeforeEvaluation_ = formatBeforeEvaluation;
        // A pattern formatted before evaluation is known only then.
        if (!formatBeforeEvaluation)
        {
            try
            {
                regPattern_ = Pattern.compile(regExpression_);
            }
            catch (PatternSyntaxException ex)
            {
                throw DefaulterException.createRegularExpressionError(ex.toString());
            }
        }
    }

    public String getRegExpression()
    {
        return regExpression_;
    }

    /**
     * @return true if the field values are put into the expression (as $(field) keys) before each
     *         evaluation
     */
    public boolean isFormatBeforeEvaluation()
    {
        return formatBeforeEvaluation_;
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        Map<Object, Object[]> result = new HashMap<Object, Object[]>();
        // The condition's field is listed with a null value array, since the pattern itself gives
        // no list of values.
        result.put(getFieldName(), null);
        return result;
    }

    public String toString()
    {
        return toString(null);
    }

    /**
     * Appends the field's current value in brackets when a provider is given. The inherited
     * two-argument toString calls toString(), which passes null here, so that form shows only the
     * field and the pattern.
     */
    public String toString(IDefaulterDataProvider provider)
    {
        String field = "\"" + getFieldName() + "\"" + (provider != null ? "[" + provider.getValue(getFieldName()) + "]" : "");
        return "if " + field + " " + (isInverted() ? "does not match pattern" : "matches pattern") + " '" + getRegExpression()
                + "'";
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof DefaulterRuleRegularExpressionCondition)
        {
            DefaulterRuleRegularExpressionCondition cond = (DefaulterRuleRegularExpressionCondition) obj;
            // Compares the field, the inversion and the pattern text; the comment and the format
            // flag are not compared.
            return getFieldName().equals(cond.getFieldName()) && isInverted() == cond.isInverted()
                    && regExpression_.equals(cond.getRegExpression());
        }
        else
            return false;
    }

    protected boolean evaluateImpl(IDefaulterDataProvider provider) throws DefaulterException
    {
        Object value = provider.getValue(getFieldName());
        Pattern pattern = regPattern_;
        if (formatBeforeEvaluation_)
        {
            try
            {
                // Compiled on every call, because the formatted text depends on the current field
                // values.
                pattern = Pattern.compile(TextFormatter.defaultFormat(regExpression_, provider, provider.getFieldsMetaData()));
            }
            catch (PatternSyntaxException ex)
            {
                throw DefaulterException.createRegularExpressionError(ex.toString());
            }
        }
        // matches() requires the whole value to fit the pattern: "ab" matches "ab" but not "abc".
        Matcher matcher = pattern.matcher(value.toString());
        return isInverted() ^ matcher.matches();
    }

    private String regExpression_;
    private Pattern regPattern_; // initialized by constructor unless formatted before evaluation
    private boolean formatBeforeEvaluation_;
}
