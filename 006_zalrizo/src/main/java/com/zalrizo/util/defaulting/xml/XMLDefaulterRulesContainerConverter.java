/*
 * Translates defaulting rule containers between object form and XML elements in both directions,
 * with attribute and element names kept in the constants below so that writer and reader agree.
 * Writing starts at convertToXMLData, which emits one Rule element per rule through ruleToXMLData;
 * that method writes the condition as attributes, then nested rules, then actions through
 * actionToXMLData, then an Else element. Reading starts at convertFromXMLData and descends through
 * extractRules, extractRule, extractActions and extractAction, choosing a condition or action kind
 * by which attributes an element carries. Debug modes flow downward while reading: each element's
 * debug attribute is resolved against the mode inherited from its parent and handed on to nested
 * rules and actions. Switch cases call back into the container entry points, so each case is
 * written and read as a full rules container.
 */
package com.zalrizo.util.defaulting.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterAction;
import com.zalrizo.util.defaulting.actions.AbstractDefaulterFieldAction;
import com.zalrizo.util.defaulting.actions.DefaulterBreakAction;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterClearValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterComment;
import com.zalrizo.util.defaulting.actions.DefaulterCopyValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterCustomAction;
import com.zalrizo.util.defaulting.actions.DefaulterErrorAction;
import com.zalrizo.util.defaulting.actions.DefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.DefaulterLogAction;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterSwitchAction;
import com.zalrizo.util.defaulting.actions.DefaulterValueProvider;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.AbstractDefaulterRule;
import com.zalrizo.util.defaulting.rules.DefaulterRule;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.AbstractDefaulterRuleCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleExpressionClassCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleExpressionCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleMethodCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleRegularExpressionCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleValueCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleValuesCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts rules-container from and to XML representation. The following structure of rule
 * configuration expected from XML side: <DefaulterRules>
 * <Field name="fieldName" value="fieldValue" override="true|false"/>
 * <Rule field="fieldName" value="fieldValue">
 * <Field name="fieldName" value="fieldValue" override="true|false"/>
 * <Rule field="fieldName" value="fieldValue">
 * <Field name="fieldName" value="fieldValue" override="true|false"/>
 * </Rule>
 * </Rule>
 * <Field name="fieldName" value="fieldValue" override="true|false"/>
 * </DefaulterRules>.
 */
public class XMLDefaulterRulesContainerConverter implements IRulesContainerXmlConverter {
    /**
     * Rule marks a rule element on both sides; AdvancedParams wraps the child elements of provider
     * and custom actions, which are copied into it on write and handed over as an XMLData part on
     * read.
     */
    public static final String RULE_ELEMENT="Rule",ADVANCED_PARAMS_ELEMENT="AdvancedParams";
    /**
     * Holds the Rule element of the else rule of the enclosing Rule.
     */
    public static final String ELSE_ELEMENT="Else";
    /**
     * Field is the short form of a set-value action and names its target in the name attribute,
     * while every other action and condition names it in the field attribute.
     */
    protected static final String
            FIELD_ELEMENT="Field",NAME_TAG="name",FIELD_TAG="field",FROM_TAG="from",TYPE_TAG="type";
    /**
     * values holds a list joined with TOKENS_SEPARATOR; formattedText selects a formatted source
     * in set-value and switch actions.
     */
    protected static final String
            VALUE_TAG="value",VALUES_TAG="values",FORMATTED_TEXT_TAG="formattedText";
    protected static final String EXPRESSION_TAG = "expression";
    protected static final String PARAM_TAG = "param";
    /**
     * These attributes name implementation classes: the expression class selects a custom
     * condition, and the provider classes select external value sources for set, check and switch
     * actions.
     */
    protected static final String
            EXPRESSION_CLASS_TAG="expressionImplClass",VALUE_PROVIDER_CLASS_TAG="valueProviderImplClass";
    protected static final String VALUES_PROVIDER_CLASS_TAG = "validValuesProviderImplClass";
    protected static final String ACTION_CLASS_TAG="actionImplClass",ERROR_MESSAGE_TAG="errorMessage";
    protected static final String WARNING_TAG="warning",BREAK_TAG="break";
    protected static final String INVERT_TAG = "invert";
    protected static final String FORMAT_TAG = "formatBeforeEvaluation", METHOD_TAG = "method";
    protected static final String MESSAGE_TAG = "message", LOGGER_TAG = "logger", LOG_MESSAGE_TAG = "logMessage";
    /**
     * passwordText carries the encrypted form of a password; Case is one branch element inside a
     * switch action.
     */
    protected static final String PASSWORD_TEXT_TAG = "passwordText", CASE_ELEMENT = "Case";
    /**
     * Both include flags default to true on read, so the writer emits them only when they are
     * false.
     */
    protected static final String SHOW_ERROR_IF_MISSING_TAG = "showErrorIfTemplateIsMissing", CACHE_TEMPLATE_TAG = "cacheLoadedTemplate";
    protected static final String RESOURCE_TAG="resourceName",TEMPLATE_TAG="templateId";
    protected static final String DEBUG_TAG="debug",MATCH_PATTERN_TAG="matchPattern",COMMENT_TAG="comment";
    /**
     * override is read with getDefaultOverrideValue as its default and handed to the actions
     * inverted, as their if-undefined-only flag.
     */
    protected static final String OVERRIDE="override";
    /**
     * Used both to join list values on write and to split them on read, so the two sides must keep
     * the same separator.
     */
    protected static final String TOKENS_SEPARATOR = "|";

    /**
     * Set lazily by getSharedInstance; this class declares no instance fields, so one instance can
     * be shared by all callers.
     */
    protected static XMLDefaulterRulesContainerConverter SharedInstance_;

    /**
     * Synchronized so that concurrent first calls create a single instance; every later call
     * returns that same object of exactly this class.
     */
    public static synchronized XMLDefaulterRulesContainerConverter getSharedInstance() {
        if (SharedInstance_ == null) {
            SharedInstance_ = new XMLDefaulterRulesContainerConverter();
        }

        return SharedInstance_;
    }

    /**
     * Writes the container into carier itself: the debug mode becomes an attribute of carier and
     * each rule becomes a Rule child, so a Case element or a root element can be filled the same
     * way.
     */
    public void convertToXMLData(IDefaulterRulesContainer rulesContainer, XMLData carier) {
        // Only a set mode is written; absence reads back as not set.
        if (rulesContainer.getDebugMode() != null) {
            carier.setAttributeValue(DEBUG_TAG, rulesContainer.getDebugMode().toXml());
        }

        // A container that is itself a rule is written as one Rule element, which keeps its own
        // condition, actions and else rule instead of listing only its sub-rules.
        if (rulesContainer instanceof IDefaulterRule) {
            XMLData ruleData =
                    ruleToXMLData(carier, (IDefaulterRule)rulesContainer);
            if (ruleData != null) {
                carier.addData(ruleData);
            }
        } else {
            // Rules are written in index order, the same document order in which extractRules
            // reads them back.
            int count = rulesContainer.getRuleCount();
            for (int i = 0; i < count; i++) {
                XMLData ruleData = ruleToXMLData(carier, rulesContainer.getRuleAt(i));
                if (ruleData != null) {
                    carier.addData(ruleData);
                }
            }
        }
    }

    /**
     * Reads the rules of a resource: the same as convertFromXMLData(configuration); the name of
     * the resource (null when the data was not read from one) goes to the error log with a failure.
     */
    public IDefaulterRulesContainer convertFromXMLData(String resourceName, XMLData configuration) throws DefaulterException {
        try {
            return convertFromXMLData(configuration);
        } catch (DefaulterException ex) {
            if (resourceName != null) {
                com.zalrizo.util.GlobalSystem.getLogFacility().error().write("Wrong defaulting rules in " + resourceName);
            }
            // The same exception is rethrown after logging, so the caller still has to handle the
            // failure.
            throw ex;
        }
    }

    /**
     * Also serves as the reader of each Case in a switch action, so a Case element is parsed
     * exactly like a root element, including its debug attribute.
     */
    public IDefaulterRulesContainer convertFromXMLData(XMLData configuration) throws DefaulterException {
        // Top-level action elements outside any Rule are gathered into one unconditioned rule.
        // That rule is appended after all Rule children, whatever their position in the document.
        // The container's debug mode stays unset when the attribute is absent.
        DebugMode debugMode = DebugMode.valueOfXml(configuration.getAttributeStringValue(DEBUG_TAG, null));
        // extractRules reads the same debug attribute again and resolves it against this mode, so
        // nested rules and actions start from the container's mode.
        DefaulterRulesContainer container=new DefaulterRulesContainer(extractRules(configuration,true,debugMode));

        container.setDebugMode(debugMode);

        return container;
    }

    /**
     * Builds a Rule element for one rule; the cast means every rule handed in must be a
     * DefaulterRule. extractRule tests matchPattern, then expression, then value or values, then
     * method, then expressionImplClass, so each branch here writes the attribute that selects its
     * own condition kind on read.
     */
    protected XMLData ruleToXMLData(XMLData carier, IDefaulterRule instance) {
        DefaulterRule rule = (DefaulterRule)instance;
        // The new element is only created here; the caller attaches it with addData.
        XMLData result = new XMLData(carier.createNewElement(RULE_ELEMENT));
        IDefaulterRuleCondition condition = rule.getCondition();

        // A rule without a condition gets no condition attributes and reads back as a rule whose
        // condition is null.
        if (condition != null) {
            if (condition instanceof DefaulterRuleRegularExpressionCondition) {
                DefaulterRuleRegularExpressionCondition c = (DefaulterRuleRegularExpressionCondition)condition;

                result.setAttributeValue(FIELD_TAG, c.getFieldName().toString());
                result.setAttributeValue(MATCH_PATTERN_TAG, c.getRegExpression());
            } else if (condition instanceof DefaulterRuleValueCondition) {
                DefaulterRuleValueCondition c = (DefaulterRuleValueCondition)condition;

                result.setAttributeValue(FIELD_TAG, c.getFieldName().toString());
                // Example: a value condition on field status with value OPEN becomes
                // field="status" value="OPEN", and value is what extractRule checks to rebuild it.
                result.setAttributeValue(VALUE_TAG, c.getValue().toString());
            } else if (condition instanceof DefaulterRuleValuesCondition) {
                DefaulterRuleValuesCondition c = (DefaulterRuleValuesCondition)condition;

                result.setAttributeValue(FIELD_TAG, c.getFieldName().toString());
                // The values are turned into strings and joined with TOKENS_SEPARATOR, so the
                // values A and B become values="A|B", which extractRule splits back into two
                // tokens.
                result.setAttributeValue(VALUES_TAG, UtilityFunctions.arrayToString(UtilityFunctions.toStringArray
                        (c.getValues()), TOKENS_SEPARATOR));
            } else if (condition instanceof DefaulterRuleExpressionCondition) {
                DefaulterRuleExpressionCondition c = (DefaulterRuleExpressionCondition)condition;

                // An expression condition carries no field attribute; the expression text alone
                // selects it on read.
                result.setAttributeValue(EXPRESSION_TAG, c.getExpression());
            } else if (condition instanceof DefaulterRuleMethodCondition) {
                DefaulterRuleMethodCondition c = (DefaulterRuleMethodCondition)condition;

                result.setAttributeValue(METHOD_TAG, c.getMethodName());
                // param is left out when unset; on read a missing param comes back as null.
                if (c.getParam() != null) {
                    result.setAttributeValue(PARAM_TAG, c.getParam().toString());
                }
            } else if (condition instanceof DefaulterRuleExpressionClassCondition) {
                DefaulterRuleExpressionClassCondition c = (DefaulterRuleExpressionClassCondition)condition;

                result.setAttributeValue(EXPRESSION_CLASS_TAG, c.getCustomConditionClassName());

                // The parameter is written through toString and read back as a String, so a
                // parameter of another type returns only as its text form.
                Object param=c.getCustomConditionParam();

                if (param != null) {
                    result.setAttributeValue(PARAM_TAG, param.toString());
                }
            }

            // Inversion covers every condition kind derived from AbstractDefaulterRuleCondition
            // and is written only when true, matching the false default used on read.
            if (condition instanceof AbstractDefaulterRuleCondition) {
                AbstractDefaulterRuleCondition c = (AbstractDefaulterRuleCondition)condition;
                boolean isInverted = c.isInverted();

                if (isInverted) {
                    result.setAttributeValue(INVERT_TAG, true);
                } else if (result.isAttributeDefined(INVERT_TAG)) {
                    result.removeAttribute(INVERT_TAG);
                }
            }

            // formatBeforeEvaluation only exists for regular expression conditions and is likewise
            // written only when true.
            if (condition instanceof DefaulterRuleRegularExpressionCondition
                && ((DefaulterRuleRegularExpressionCondition)condition).isFormatBeforeEvaluation()) {
                result.setAttributeValue(FORMAT_TAG, true);
            }
        }

        // The debug mode of the rule (it is also the one of its condition) is written when set.
        if (rule.getDebugMode() != null) {
            result.setAttributeValue(DEBUG_TAG, rule.getDebugMode().toXml());
        }

        // An empty comment is treated like a missing one and is not written.
        if (rule.getComment() != null && rule.getComment().length() > 0) {
            result.setAttributeValue(COMMENT_TAG, rule.getComment());
        }

        // Sub-rules are written before actions; on read extractActions skips Rule elements and
        // extractRules gathers them separately, so only the order inside each group is kept.
        int count = rule.getRuleCount();

        for (int i = 0;i < count; i++) {
            // Each sub-rule recurses with this Rule element as its carier, so nesting depth in the
            // XML follows the rule tree.
            XMLData subRuleData = ruleToXMLData(result, rule.getRuleAt(i));

            if (subRuleData != null) {
                result.addData(subRuleData);
            }
        }

        count = rule.getActionCount();

        for (int i = 0; i < count; i++) {
            // An action kind that actionToXMLData does not recognize yields null and is left out
            // of the element.
            XMLData actionData = actionToXMLData(result, rule.getActionAt(i));

            if (actionData != null) {
                result.addData(actionData);
            }
        }

        // The else rule is the single Rule child of an Else element; extractRule reads only the
        // first Rule it finds there.
        if (rule.getElseRule() != null) {
            XMLData elseData = new XMLData(result.createNewElement(ELSE_ELEMENT));
            XMLData elseRuleData = ruleToXMLData(elseData, rule.getElseRule());

            if (elseRuleData != null) {
                elseData.addData(elseRuleData);
            }
            result.addData(elseData);
        }

        return result;
    }

    /**
     * Names the element after the action type and then writes the attributes of the concrete
     * action class: general actions first, then field actions, then include. An action matching
     * none of these yields null, which callers skip.
     */
    protected XMLData actionToXMLData(XMLData carier, IDefaulterAction action) {
        XMLData result=null;

        if (action instanceof AbstractDefaulterAction) {
            AbstractDefaulterAction globalAction=(AbstractDefaulterAction)action;

            // The element name is the text of the action type, which extractAction compares with
            // each class's ACTION_TYPE to pick the class again.
            result = new XMLData(carier.createNewElement(globalAction.getActionType().toString()));

            if (globalAction instanceof DefaulterErrorAction) {
                DefaulterErrorAction errorAction=(DefaulterErrorAction)globalAction;
                String errorMessage=errorAction.getErrorMessage();

                // Empty messages are not written, and on read a missing message comes back as
                // null.
                if (errorMessage != null && errorMessage.length() > 0) {
                    result.setAttributeValue(ERROR_MESSAGE_TAG,errorMessage);
                }

                if (errorAction.isWarning()) {
                    result.setAttributeValue(WARNING_TAG, true);
                }

                if (errorAction.isBreakingExecution()) {
                    result.setAttributeValue(BREAK_TAG, true);
                }
            } else if (globalAction instanceof DefaulterLogAction) {
                DefaulterLogAction logAction=(DefaulterLogAction)globalAction;

                // message is always written, while the logger is left out when unset; on read a
                // missing message becomes an empty string.
                result.setAttributeValue(MESSAGE_TAG, logAction.getMessage());
                if (logAction.getLoggerName() != null) {
                    result.setAttributeValue(LOGGER_TAG, logAction.getLoggerName());
                }
            } else if (globalAction instanceof DefaulterBreakAction) {
                DefaulterBreakAction breakAction=(DefaulterBreakAction)globalAction;

                // The error message is written only when the break action reports having one.
                if (breakAction.hasErrorMessage()) {
                    result.setAttributeValue(ERROR_MESSAGE_TAG, breakAction.getErrorMessage());
                }
                if (breakAction.isWarning()) {
                    result.setAttributeValue(WARNING_TAG, true);
                }
                // The log message and logger are written only when logging is enabled, so a break
                // action without logging reads back with both null.
                if (breakAction.isLoggingEnabled()) {
                    result.setAttributeValue(LOG_MESSAGE_TAG, breakAction.getLogMessage());
                    if (breakAction.getLoggerName() != null) {
                        result.setAttributeValue(LOGGER_TAG, breakAction.getLoggerName());
                    }
                }
                // The condition is written as the condition of a Rule element without actions.
                if (breakAction.getCondition() != null) {
                    result.addData(ruleToXMLData(result, new DefaulterRule(breakAction.getCondition(), null, null)));
                }
            } else if (globalAction instanceof DefaulterSwitchAction) {
                DefaulterSwitchAction switchAction=(DefaulterSwitchAction)globalAction;
                DefaulterValueProvider provider = switchAction.getValueProvider();

                // Exactly one attribute is written per provider type; extractAction tests
                // formattedText, expression, valueProviderImplClass and value in that order and
                // falls back to a field provider, so a field provider needs only the field
                // attribute.
                switch (provider.getType()) {
                    case FIELD_VALUE:
                        result.setAttributeValue(FIELD_TAG, provider.getFieldId());
                        break;
                    case FORMATTED_VALUE:
                        result.setAttributeValue(FORMATTED_TEXT_TAG, provider.getTextFormat());
                        break;
                    case VALUE_BY_EXPR:
                        result.setAttributeValue(EXPRESSION_TAG, provider.getExpression());
                        break;
                    case VALUE_BY_PROVIDER:
                        result.setAttributeValue(VALUE_PROVIDER_CLASS_TAG, provider.getFieldValueProviderClassName());
                        if (provider.getFieldValueProviderParam() != null) {
                            result.setAttributeValue(PARAM_TAG, provider.getFieldValueProviderParam().toString());
                        }
                        // Advanced parameters are copied into a fresh AdvancedParams element only
                        // when they hold child elements; an empty set is left out.
                        if (provider.getFieldValueProviderAdvancedParam() != null
                            && provider.getFieldValueProviderAdvancedParam().getChildElementCount() > 0) {
                            XMLData advancedParamsData = new XMLData(result.createNewElement(ADVANCED_PARAMS_ELEMENT));
                            advancedParamsData.copyData(provider.getFieldValueProviderAdvancedParam());
                            result.addData(advancedParamsData);
                        }
                        break;
                    default:
                        // A constant provider whose value is null is written as an empty string,
                        // so it reads back as a value provider holding empty text rather than as a
                        // field provider.
                        result.setAttributeValue(VALUE_TAG, provider.getValue() != null ? provider.getValue() : "");
                        break;
                }
                // Each case holds its rules; the default case has no values attribute.
                for (Pair<String[], IDefaulterRulesContainer> switchCase : switchAction.getAllRules()) {
                    XMLData caseData = new XMLData(result.createNewElement(CASE_ELEMENT));
                    if (switchCase.getFirst() != null) {
                        caseData.setAttributeValue(VALUES_TAG, UtilityFunctions.arrayToString(switchCase.getFirst(), TOKENS_SEPARATOR));
                    }
                    // A case without rules still gets its Case element, so its values survive and
                    // the case reads back as an empty container.
                    if (switchCase.getSecond() != null) {
                        convertToXMLData(switchCase.getSecond(), caseData);
                    }
                    result.addData(caseData);
                }
            } else if (globalAction instanceof DefaulterCustomAction) {
                DefaulterCustomAction customAction=(DefaulterCustomAction)globalAction;

                // As with custom conditions, the class name is written as is and the parameter as
                // its text.
                result.setAttributeValue(ACTION_CLASS_TAG, customAction.getCustomActionClassName());

                Object param=customAction.getCustomActionParam();

                if (param != null) {
                    result.setAttributeValue(PARAM_TAG, param.toString());
                }

                XMLData advancedParams = customAction.getCustomActionAdvancedParams();

                // An empty set of advanced parameters is left out, the same as for providers.
                if (advancedParams != null && advancedParams.getChildElementCount() > 0) {
                    XMLData advancedParamsData = new XMLData(result.createNewElement(ADVANCED_PARAMS_ELEMENT));

                    advancedParamsData.copyData(advancedParams);

                    result.addData(advancedParamsData);
                }
            }
        } else if (action instanceof AbstractDefaulterFieldAction) {
            AbstractDefaulterFieldAction fieldAction=(AbstractDefaulterFieldAction)action;

            result = new XMLData(carier.createNewElement(fieldAction.getActionType().toString()));
            // Every field action carries its target field in the field attribute, whatever its
            // kind.
            result.setAttributeValue(FIELD_TAG, fieldAction.getFieldName().toString());

            if (fieldAction instanceof DefaulterCopyValueAction) {
                DefaulterCopyValueAction copyAction=(DefaulterCopyValueAction)fieldAction;

                result.setAttributeValue(FROM_TAG, copyAction.getSourceFieldName());
                // override is always written for copy actions, as the inverse of the
                // if-undefined-only flag.
                result.setAttributeValue(OVERRIDE, !copyAction.getIfUndefinedOnly());
            } else if (fieldAction instanceof DefaulterSetValueAction) {
                DefaulterSetValueAction setAction=(DefaulterSetValueAction)fieldAction;
                // The performer type chooses which source attribute is written; each string
                // compared here has to match what DefaulterSetValueAction reports for that kind.
                String type = setAction.getPerformerType();

                if ("setValue".equals(type)){
                    Object value = setAction.getValue();

                    // A null value is written as an empty string, so it reads back as an empty
                    // text value.
                    result.setAttributeValue(VALUE_TAG,(value != null ? value.toString() : ""));
                } else if (DefaulterSetValueAction.SET_PASSWORD_TEXT.equals(type)){
                    // The password is stored encrypted.
                    result.setAttributeValue(PASSWORD_TEXT_TAG, CryptUtilities.encryptString(
                        setAction.getPassword() != null ? setAction.getPassword() : ""));
                } else if ("setFormattedValue".equals(type)){
                    // A formatted value is stored as its format text only.
                    result.setAttributeValue(FORMATTED_TEXT_TAG, setAction.getTextFormat());
                } else if ("setValueByExpr".equals(type)){
                    result.setAttributeValue(EXPRESSION_TAG,setAction.getExpression());
                } else if ("setValueByProvider".equals(type)){
                    result.setAttributeValue(VALUE_PROVIDER_CLASS_TAG,
                                                setAction.getFieldValueProviderClassName());

                    Object param=setAction.getFieldValueProviderParam();

                    if (param != null) {
                        result.setAttributeValue(PARAM_TAG, param.toString());
                    }

                    XMLData advancedParams = setAction.getFieldValueProviderAdvancedParam();

                    // Provider parameters follow the same rules as elsewhere: param as text when
                    // set, and advanced parameters only when they hold child elements.
                    if (advancedParams != null && advancedParams.getChildElementCount() > 0) {
                        XMLData advancedParamsData = new XMLData(result.createNewElement(ADVANCED_PARAMS_ELEMENT));

                        advancedParamsData.copyData(advancedParams);

                        result.addData(advancedParamsData);
                    }
                }

                // override is written for every set-value kind, after its source attribute.
                result.setAttributeValue(OVERRIDE, !setAction.getIfUndefinedOnly());
            } else if (fieldAction instanceof DefaulterCheckValueAction) {
                DefaulterCheckValueAction checkAction=(DefaulterCheckValueAction)fieldAction;
                // As with set-value actions, the performer type picks the source attribute, and
                // extractAction picks the kind back by which attribute is present.
                String type = checkAction.getPerformerType();

                if ("checkType".equals(type)){
                    // The type code is written as text by Value.convertTypeToString and turned
                    // back into a code with Value.convertType on read.
                    result.setAttributeValue(TYPE_TAG, Value.convertTypeToString(checkAction.getType()));
                } else if ("checkValue".equals(type)){
                    result.setAttributeValue(VALUE_TAG, checkAction.getValue());
                } else if ("checkValueByProvider".equals(type)){
                    result.setAttributeValue(VALUE_PROVIDER_CLASS_TAG,
                                                checkAction.getFieldValueProviderClassName());

                    Object param=checkAction.getCustomProviderParam();

                    if (param != null) {
                        result.setAttributeValue(PARAM_TAG, param.toString());
                    }

                    XMLData advancedParams = checkAction.getCustomProviderAdvancedParams();

                    if (advancedParams != null && advancedParams.getChildElementCount() > 0) {
                        XMLData advancedParamsData = new XMLData(result.createNewElement(ADVANCED_PARAMS_ELEMENT));

                        advancedParamsData.copyData(advancedParams);

                        result.addData(advancedParamsData);
                    }
                } else if ("checkValues".equals(type)){
                    // The allowed values are joined with TOKENS_SEPARATOR, the same way as in a
                    // values condition.
                    result.setAttributeValue(VALUES_TAG,UtilityFunctions.arrayToString(UtilityFunctions.toStringArray
                                                (checkAction.getValues()), TOKENS_SEPARATOR));
                } else if ("checkValuesByProvider".equals(type)){
                    result.setAttributeValue(VALUES_PROVIDER_CLASS_TAG,
                                                checkAction.getFieldValuesProviderClassName());

                    Object param=checkAction.getCustomProviderParam();

                    if (param != null) {
                        result.setAttributeValue(PARAM_TAG, param.toString());
                    }

                    XMLData advancedParams = checkAction.getCustomProviderAdvancedParams();

                    if (advancedParams != null && advancedParams.getChildElementCount() > 0) {
                        XMLData advancedParamsData = new XMLData(result.createNewElement(ADVANCED_PARAMS_ELEMENT));

                        advancedParamsData.copyData(advancedParams);

                        result.addData(advancedParamsData);
                    }
                }

                // Error message, warning, break and invert are shared by every check kind and are
                // written only when set.
                String errorMessage=checkAction.getErrorMessage();

                if (errorMessage != null && errorMessage.length() > 0) {
                    result.setAttributeValue(ERROR_MESSAGE_TAG,errorMessage);
                }

                if (checkAction.isWarning()) {
                    result.setAttributeValue(WARNING_TAG, true);
                }

                if (checkAction.isBreakingExecution()) {
                    result.setAttributeValue(BREAK_TAG, true);
                }

                if (checkAction.isInverted()) {
                    result.setAttributeValue(INVERT_TAG, true);
                }
            }
        } else if (action instanceof DefaulterIncludeAction) {
            // Include actions get their own branch; resource and template are always written,
            // since the reader rejects either one when blank.
            result = new XMLData(carier.createNewElement(((DefaulterIncludeAction)action).getActionType().toString()));
            result.setAttributeValue(RESOURCE_TAG, ((DefaulterIncludeAction)action)
                                        .getLocation().getResourceName());
            result.setAttributeValue(TEMPLATE_TAG, ((DefaulterIncludeAction)action)
                                        .getLocation().getTemplateId().toString());
            // Both flags default to true on read, so they are written only when false.
            if (!((DefaulterIncludeAction)action).shouldShowErrorIfTemplateIsMissing()) {
                result.setAttributeValue(SHOW_ERROR_IF_MISSING_TAG, false);
            }
            if (!((DefaulterIncludeAction)action).shouldCacheLoadedTemplate()) {
                result.setAttributeValue(CACHE_TEMPLATE_TAG, false);
            }
        }

        // As with rules, debug is written only when the mode is set.
        if (result != null && getDebugMode(action) != null) {
            result.setAttributeValue(DEBUG_TAG, getDebugMode(action).toXml());
        }

        // The comment is written for every recognized action kind, but only when it is non-empty.
        if (result != null && action.getComment() != null && action.getComment().length() > 0) {
            result.setAttributeValue(COMMENT_TAG, action.getComment());
        }

        return result;
    }

    /**
     * Collects the Rule children of data in document order and then, when extractActions is true,
     * turns the remaining children into one unconditioned rule. extractRule passes false because a
     * rule's own actions are already read into its action list.
     */
    protected IDefaulterRule[] extractRules(XMLData data, boolean extractActions, DebugMode dfltDebug) throws DefaulterException {
        List<IDefaulterRule> result=new ArrayList<IDefaulterRule>();

        if (data != null) {
            // The element's own debug attribute is resolved against the inherited default, and the
            // result becomes the default for every child rule.
            DebugMode debug = DebugMode.getDebugMode(DebugMode.valueOfXml(data.getAttributeStringValue(DEBUG_TAG,null)), dfltDebug);
            XMLData[] children= data.getChildrenByTagName(RULE_ELEMENT);

            for (int i = 0; i < children.length; i++) {
                result.add(extractRule(children[i], debug));
            }

            if (extractActions) {
                IDefaulterAction[] nonConditionedActions = extractActions(data, debug);

                // No empty rule is added when there are no top-level actions, so an element
                // holding only Rule children yields exactly those rules.
                if (nonConditionedActions.length > 0) {
                    result.add(new DefaulterRule(nonConditionedActions, null));
                }
            }
        }

        return result.toArray(new IDefaulterRule[result.size()]);
    }

    /**
     * Builds one rule from a Rule element: condition from its attributes, actions from its other
     * children, else rule from its Else part and sub-rules from its Rule children. Returns null
     * only when data is null.
     */
    protected IDefaulterRule extractRule(XMLData data, DebugMode dfltDebug) throws DefaulterException {
        AbstractDefaulterRule result=null;

        if (data != null) {
            // invert defaults to false and is passed to whichever condition kind is chosen below.
            boolean invert = data.getAttributeBooleanValue(INVERT_TAG,false);
            DebugMode debug = DebugMode.getDebugMode(DebugMode.valueOfXml(data.getAttributeStringValue(DEBUG_TAG,null)), dfltDebug);
            String comment=data.getAttributeStringValue(COMMENT_TAG,null);
            AbstractDefaulterRuleCondition condition = null;
            IDefaulterAction[] actions = extractActions(data, debug);

            // Condition kinds are tried in a fixed order, so an element carrying both matchPattern
            // and expression becomes a regular expression condition and the expression is ignored.
            // With none of these attributes the rule has no condition.
            if (data.isAttributeDefined(MATCH_PATTERN_TAG)) {
                condition = new DefaulterRuleRegularExpressionCondition(data.getAttributeStringValue
                        (MATCH_PATTERN_TAG,null),data.getAttributeStringValue
                        (FIELD_TAG,null),invert,data.getAttributeBooleanValue(FORMAT_TAG,false));
            } else if (data.isAttributeDefined(EXPRESSION_TAG)) {
                condition = new DefaulterRuleExpressionCondition(data.getAttributeStringValue
                        (EXPRESSION_TAG,null),invert);
            } else if ((data.isAttributeDefined(VALUE_TAG))
                        ||(data.isAttributeDefined(VALUES_TAG))) {
                // Value and values conditions need a field; a missing field attribute fails the
                // whole read.
                String fieldId=data.getAttributeStringValue(FIELD_TAG,null);

                if (fieldId == null) {
                    throw DefaulterException.createFieldNameIsEmptyError();
                }

                // When both value and values are present, value wins and values is ignored.
                if (data.isAttributeDefined(VALUE_TAG)) {
                    condition = new DefaulterRuleValueCondition(
                                                            fieldId,data.getAttributeStringValue
                                                            (VALUE_TAG,null),invert);
                } else {
                    // Example: values="A|B|C" is split on TOKENS_SEPARATOR into the three tokens
                    // A, B and C.
                    String[] tokens = UtilityFunctions.getTokens(data.getAttributeStringValue(VALUES_TAG,null)
                            , TOKENS_SEPARATOR);
                    condition = new DefaulterRuleValuesCondition(
                                                            fieldId,tokens,invert);
                }
            } else if (data.isAttributeDefined(METHOD_TAG)) {
                // The method parameter is kept as a String, or null when the param attribute is
                // missing.
                condition = new DefaulterRuleMethodCondition(data.getAttributeStringValue(METHOD_TAG,null),
                                        data.getAttributeStringValue(PARAM_TAG,null),invert);
            } else if (data.isAttributeDefined(EXPRESSION_CLASS_TAG)) {
                // The custom parameter is read as text, which matches the toString form the writer
                // stores.
                Object param=data.getAttributeStringValue(PARAM_TAG,null);

                condition = new DefaulterRuleExpressionClassCondition(
                                        data.getAttributeStringValue(EXPRESSION_CLASS_TAG,null),param,invert);
            }

            // The condition gets the same resolved debug mode as the rule, which is why the writer
            // stores a single debug attribute for both.
            if (condition != null) {
                condition.setDebugMode(debug);
            }
            DefaulterRule rule = new DefaulterRule(condition, actions, comment);
            rule.setDebugMode(debug);

            // An Else part without any Rule child leaves the rule without an else rule. The else
            // rule is read with dfltDebug, the default this rule inherited, not the mode resolved
            // from this rule's own attribute.
            XMLData elseData = data.getDocumentPart(ELSE_ELEMENT, false);
            if (elseData != null) {
                XMLData[] elseRules = elseData.getChildrenByTagName(RULE_ELEMENT);
                if (elseRules.length > 0) {
                    rule.setElseRule(extractRule(elseRules[0], dfltDebug));
                }
            }
            result = rule;

            // extractActions is false here because this rule's actions were read into its action
            // list above; asking for them again would add them a second time as an unconditioned
            // sub-rule.
            IDefaulterRule[] subRules = extractRules(data, false, debug);

            for (int i = 0; i < subRules.length; i++) {
                result.addRule(subRules[i]);
            }
        }

        return result;
    }

    /**
     * Turns every child element other than Rule and Else into an action, in document order. An
     * element with an unknown name fails the whole read, so elements such as Case or
     * AdvancedParams may only appear inside the actions that read them.
     */
    protected IDefaulterAction[] extractActions(XMLData data, DebugMode dfltDebug) throws DefaulterException {
        List<IDefaulterAction> result = new ArrayList<IDefaulterAction>();

        if (data != null) {
            DebugMode debug = DebugMode.getDebugMode(DebugMode.valueOfXml(data.getAttributeStringValue(DEBUG_TAG,null)), dfltDebug);
            ISizedIterator iterator = data.getChildElements();

            while (iterator.hasNext()) {
                XMLData actionData = (XMLData)iterator.next();

                if (RULE_ELEMENT.equals(actionData.getName()) || ELSE_ELEMENT.equals(actionData.getName())) {
                    continue; // skip subrules and the else rule
                }

                // The element's node name is the action type that extractAction matches against
                // each action class.
                String actionType = actionData.getDocumentRoot().getNodeName();
                // Field elements name their target in name and all other actions in field;
                // surrounding blanks are trimmed, and a missing attribute stays null.
                String fieldId=actionData.getAttributeStringValue(
                        FIELD_ELEMENT.equals(actionType) ? NAME_TAG : FIELD_TAG, null);

                if (fieldId != null) {
                    fieldId = fieldId.trim();
                }

                IDefaulterAction action=extractAction(actionData, actionType, fieldId);

                // extractAction returns null for an unknown name and also for a set-value element
                // carrying none of its source attributes; both cases fail here with the unknown
                // action type error.
                if (action == null) {
                    throw DefaulterException.createUnknownActionTypeError(actionType);
                }

                // A debug mode the action already has, set from its own attribute in
                // extractAction, takes precedence; otherwise the mode resolved for the enclosing
                // element is used.
                if (getDebugMode(action) == null) {
                    setDebugMode(action, debug);
                }
                result.add(action);
            }
        }

        return result.toArray(new IDefaulterAction[result.size()]);
    }

    /**
     * @return the debug mode of an action of the base classes, else null
     */
    protected static DebugMode getDebugMode(IDefaulterAction action) {
        // Only the two base classes carry a debug mode; any other action reports null, so the
        // writer skips its debug attribute and extractActions cannot give it one.
        if (action instanceof AbstractDefaulterAction) {
            return ((AbstractDefaulterAction)action).getDebugMode();
        }
        if (action instanceof AbstractDefaulterFieldAction) {
            return ((AbstractDefaulterFieldAction)action).getDebugMode();
        }
        return null;
    }

    protected static void setDebugMode(IDefaulterAction action, DebugMode debugMode) {
        // Does nothing for actions outside the two base classes.
        if (action instanceof AbstractDefaulterAction) {
            ((AbstractDefaulterAction)action).setDebugMode(debugMode);
        } else if (action instanceof AbstractDefaulterFieldAction) {
            ((AbstractDefaulterFieldAction)action).setDebugMode(debugMode);
        }
    }

    /**
     * Creates the action named by actionType from its attributes, or returns null when the name
     * matches no known type. override and comment are read once up front because several kinds
     * share them; override is passed on inverted as the if-undefined-only flag.
     */
    protected IDefaulterAction extractAction(XMLData actionData, String actionType, String fieldId) throws DefaulterException {
        IDefaulterAction result=null;
        boolean canOverride = actionData.getAttributeBooleanValue(OVERRIDE, getDefaultOverrideValue());
        String comment=actionData.getAttributeStringValue(COMMENT_TAG,null);

        if (FIELD_ELEMENT.equals(actionType)) {
            // A Field element is the shorthand for a plain set-value action taking its text from
            // value; with value absent, null is passed as the value.
            result = DefaulterSetValueAction.createSetValueAction(fieldId,
                                            actionData.getAttributeStringValue(VALUE_TAG,null),!canOverride,comment);
        } else if (DefaulterErrorAction.ACTION_TYPE.equals(actionType)) {
            // The warning and break flags default to false, matching the writer, which emits them
            // only when true.
            result = new DefaulterErrorAction(actionData.getAttributeStringValue(ERROR_MESSAGE_TAG,null),
                                            actionData.getAttributeBooleanValue(WARNING_TAG,false),
                                            actionData.getAttributeBooleanValue(BREAK_TAG,false),
                                            comment);
        } else if (DefaulterComment.ACTION_TYPE.equals(actionType)) {
            // A comment action keeps nothing but its comment attribute.
            result = new DefaulterComment(comment);
        } else if (DefaulterLogAction.ACTION_TYPE.equals(actionType)) {
            result = new DefaulterLogAction(actionData.getAttributeStringValue(LOGGER_TAG,null),
                                            actionData.getAttributeStringValue(MESSAGE_TAG,""), comment);
        } else if (DefaulterBreakAction.ACTION_TYPE.equals(actionType)) {
            // Only the condition of the first nested Rule is kept; that rule's actions and
            // sub-rules are dropped, no debug default is passed, and with no Rule child the
            // condition is null.
            XMLData[] conditionData = actionData.getChildrenByTagName(RULE_ELEMENT);
            IDefaulterRuleCondition condition = conditionData.length > 0
                ? ((DefaulterRule)extractRule(conditionData[0], null)).getCondition() : null;

            result = new DefaulterBreakAction(condition,
                                            actionData.getAttributeStringValue(ERROR_MESSAGE_TAG,null),
                                            actionData.getAttributeBooleanValue(WARNING_TAG,false),
                                            actionData.getAttributeStringValue(LOGGER_TAG,null),
                                            actionData.getAttributeStringValue(LOG_MESSAGE_TAG,null), comment);
        } else if (DefaulterSwitchAction.ACTION_TYPE.equals(actionType)) {
            DefaulterValueProvider provider;

            // The provider is chosen in the order formattedText, expression,
            // valueProviderImplClass, value; an element with none of them switches on the field
            // named by its field attribute.
            if (actionData.isAttributeDefined(FORMATTED_TEXT_TAG)) {
                provider = DefaulterValueProvider.createFormattedValueProvider(actionData.getAttributeStringValue(FORMATTED_TEXT_TAG,null));
            } else if (actionData.isAttributeDefined(EXPRESSION_TAG)) {
                provider = DefaulterValueProvider.createCalculatedValueProvider(actionData.getAttributeStringValue(EXPRESSION_TAG,null));
            } else if (actionData.isAttributeDefined(VALUE_PROVIDER_CLASS_TAG)) {
                provider = DefaulterValueProvider.createExternalValueProvider(
                    actionData.getAttributeStringValue(VALUE_PROVIDER_CLASS_TAG,null),
                    actionData.getAttributeStringValue(PARAM_TAG,null),
                    actionData.getDocumentPart(ADVANCED_PARAMS_ELEMENT, false));
            } else if (actionData.isAttributeDefined(VALUE_TAG)) {
                provider = DefaulterValueProvider.createValueProvider(actionData.getAttributeStringValue(VALUE_TAG,null));
            } else {
                provider = DefaulterValueProvider.createFieldValueProvider(fieldId);
            }

            DefaulterSwitchAction switchAction = new DefaulterSwitchAction(provider, comment);
            XMLData[] cases = actionData.getChildrenByTagName(CASE_ELEMENT);

            // Cases are added in document order; a Case without values gets null tokens, which
            // marks the default case the writer emits, and each case body is read as a full
            // container.
            for (int i = 0; i < cases.length; i++) {
                String values = cases[i].getAttributeStringValue(VALUES_TAG,null);
                switchAction.setRules(values != null ? UtilityFunctions.getTokens(values, TOKENS_SEPARATOR) : null,
                                      convertFromXMLData(cases[i]));
            }
            result = switchAction;
        } else if (DefaulterCustomAction.ACTION_TYPE.equals(actionType)) {
            String actionImplClass=actionData.getAttributeStringValue(ACTION_CLASS_TAG,null);
            // The parameter stays a String here; advanced parameters are passed on as the
            // AdvancedParams part, if any.
            Object param=actionData.getAttributeStringValue(PARAM_TAG,null);
            XMLData advancedParams = actionData.getDocumentPart(ADVANCED_PARAMS_ELEMENT, false);

            result = new DefaulterCustomAction(actionImplClass,param,advancedParams,comment);
        } else if (DefaulterSetValueAction.ACTION_TYPE.equals(actionType)) {
            // The plain value is read first and may then be replaced by another source, so
            // precedence runs password, formatted text, provider, expression, with the plain value
            // last. Example: an element with both value and expression becomes an expression
            // action.
            if (actionData.isAttributeDefined(VALUE_TAG)) {
                result = DefaulterSetValueAction.createSetValueAction(fieldId,
                                                actionData.getAttributeStringValue(VALUE_TAG,null),!canOverride,comment);
            }

            if (actionData.isAttributeDefined(PASSWORD_TEXT_TAG)) {
                // The stored password is decrypted with CryptUtilities, the counterpart of the
                // encryption done when writing.
                result = DefaulterSetValueAction.createSetPasswordTextAction(fieldId,
                                                CryptUtilities.decryptString(actionData.getAttributeStringValue(PASSWORD_TEXT_TAG,"")),
                                                !canOverride,comment);
            } else if (actionData.isAttributeDefined(FORMATTED_TEXT_TAG)) {
                result = DefaulterSetValueAction.createSetFormattedValueAction(fieldId,
                                                actionData.getAttributeStringValue(FORMATTED_TEXT_TAG,null),
                                                !canOverride,comment);
            } else if (actionData.isAttributeDefined(VALUE_PROVIDER_CLASS_TAG)) {
                String providerImplClass=actionData.getAttributeStringValue(VALUE_PROVIDER_CLASS_TAG,null);
                Object param=actionData.getAttributeStringValue(PARAM_TAG,null);
                XMLData advancedParams = actionData.getDocumentPart(ADVANCED_PARAMS_ELEMENT, false);

                result = DefaulterSetValueAction.createSetValueByProviderAction(fieldId,providerImplClass,param,
                                                advancedParams,!canOverride,comment);
            } else if (actionData.isAttributeDefined(EXPRESSION_TAG)) {
                result = DefaulterSetValueAction.createSetValueByExprAction(fieldId,
                                                actionData.getAttributeStringValue(EXPRESSION_TAG,null),!canOverride,comment);
            }
        } else if (DefaulterCheckValueAction.ACTION_TYPE.equals(actionType)) {
            String errorMessage=actionData.getAttributeStringValue(ERROR_MESSAGE_TAG,null);
            boolean isWarning=actionData.getAttributeBooleanValue(WARNING_TAG,false);
            boolean breakingExecution=actionData.getAttributeBooleanValue(BREAK_TAG,false);
            boolean inverted=actionData.getAttributeBooleanValue(INVERT_TAG,false);

            if (actionData.isAttributeDefined(TYPE_TAG)) {
                String typeString=actionData.getAttributeStringValue(TYPE_TAG,null);
                // Only types with a numeric representation can be checked; any other type fails
                // the read with its name in the error.
                int type = Value.convertType(typeString);

                if (!Value.canHaveNumericRepresentation(type)) {
                    throw DefaulterException.createTypeIsNotSupportedError(typeString);
                }

                result = DefaulterCheckValueAction.createCheckTypeAction(fieldId,type,
                                                errorMessage,inverted,isWarning,breakingExecution,comment);
            } else if (actionData.isAttributeDefined(VALUE_TAG)) {
                result = DefaulterCheckValueAction.createCheckValueAction(fieldId,
                                                actionData.getAttributeStringValue(VALUE_TAG,null),
                                                errorMessage,inverted,isWarning,breakingExecution,comment);
            } else if (actionData.isAttributeDefined(VALUE_PROVIDER_CLASS_TAG)) {
                String providerImplClass=actionData.getAttributeStringValue(VALUE_PROVIDER_CLASS_TAG,null);
                Object param=actionData.getAttributeStringValue(PARAM_TAG,null);
                XMLData advancedParams = actionData.getDocumentPart(ADVANCED_PARAMS_ELEMENT, false);

                result = DefaulterCheckValueAction.createCheckValueByProviderAction(fieldId,providerImplClass,param,
                                                advancedParams,errorMessage,inverted,isWarning,breakingExecution,comment);
            } else if (actionData.isAttributeDefined(VALUES_TAG)) {
                result = DefaulterCheckValueAction.createCheckValuesAction(fieldId,
                                                UtilityFunctions.getTokens(actionData.getAttributeStringValue(VALUES_TAG,null)
                                                , TOKENS_SEPARATOR),errorMessage,inverted,isWarning,breakingExecution,comment);
            } else if (actionData.isAttributeDefined(VALUES_PROVIDER_CLASS_TAG)) {
                String providerImplClass=actionData.getAttributeStringValue(VALUES_PROVIDER_CLASS_TAG,null);
                Object param=actionData.getAttributeStringValue(PARAM_TAG,null);
                XMLData advancedParams = actionData.getDocumentPart(ADVANCED_PARAMS_ELEMENT, false);

                result = DefaulterCheckValueAction.createCheckValuesByProviderAction(fieldId,providerImplClass,param,
                                                advancedParams,errorMessage,inverted,isWarning,breakingExecution,comment);
            } else {
                // With no source attribute at all, a check action without a value is created
                // instead of failing.
                result = DefaulterCheckValueAction.createCheckValueAction(fieldId,
                                                errorMessage,inverted,isWarning,breakingExecution,comment);
            }
        } else if (DefaulterClearValueAction.ACTION_TYPE.equals(actionType)) {
            // A clear action needs only its target field and comment.
            result = new DefaulterClearValueAction(fieldId,comment);
        } else if (DefaulterCopyValueAction.ACTION_TYPE.equals(actionType)) {
            // from is trimmed and required, and a blank value fails with the empty field name
            // error; the target field is not checked here.
            String fromFieldId = actionData.getAttributeStringValue(FROM_TAG,"").trim();

            if (fromFieldId.length() == 0) {
                throw DefaulterException.createFieldNameIsEmptyError();
            }

            result = new DefaulterCopyValueAction(fromFieldId,fieldId,!canOverride,comment);
        } else if (DefaulterIncludeAction.ACTION_TYPE.equals(actionType)) {
            // Resource name and template id are both trimmed and required, and each reports its
            // own missing attribute.
            String resourceName = actionData.getAttributeStringValue(RESOURCE_TAG,"").trim();

            if (resourceName.length() == 0) {
                throw DefaulterException.createMissingXMLAttributeError(RESOURCE_TAG);
            }

            String templateId = actionData.getAttributeStringValue(TEMPLATE_TAG,"").trim();

            if (templateId.length() == 0) {
                throw DefaulterException.createMissingXMLAttributeError(TEMPLATE_TAG);
            }

            // Both flags default to true when absent, which is why the writer leaves them out
            // unless false.
            result = new DefaulterIncludeAction(resourceName,templateId,
                                            actionData.getAttributeBooleanValue(SHOW_ERROR_IF_MISSING_TAG,true),
                                            actionData.getAttributeBooleanValue(CACHE_TEMPLATE_TAG,true),comment);
        }

        // The action's own debug attribute is applied last; extractActions keeps any mode set
        // here, since it only fills in a null mode.
        if (result != null && actionData.isAttributeDefined(DEBUG_TAG)) {
            setDebugMode(result, DebugMode.valueOfXml(actionData.getAttributeStringValue(DEBUG_TAG,null)));
        }

        return result;
    }

    /**
     * Default for a missing override attribute; false yields an if-undefined-only flag of true.
     * The writer always emits override, so changing this in a subclass affects only XML without
     * the attribute.
     */
    protected boolean getDefaultOverrideValue() {
        return false;
    }
}
