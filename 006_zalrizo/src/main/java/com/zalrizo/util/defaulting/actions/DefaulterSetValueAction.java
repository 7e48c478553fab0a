/*
 * Sets one field to a value from one of five strategies: a literal, a password literal, a
 * formatted text template, a math expression or an external provider class. The private
 * constructor is reached only through the static factories, and each of them fixes performerType_.
 * performActionImpl uses that key to pick a performer from the static Performers_ map and writes
 * the result through the helper. The provider object and parsed expressions are built lazily and
 * cached on the instance in synchronized methods, the expressions per field-metadata instance.
 * toString and getFieldsAndValues describe the action without performing it.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.defaulting.IFieldValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class DefaulterSetValueAction extends AbstractDefaulterSetAction {
    public static final Object ACTION_TYPE = "Set";

    public static final String SET_VALUE = "setValue";
    public static final String SET_VALUE_BY_EXPR = "setValueByExpr";
    public static final String SET_FORMATTED_VALUE = "setFormattedValue";
    public static final String SET_VALUE_BY_PROVIDER = "setValueByProvider";
    public static final String SET_PASSWORD_TEXT = "setPasswordText";

    /**
     * Shared by all instances and filled once in the static block; it is declared before that
     * block, so the map exists when the block runs.
     */
    private static Map<String, DefaulterSetValueAction.IPerformer> Performers_ = new HashMap<String, DefaulterSetValueAction.IPerformer>();

    private String   performerType_;
    private String   value_;
    private String   textFormat_;
    private String   expression_;
    private String   fieldValueProviderClass_;
    private Object   providerParam_;
    private XMLData advancedProviderParams_;

    /**
     * Cache entry for the first metadata instance seen; entries for further instances go into
     * mainExpressionInfos_, keyed by identity hash code, which is created only when a second
     * distinct metadata arrives.
     */
    private ExpressionInfo mainExpressionInfo_;
    private IntToObjectHashMap mainExpressionInfos_;

    /**
     * Set when the provider class implements neither provider interface; getFieldValueProvider
     * rethrows it on each later call.
     */
    protected DefaulterException initializationException_;
    /**
     * After the provider is built, exactly one of these two is non-null, depending on which
     * interface the class implements.
     */
    private IFieldValueProvider fieldValueProvider_;
    private IFieldValueConfigurableProvider advancedFieldValueProvider_;


    private DefaulterSetValueAction(String fieldName, boolean ifUndefinedOnly, String comment)
                  throws DefaulterException {
        super(fieldName, ifUndefinedOnly, comment);
    }

    /**
     * The value is stored as given, null included; nothing is checked here.
     */
    public static DefaulterSetValueAction createSetValueAction(String fieldName, String value,
           boolean ifUndefinedOnly, String comment) throws DefaulterException {
        DefaulterSetValueAction result = new DefaulterSetValueAction(fieldName, ifUndefinedOnly, comment);
        result.performerType_ = SET_VALUE;
        result.value_ = value;
        return  result;
    }

    /**
     * Sets a password: like a plain value, but never shown in the text of the action.
     */
    public static DefaulterSetValueAction createSetPasswordTextAction(String fieldName, String password,
           boolean ifUndefinedOnly, String comment) throws DefaulterException {
        DefaulterSetValueAction result = new DefaulterSetValueAction(fieldName, ifUndefinedOnly, comment);
        result.performerType_ = SET_PASSWORD_TEXT;
        result.value_ = password;
        return  result;
    }

    public static DefaulterSetValueAction createSetFormattedValueAction(String fieldName, String textFormat,
           boolean ifUndefinedOnly, String comment) throws DefaulterException {
        DefaulterSetValueAction result = new DefaulterSetValueAction(fieldName, ifUndefinedOnly, comment);
        result.performerType_ = SET_FORMATTED_VALUE;
        // A null template is rejected at creation; the text itself is formatted only when the
        // action is performed.
        if (textFormat == null) {
            throw DefaulterException.createTextFormatIsEmptyError();
        }
        result.textFormat_ = textFormat;
        return  result;
    }

    public static DefaulterSetValueAction createSetValueByProviderAction(String fieldName, String fieldValueProviderClassName,
          Object param, XMLData advancedParams, boolean ifUndefinedOnly, String comment) throws DefaulterException {
        DefaulterSetValueAction result = new DefaulterSetValueAction(fieldName, ifUndefinedOnly, comment);
        result.performerType_ = SET_VALUE_BY_PROVIDER;
        if (fieldValueProviderClassName == null) {
            throw DefaulterException.createValueProviderIsNullError();
        }
        result.fieldValueProviderClass_ = fieldValueProviderClassName;
        result.providerParam_ = param;
        result.advancedProviderParams_ = advancedParams;
        return  result;
    }

    public static DefaulterSetValueAction createSetValueByExprAction(String fieldName, String expression,
           boolean ifUndefinedOnly, String comment) throws DefaulterException {
        DefaulterSetValueAction result = new DefaulterSetValueAction(fieldName, ifUndefinedOnly, comment);
        result.performerType_ = SET_VALUE_BY_EXPR;
        // Only null or whitespace-only text is rejected here; the expression is parsed later, on
        // first use in getMathExpresion, so syntax errors surface then.
        if ((expression == null) || (expression.trim().length() <= 0)) {
            throw DefaulterException.createExpressionIsEmptyError();
        }
        result.expression_ = expression;
        return  result;
    }

    public Object getActionType() {
        return ACTION_TYPE;
    }

    public String getPerformerType() {
        return performerType_;
    }

    public String getValue() {
        return value_;
    }

    /**
     * @return the password of a password text action, else null
     */
    public String getPassword() {
        // Returns null for each other performer type, e.g. a plain set action with value "5"
        // yields null here.
        return SET_PASSWORD_TEXT.equals(performerType_) ? value_ : null;
    }

    public String getTextFormat() {
        return textFormat_;
    }

    public String getExpression() {
        return expression_;
    }

    public String getFieldValueProviderClassName() {
        return fieldValueProviderClass_;
    }

    public Object getFieldValueProviderParam() {
        return providerParam_;
    }

    public XMLData getFieldValueProviderAdvancedParam() {
        return advancedProviderParams_;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof DefaulterSetValueAction))
            return false;

        DefaulterSetValueAction a2 = (DefaulterSetValueAction)obj;
        // Compares the field, the only-if-undefined flag, the performer type and each
        // configuration field; cached providers, parsed expressions and stored errors take no
        // part.
        return (getFieldName().equals(a2.getFieldName()))                                     &&
               (getIfUndefinedOnly() == a2.getIfUndefinedOnly())                              &&
               (performerType_.equals(a2.performerType_))                                     &&
               (UtilityFunctions.propertiesEqual(value_ , a2.value_ ))                                 &&
               (UtilityFunctions.propertiesEqual(textFormat_, a2.textFormat_))                         &&
               (UtilityFunctions.propertiesEqual(expression_, a2.expression_))                         &&
               (UtilityFunctions.propertiesEqual(fieldValueProviderClass_, a2.fieldValueProviderClass_)) &&
               (UtilityFunctions.propertiesEqual(providerParam_, a2.providerParam_))                   &&
               (UtilityFunctions.propertiesEqual(advancedProviderParams_, a2.advancedProviderParams_)) &&
               (UtilityFunctions.propertiesEqual(getComment(), a2.getComment()));
    }

    /**
     * Builds a one-line text of the form prefix[current] to 'x' only if it's empty, with the
     * bracketed current value present only when a helper is given. A literal goes through
     * getDescriptionOrValue with the field's metadata, which is null when no metadata is passed.
     */
    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterHelper helper) {
        IFieldMetaData fieldMetaData = (fieldsMetaData == null) ? null : fieldsMetaData.getFieldMetaDataById(getFieldName());
        StringBuffer result = new StringBuffer(getNamePrefix());
        if (helper != null) {
            result.append("[").append(helper.getValue(getFieldName())).append("]");
        }

        if (SET_VALUE.equals(performerType_)) {
            result.append(" to '").append(getDescriptionOrValue(fieldMetaData, getValue())).append("'");
        } else if (SET_PASSWORD_TEXT.equals(performerType_)) {
            // The stored password never appears in the text; a fixed mask is written instead.
            result.append(" to password '******'");
        } else if (SET_FORMATTED_VALUE.equals(performerType_)) {
            result.append(" to formatted value '").append(getTextFormat()).append("'");
        } else if (SET_VALUE_BY_EXPR.equals(performerType_)) {
            String exprString = getExpression();
            // With a helper, the expression is parsed against the helper's metadata and printed
            // from its parsed form. A parse failure is logged and the raw text is shown, so
            // describing an action does not throw for a bad expression.
            if (helper != null) {
                try {
                    IExpression expr = getMathExpresion(helper);
                    if (expr != null) {
                        exprString = expr.toString(helper);
                    }
                } catch (DefaulterException e) {
                    GlobalSystem.getLogFacility().error().write(e);
                }
            }
            result.append(" by expression '").append(exprString).append("'");
        } else if (SET_VALUE_BY_PROVIDER.equals(performerType_)) {
            result.append(" by provider '").append(getFieldValueProviderClassName()).append("'");
        }
        if (getIfUndefinedOnly()) {
            result.append(" only if it's empty");
        }
        return result.toString();
    }

    /**
     * Builds the provider on the first call and returns the cached one afterwards. A class
     * implementing IFieldValueProvider is used as is and receives providerParam_ on each call. One
     * implementing IFieldValueConfigurableProvider is initialized once here with both parameter
     * objects. Any other class records an error that is rethrown from then on.
     */
    protected synchronized Object getFieldValueProvider() throws DefaulterException {
        if (initializationException_ != null) {
            throw initializationException_;
        }
        if ((fieldValueProvider_ == null) && (advancedFieldValueProvider_ == null)) {
            Object object = UtilityFunctions.instantiateObject(fieldValueProviderClass_);
            if (object instanceof IFieldValueProvider) {
                fieldValueProvider_ = (IFieldValueProvider)object;
            } else if (object instanceof IFieldValueConfigurableProvider) {
                advancedFieldValueProvider_ = (IFieldValueConfigurableProvider)object;
                advancedFieldValueProvider_.initialize(providerParam_, advancedProviderParams_);
            } else {
                initializationException_ = DefaulterException.createInvalidValueProviderImplClassError(fieldValueProviderClass_);
                throw initializationException_;
            }
        }
        return (fieldValueProvider_ != null) ? fieldValueProvider_ : advancedFieldValueProvider_;
    }

    @Override
    protected void performActionImpl(IDefaulterHelper helper) throws Exception {
        // Each instance gets its performer type from a factory, so this lookup finds a performer;
        // an exception while computing the value propagates unchanged because it happens outside
        // the try.
        Object value = Performers_.get(performerType_).getFieldValue(this, helper);
        try {
            helper.setValue(getFieldName(), value);
        }
        catch (Exception ex) {
            IFieldsMetaData fieldsMetadata = helper.getFieldsMetaData();
            String fieldType = null;
            if (fieldsMetadata != null) {
                IFieldMetaData metadata = fieldsMetadata.getFieldMetaDataById(getFieldName());
                if (metadata != null) {
                    fieldType = Value.convertTypeToString(metadata.getType());
                }
            }
            throw DefaulterException.createSetValueError(getFieldName(), value, fieldType != null ? fieldType : "<unknown>");
        }
    }

    /**
     * Maps the target field to a one-element array holding its literal only for plain set actions;
     * every other type, passwords included, maps it to null. For an expression action, each field
     * the parsed expression reports is added with null, e.g. target total with reported fields a
     * and b gives {total=null, a=null, b=null}.
     */
    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider) {
        Map<Object, Object[]> result = new HashMap<Object, Object[]>();
        Object fieldName = getFieldName();
        result.put(fieldName, SET_VALUE.equals(performerType_) ? new Object[] {getValue()} : null);
        if (SET_VALUE_BY_EXPR.equals(performerType_)) {
            try {
                // With no provider the identity code is 0, which reuses whatever expression is
                // already in the first slot, or parses one without metadata if the slot is empty.
                MathExpr expression = getMathExpresion(null);
                if (expression != null) {
                    Object[] expressionFields = expression.getFieldNames();
                    if (expressionFields != null) {
                        for (Object expressionField : expressionFields) {
                            result.put(expressionField, null);
                        }
                    }
                }
            } catch (DefaulterException ex) {
                // A parse failure is only logged, and the map is still returned with the target
                // field alone.
                GlobalSystem.getLogFacility().warning().write("Failed to get expression fields: " + ex);
            }
        }
        return result;
    }

    // Parsed expressions are cached per fields metadata instance, keyed by its identity hash code.
    protected synchronized MathExpr getMathExpresion(IDefaulterDataProvider provider)
            throws DefaulterException {
        MathExpr result = null;
        IFieldsMetaData metadata = (provider != null) ? provider.getFieldsMetaData() : null;
        // System.identityHashCode(null) is 0, so a call without a provider or metadata has code 0
        // and is served from the first slot.
        int code = System.identityHashCode(metadata);
        if (mainExpressionInfo_ == null) {
            mainExpressionInfo_ = new ExpressionInfo();
            result = processExpressionInfo(mainExpressionInfo_, metadata, code);
        } else if ((mainExpressionInfo_.metadataIdentityCode_ == code) || (code == 0)) {
            if (mainExpressionInfo_.parsingException_ != null) {
                throw mainExpressionInfo_.parsingException_;
            } else {
                result = mainExpressionInfo_.boolExpr_;
            }
        } else {
            // A first slot parsed without metadata is re-parsed against the first real metadata
            // and takes its code, replacing the metadata-less parse instead of keeping both.
            if (mainExpressionInfo_.metadataIdentityCode_ == 0) {
                result = processExpressionInfo(mainExpressionInfo_, metadata, code);
            } else {
                // Each further metadata instance, e.g. code 42 after 17, gets its own entry,
                // parsed once and then reused or rethrown from.
                if (mainExpressionInfos_ == null) {
                    mainExpressionInfos_ = new IntToObjectHashMap();
                }
                ExpressionInfo info = (ExpressionInfo)mainExpressionInfos_.get(code);
                if (info == null) {
                    info = new ExpressionInfo();
                    mainExpressionInfos_.put(code, info);
                    result = processExpressionInfo(info, metadata, code);
                } else {
                    if (info.parsingException_ != null) {
                        throw info.parsingException_;
                    } else {
                        result = info.boolExpr_;
                    }
                }
            }
        }
        return result;
    }

    private MathExpr processExpressionInfo(ExpressionInfo info, IFieldsMetaData metadata,
                                                       int code) throws DefaulterException {
        try {
            // The code is recorded before parsing, so a failed parse is also cached under that
            // code and rethrown on later lookups.
            info.metadataIdentityCode_ = code;
            info.boolExpr_ = new MathExpr(metadata, expression_);
            info.parsingException_ = null;
        } catch (ExprException ex) {
            info.parsingException_ = DefaulterException.createInvalidExpressionError(expression_, ex);
            throw info.parsingException_;
        }
        return info.boolExpr_;
    }

    /**
     * One cache entry: the metadata identity code it was parsed for, plus either the parsed
     * expression or the parse error.
     */
    private static class ExpressionInfo {
        int metadataIdentityCode_;
        MathExpr boolExpr_;
        DefaulterException parsingException_ = null;
    }

    /**
     * Turns operand values into doubles for evaluation. Numbers and Value objects not of a string
     * type convert directly. String-typed Values and any other object are parsed from toString,
     * and null becomes NaN. For example "3.5" gives 3.5, while "abc" throws ExprException.
     */
    private static INumberConverter Converter_ = new INumberConverter() {
        public double convertToNumber(Object value) throws ExprException {
            double result = Double.NaN;
            if (value instanceof Number) {
                result = ((Number)value).doubleValue();
            } else if (value instanceof Value) {
                if (!Value.isTypeRepresentedAsString(((Value)value).type())) {
                    result = ((Value) value).doubleValue();
                } else {
                    try {
                        result = Double.parseDouble(value.toString());
                    } catch (NumberFormatException nfe) {
                        throw new ExprException("Value \"" + value + "\" cannot be converted to number.");
                    }
                }
            } else if (value != null) {
                try {
                    result = Double.parseDouble(value.toString());
                } catch (NumberFormatException nfe) {
                    throw new ExprException("Value \"" + value + "\" cannot be converted to number.");
                }
            }
            return result;
        }
    };

    static {
        Performers_.put(SET_VALUE, new IPerformer() {
            public Object getFieldValue(DefaulterSetValueAction action, IDefaulterHelper helper) {
                return action.value_;
            }
        });
        // Password actions write their value exactly like plain ones; only the description and
        // getPassword differ.
        Performers_.put(SET_PASSWORD_TEXT, Performers_.get(SET_VALUE));
        Performers_.put(SET_FORMATTED_VALUE, new IPerformer() {
            public Object getFieldValue(DefaulterSetValueAction action, IDefaulterHelper helper) {
                return TextFormatter.defaultFormat(action.textFormat_, helper, helper.getFieldsMetaData());
            }
        });
        Performers_.put(SET_VALUE_BY_PROVIDER, new IPerformer() {
            public Object getFieldValue(DefaulterSetValueAction action, IDefaulterHelper helper) throws Exception {
                Object value = null;
                Object provider = action.getFieldValueProvider();
                // A plain provider gets the action's parameter on each call, while a configurable
                // one received its parameters once when it was built.
                if (provider instanceof IFieldValueProvider) {
                    value = ((IFieldValueProvider)provider).getValue(action.getFieldName(), helper, action.providerParam_);
                } else {
                    value = ((IFieldValueConfigurableProvider)provider).getValue(action.getFieldName(), helper);
                }
                return value;
            }
        });
        Performers_.put(SET_VALUE_BY_EXPR, new IPerformer() {
            public Object getFieldValue(DefaulterSetValueAction action, IDefaulterHelper helper) throws Exception {
                // The result is always a double-typed Value, whatever the target field's type; if
                // the helper's setValue then fails, performActionImpl reports it as a set-value
                // error.
                Value value = new Value(Value.typeDouble);
                value.setValue(action.getMathExpresion(helper).evaluate(helper, Converter_));
                return value;
            }
        });
    }

    /**
     * Computes the value for one performer type; anything it throws is passed on by
     * performActionImpl.
     */
    private interface IPerformer {
        Object getFieldValue(DefaulterSetValueAction action, IDefaulterHelper helper) throws Exception;
    }

}
