/*
 * Supplies a value to defaulter actions in one of six ways, fixed when the object is made. Each
 * static factory checks its input and fills only the member its type reads. getValue then branches
 * on the type: it reads a field or formats text from the helper, evaluates an expression to a
 * double, or delegates to a provider class that getFieldValueProvider creates lazily and caches.
 * Constant and password types simply return the stored text.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.defaulting.IFieldValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

/**
 * Gives a value to an action of the defaulter (the value a switch action switches on): a constant,
 * the value of a field, a formatted text, a calculated expression, a password text or the value of
 * a provider class. Each factory fills only the members its type uses.
 */
public class DefaulterValueProvider
{
    /** The ways a value is obtained. */
    public enum ProviderType
    {
        VALUE,
        FIELD_VALUE,
        VALUE_BY_EXPR,
        FORMATTED_VALUE,
        PASSWORD_TEXT,
        VALUE_BY_PROVIDER
    }

    private final ProviderType type_;
    private String value_;
    private String fieldId_;
    private String expression_;
    private String textFormat_;
    private String fieldValueProviderClass_;
    private Object providerParam_;
    private XMLData advancedProviderParams_;

    /**
     * Lazily created provider instance and the error cached when its class turns out unusable;
     * both are read and written under the lock of getFieldValueProvider.
     */
    private Object fieldValueProvider_;
    private DefaulterException initializationException_;

    /**
     * The constructor is private; objects come only from the factories, which leave every member
     * their type does not use at null.
     */
    private DefaulterValueProvider(ProviderType type)
    {
        type_ = type;
    }

    public static DefaulterValueProvider createValueProvider(String value)
    {
        DefaulterValueProvider result = new DefaulterValueProvider(ProviderType.VALUE);
        result.value_ = value;
        return result;
    }

    public static DefaulterValueProvider createPasswordTextProvider(String password)
    {
        // Stored like a constant; the type only changes how toString shows it.
        DefaulterValueProvider result = new DefaulterValueProvider(ProviderType.PASSWORD_TEXT);
        result.value_ = password;
        return result;
    }

    /**
     * @throws DefaulterException if fieldId is null or empty
     */
    public static DefaulterValueProvider createFieldValueProvider(String fieldId) throws DefaulterException
    {
        // Blank ids are refused and others trimmed, so " amount " is stored as "amount".
        if (fieldId == null || fieldId.trim().length() == 0)
        {
            throw DefaulterException.createFieldNameIsEmptyError();
        }
        DefaulterValueProvider result = new DefaulterValueProvider(ProviderType.FIELD_VALUE);
        result.fieldId_ = fieldId.trim();
        return result;
    }

    /**
     * @throws DefaulterException if textFormat is null or empty
     */
    public static DefaulterValueProvider createFormattedValueProvider(String textFormat) throws DefaulterException
    {
        // Unlike ids and expressions, the format is not trimmed and only an empty string is
        // refused; a format made of spaces is accepted as given.
        if (textFormat == null || textFormat.length() == 0)
        {
            throw DefaulterException.createTextFormatIsEmptyError();
        }
        DefaulterValueProvider result = new DefaulterValueProvider(ProviderType.FORMATTED_VALUE);
        result.textFormat_ = textFormat;
        return result;
    }

    /**
     * @throws DefaulterException if expression is null or empty
     */
    public static DefaulterValueProvider createCalculatedValueProvider(String expression) throws DefaulterException
    {
        if (expression == null || expression.trim().length() == 0)
        {
            throw DefaulterException.createExpressionIsEmptyError();
        }
        DefaulterValueProvider result = new DefaulterValueProvider(ProviderType.VALUE_BY_EXPR);
        result.expression_ = expression.trim();
        return result;
    }

    /**
     * @param className a class implementing IFieldValueProvider or IFieldValueConfigurableProvider
     * @throws DefaulterException if className is null
     */
    public static DefaulterValueProvider createExternalValueProvider(String className, Object param,
        XMLData advancedParams) throws DefaulterException
    {
        // The class is only recorded here; it is instantiated and checked on the first getValue
        // call, so a wrong name surfaces then.
        if (className == null)
        {
            throw DefaulterException.createValueProviderIsNullError();
        }
        DefaulterValueProvider result = new DefaulterValueProvider(ProviderType.VALUE_BY_PROVIDER);
        result.fieldValueProviderClass_ = className;
        result.providerParam_ = param;
        result.advancedProviderParams_ = advancedParams;
        return result;
    }

    public ProviderType getType()
    {
        return type_;
    }

    public String getValue()
    {
        return value_;
    }

    public String getFieldId()
    {
        return fieldId_;
    }

    public String getExpression()
    {
        return expression_;
    }

    public String getTextFormat()
    {
        return textFormat_;
    }

    public String getFieldValueProviderClassName()
    {
        return fieldValueProviderClass_;
    }

    public Object getFieldValueProviderParam()
    {
        return providerParam_;
    }

    public XMLData getFieldValueProviderAdvancedParam()
    {
        return advancedProviderParams_;
    }

    /**
     * @param fieldId the field the value is for; passed to a provider class
     * @return the value for the current data of the helper
     */
    public Object getValue(Object fieldId, IDefaulterHelper helper) throws DefaulterException
    {
        switch (type_)
        {
            case FIELD_VALUE:
                // Reads the stored field, not the fieldId argument, which only provider classes
                // receive.
                return helper.getValue(fieldId_);
            case FORMATTED_VALUE:
                // defaultFormat receives the helper as the data source together with its fields
                // metadata.
                return TextFormatter.defaultFormat(textFormat_, helper, helper.getFieldsMetaData());
            case VALUE_BY_EXPR:
                try
                {
                    // The result is always wrapped in a double-typed Value, even for whole
                    // numbers, so 2+3 yields a double-typed Value holding 5.
                    Value value = new Value(Value.typeDouble);
                    value.setValue(new MathExpr(helper.getFieldsMetaData(), expression_).evaluate(helper, Converter_));
                    return value;
                }
                catch (ExprException ex)
                {
                    // Parse and evaluation failures, including operands the converter rejects,
                    // reach the caller as a DefaulterException naming the expression.
                    throw DefaulterException.createExpressionEvaluationError(expression_, ex);
                }
            case VALUE_BY_PROVIDER:
                Object provider = getFieldValueProvider();
                // A plain provider gets providerParam_ on every call; a configurable one already
                // received both parameter sets in initialize.
                if (provider instanceof IFieldValueProvider)
                {
                    return ((IFieldValueProvider)provider).getValue(fieldId, helper, providerParam_);
                }
                // The cast cannot fail here, because getFieldValueProvider only returns objects of
                // one of the two interfaces.
                return ((IFieldValueConfigurableProvider)provider).getValue(fieldId, helper);
            default:
                // VALUE and PASSWORD_TEXT both return the stored text unmasked; masking happens
                // only in toString.
                return value_;
        }
    }

    /**
     * Created once; a configurable provider is initialized with both parameter sets. A class of
     * another kind is remembered as an error and rethrown on every later call.
     */
    protected synchronized Object getFieldValueProvider() throws DefaulterException
    {
        // Once a class has been found unusable, the same exception object is thrown again without
        // a new instantiation attempt.
        if (initializationException_ != null)
        {
            throw initializationException_;
        }
        if (fieldValueProvider_ == null)
        {
            Object object = UtilityFunctions.instantiateObject(fieldValueProviderClass_);
            if (object instanceof IFieldValueConfigurableProvider)
            {
                ((IFieldValueConfigurableProvider)object).initialize(providerParam_, advancedProviderParams_);
            }
            else if (!(object instanceof IFieldValueProvider))
            {
                initializationException_ = DefaulterException.createInvalidValueProviderImplClassError(fieldValueProviderClass_);
                throw initializationException_;
            }
            // Set only after initialize has returned, so if initialize throws, the field stays
            // null and the next call instantiates and initializes afresh.
            fieldValueProvider_ = object;
        }
        return fieldValueProvider_;
    }

    /**
     * Return the description of data from the IFieldMetaData, or the value string if there is no
     * meta data or no description of the value
     */
    public static String getDescriptionOrValue(IFieldMetaData fieldMetaData, Object data)
    {
        Object sData = fieldMetaData == null ? null : fieldMetaData.getValueDescription(data);
        // A description that is null or prints as empty falls back to data.toString(); for
        // example, a value 1 without a description gives "1".
        return (sData != null && sData.toString().length() != 0) ? sData.toString() : data.toString();
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof DefaulterValueProvider))
        {
            return false;
        }
        DefaulterValueProvider p = (DefaulterValueProvider)obj;
        // Every member takes part, including ones a given type never sets, which are then null on
        // both sides.
        return type_ == p.type_
            && UtilityFunctions.propertiesEqual(value_, p.value_)
            && UtilityFunctions.propertiesEqual(fieldId_, p.fieldId_)
            && UtilityFunctions.propertiesEqual(expression_, p.expression_)
            && UtilityFunctions.propertiesEqual(textFormat_, p.textFormat_)
            && UtilityFunctions.propertiesEqual(fieldValueProviderClass_, p.fieldValueProviderClass_)
            && UtilityFunctions.propertiesEqual(providerParam_, p.providerParam_)
            && UtilityFunctions.propertiesEqual(advancedProviderParams_, p.advancedProviderParams_);
    }

    public int hashCode()
    {
        // Hashing on the type alone agrees with equals, since equal providers always share a type.
        return type_.hashCode();
    }

    /**
     * A password text is shown masked.
     */
    public String toString()
    {
        switch (type_)
        {
            case FIELD_VALUE:
                return "value of \"" + fieldId_ + "\"";
            case FORMATTED_VALUE:
                return "formatted value '" + textFormat_ + "'";
            case VALUE_BY_EXPR:
                return "expression '" + expression_ + "'";
            case VALUE_BY_PROVIDER:
                return "provider '" + fieldValueProviderClass_ + "'";
            case PASSWORD_TEXT:
                // The password text is never shown, whatever its length.
                return "'******'";
            default:
                return "'" + value_ + "'";
        }
    }

    /**
     * Converts an operand of an expression to a number; null gives NaN.
     */
    private static INumberConverter Converter_ = new INumberConverter()
    {
        public double convertToNumber(Object value) throws ExprException
        {
            if (value == null)
            {
                // A null operand becomes NaN rather than an error, so a missing operand does not
                // stop evaluation here.
                return Double.NaN;
            }
            if (value instanceof Number)
            {
                // Number operands such as an Integer 7 convert directly to 7.0.
                return ((Number)value).doubleValue();
            }
            // A Value whose type is held as a string goes to the text parsing below instead of
            // doubleValue.
            if (value instanceof Value && !Value.isTypeRepresentedAsString(((Value)value).type()))
            {
                return ((Value)value).doubleValue();
            }
            try
            {
                // Text goes through Double.parseDouble, so " 3.5" gives 3.5, while "abc" raises an
                // ExprException that getValue rewraps.
                return Double.parseDouble(value.toString());
            }
            catch (NumberFormatException nfe)
            {
                throw new ExprException("Value \"" + value + "\" cannot be converted to number.");
            }
        }
    };
}
