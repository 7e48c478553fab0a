/*
 * Rule action that halts execution. performActionImpl evaluates the optional condition through the
 * helper and, if it holds, writes the filled log message to the named log facility when one is
 * set. It then throws a DefaulterValidationException carrying the filled error message, flagged as
 * a warning or an error. Without an error message it throws nothing and only logs. Equality covers
 * every setting and the comment, and all break actions share one hash.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.log.LogFacilityManager;
import com.zalrizo.util.text.TextFormatter;

import java.util.Map;

/**
 * Stops the execution of the rules when its condition holds (always when it has none). With an
 * error message it reports that message, as an error or a warning; with a log message it first
 * writes that message, filled from the data, to the named log facility.
 */
public class DefaulterBreakAction extends AbstractDefaulterAction
{
    public static final Object ACTION_TYPE = "Break";

    private final IDefaulterRuleCondition condition_;
    private final String errorMessage_;
    private final boolean isWarning_;
    private final String loggerName_;
    private final String logMessage_;

    /**
     * @param condition the break happens only when it holds; null to break always
     * @param errorMessage text format of the message reported; null or empty for a silent break
     * @param loggerName log facility of the log message; null for the default one
     * @param logMessage text format written to the log; null or empty for none
     */
    public DefaulterBreakAction(IDefaulterRuleCondition condition, String errorMessage, boolean isWarning,
        String loggerName, String logMessage, String comment) throws DefaulterException
    {
        // Everything is stored as given; for both messages, null and empty text alike mean none.
        super(comment);
        condition_ = condition;
        errorMessage_ = errorMessage;
        isWarning_ = isWarning;
        loggerName_ = loggerName;
        logMessage_ = logMessage;
    }

    public Object getActionType()
    {
        return ACTION_TYPE;
    }

    public IDefaulterRuleCondition getCondition()
    {
        return condition_;
    }

    public String getErrorMessage()
    {
        return errorMessage_;
    }

    public boolean isWarning()
    {
        return isWarning_;
    }

    public boolean isLoggingEnabled()
    {
        // Empty text counts as no log message, the same as null.
        return logMessage_ != null && logMessage_.length() > 0;
    }

    public String getLoggerName()
    {
        return loggerName_;
    }

    public String getLogMessage()
    {
        return logMessage_;
    }

    /**
     * @return true if the rules must stop for the data of the helper
     */
    public boolean shouldBreak(IDefaulterHelper helper) throws DefaulterException
    {
        // No condition means the break always applies; a DefaulterException from evaluating the
        // condition propagates to the caller.
        return condition_ == null || condition_.evaluate(helper);
    }

    /**
     * @return true if the break reports a message
     */
    public boolean hasErrorMessage()
    {
        return errorMessage_ != null && errorMessage_.length() > 0;
    }

    /**
     * Logs the break and reports its message as a validation exception that stops the execution.
     * A break without a message only logs here; the Defaulter stops the rules for it.
     */
    protected void performActionImpl(IDefaulterHelper helper) throws DefaulterException
    {
        if (!shouldBreak(helper))
        {
            return;
        }
        // Logging comes first, at info level, so the log line is written even when the exception
        // below stops the rules.
        if (isLoggingEnabled())
        {
            LogFacilityManager.getLogFacility(loggerName_).info().write(
                TextFormatter.defaultFormat(logMessage_, helper, helper.getFieldsMetaData()));
        }
        if (hasErrorMessage())
        {
            // The message is filled from the helper's current data before the exception is built;
            // isWarning_ is passed along so the caller can tell a warning from an error.
            throw new DefaulterValidationException(
                TextFormatter.defaultFormat(errorMessage_, helper, helper.getFieldsMetaData()), isWarning_, true);
        }
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        // The fields come from the condition alone; keys named in the messages are not included,
        // and no condition gives null.
        return condition_ != null ? condition_.getFieldsAndValues(dataProvider) : null;
    }

    public String toString(IFieldsMetaData fmd, IDefaulterHelper dah)
    {
        // The logging settings and the comment are left out; only the condition and the error
        // message appear.
        StringBuilder result = new StringBuilder("Break");
        if (condition_ != null)
        {
            result.append(" ").append(condition_.toString(fmd, dah));
        }
        if (errorMessage_ != null && errorMessage_.length() > 0)
        {
            result.append(isWarning_ ? " with warning '" : " with error '").append(errorMessage_).append("'");
        }
        return result.toString();
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof DefaulterBreakAction))
        {
            return false;
        }
        DefaulterBreakAction a = (DefaulterBreakAction)obj;
        // The logging settings are compared too, so breaks that differ only in their log message
        // are not equal, even though toString prints them the same.
        return isWarning_ == a.isWarning_
            && UtilityFunctions.propertiesEqual(condition_, a.condition_)
            && UtilityFunctions.propertiesEqual(errorMessage_, a.errorMessage_)
            && UtilityFunctions.propertiesEqual(loggerName_, a.loggerName_)
            && UtilityFunctions.propertiesEqual(logMessage_, a.logMessage_)
            && UtilityFunctions.propertiesEqual(getComment(), a.getComment());
    }

    public int hashCode()
    {
        // One hash for all break actions; equal actions always share it.
        return ACTION_TYPE.hashCode();
    }
}
