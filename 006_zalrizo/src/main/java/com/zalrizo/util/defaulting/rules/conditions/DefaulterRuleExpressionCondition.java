/*
 * Decides a rule condition by parsing a boolean expression string into a BoolExpr, evaluating it
 * against the provider's field values and applying the inversion flag to the result. Parsing
 * depends on the fields metadata, so getBooleanExpression keeps one parsed form per metadata
 * instance: a main slot for the first one seen and a map for any others. Parse errors are
 * remembered and rethrown. Evaluation, display and field listing all go through that cache; field
 * listing passes no provider and so uses the parse done without metadata.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.HashMap;
import java.util.Map;

public class DefaulterRuleExpressionCondition extends AbstractDefaulterRuleCondition
{
    /**
     * Holds one parse of the expression for a given metadata instance: its identity hash code, and
     * either the resulting expression or the error if parsing failed.
     */
    private static class ExpressionInfo
    {
        int metadataIdentityCode_;
        BoolExpr boolExpr_;
        DefaulterException parsingException_ = null;
    }

    public DefaulterRuleExpressionCondition(boolean inverted, boolean debug)
    {
        super(inverted);
        setDebug(debug);
        System.identityHashCode(DefaulterRuleExpressionCondition.class);
    }

    public DefaulterRuleExpressionCondition(String expression, boolean inverted) throws DefaulterException
    {
        super(inverted);
        if (expression == null || expression.trim().length() <= 0)
            throw DefaulterException.createExpressionIsEmptyError();
        // Stored trimmed, so equals compares expressions without their leading or trailing spaces.
        expression_ = expression.trim();
    }

    public boolean evaluateImpl(IDefaulterDataProvider provider) throws DefaulterException
    {
        boolean result = false;
        try
        {
            result = isInverted() ^ getBooleanExpression(provider).evaluate(provider);
        }
        catch (ExprException e)
        {
            // Evaluation errors are wrapped here together with the expression text; parse errors
            // already arrive as DefaulterException from getBooleanExpression.
            throw DefaulterException.createExpressionEvaluationError(expression_, e);
        }
        return result;
    }

    public String getExpression()
    {
        return expression_;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof DefaulterRuleExpressionCondition)
        {
            DefaulterRuleExpressionCondition cond = (DefaulterRuleExpressionCondition) obj;
            return expression_.equals(cond.expression_) && isInverted() == cond.isInverted()
                    && UtilityFunctions.propertiesEqual(getComment(), cond.getComment());
        }
        else
            return false;
    }

    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterDataProvider provider)
    {
        String exprString = expression_;
        if (provider != null)
        {
            try
            {
                IExpression expr = getBooleanExpression(provider);
                if (expr != null)
                    exprString = expr.toString(provider);
            }
            catch (DefaulterException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        return ("if " + exprString + " evaluates to " + (isInverted() ? " false" : "true"));
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        Map<Object, Object[]> result = new HashMap<Object, Object[]>();
        Object mainField = getFieldName();
        if (mainField != null)
            result.put(getFieldName(), null);
        try
        {
            // With a null provider the metadata is null and its identity code is 0, so this reuses
            // whatever parse sits in the main slot, or parses without metadata if there is none
            // yet.
            BoolExpr expression = getBooleanExpression(null);
            if (expression != null)
            {
                Object[] expressionFields = expression.getFieldNames();
                if (expressionFields != null)
                {
                    for (Object expressionField : expressionFields)
                        result.put(expressionField, null);
                }
            }
        }
        catch (DefaulterException ex)
        {
            GlobalSystem.getLogFacility().warning().write("Failed to get expression fields: " + ex);
        }
        return result;
    }

    /**
     * Parsed expressions are cached per fields metadata instance, keyed by its identity hash code.
     */
    protected synchronized BoolExpr getBooleanExpression(IDefaulterDataProvider provider) throws DefaulterException
    {
        BoolExpr result = null;
        IFieldsMetaData metadata = provider != null ? provider.getFieldsMetaData() : null;
        // identityHashCode(null) is 0, and that value marks a parse done without metadata.
        int code = System.identityHashCode(metadata);
        if (mainExpressionInfo_ == null)
        {
            mainExpressionInfo_ = new ExpressionInfo();
            result = processExpressionInfo(mainExpressionInfo_, metadata, code);
        }
        else if (mainExpressionInfo_.metadataIdentityCode_ == code || code == 0)
        {
            if (mainExpressionInfo_.parsingException_ != null)
                throw mainExpressionInfo_.parsingException_;
            result = mainExpressionInfo_.boolExpr_;
        }
        else
        {
            // A main parse done without metadata is replaced by one against the real metadata.
            // Example: a first call from getFieldsAndValues stores code 0, then a later evaluate
            // with metadata whose code is 7 parses the main slot again and stores 7.
            if (mainExpressionInfo_.metadataIdentityCode_ == 0)
            {
                result = processExpressionInfo(mainExpressionInfo_, metadata, code);
            }
            else
            {
                // Metadata other than the main slot's gets its own entry, created when first
                // needed and keyed by its identity code.
                if (mainExpressionInfos_ == null)
                    mainExpressionInfos_ = new IntToObjectHashMap();
                ExpressionInfo info = (ExpressionInfo) mainExpressionInfos_.get(code);
                if (info == null)
                {
                    info = new ExpressionInfo();
                    mainExpressionInfos_.put(code, info);
                    result = processExpressionInfo(info, metadata, code);
                }
                else
                {
                    if (info.parsingException_ != null)
                        throw info.parsingException_;
                    result = info.boolExpr_;
                }
            }
        }
        return result;
    }

    private BoolExpr processExpressionInfo(ExpressionInfo info, IFieldsMetaData metadata, int code) throws DefaulterException
    {
        try
        {
            // The code is recorded before parsing, so a failed parse is cached under that code,
            // and later calls for the same metadata rethrow the stored error instead of parsing
            // again.
            info.metadataIdentityCode_ = code;
            info.boolExpr_ = new BoolExpr(metadata, expression_);
            info.parsingException_ = null;
        }
        catch (ExprException ex)
        {
            info.parsingException_ = DefaulterException.createInvalidExpressionError(expression_, ex);
            throw info.parsingException_;
        }
        return info.boolExpr_;
    }

    private String expression_;
    private ExpressionInfo mainExpressionInfo_;
    /**
     * Created only when a second, distinct metadata instance is seen.
     */
    private IntToObjectHashMap mainExpressionInfos_;
}
