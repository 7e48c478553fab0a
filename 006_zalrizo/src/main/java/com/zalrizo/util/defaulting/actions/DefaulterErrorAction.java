/*
 * Turns a rule into a validation failure: performing it never changes data but always throws
 * DefaulterValidationException. The exception's message is the stored template formatted against
 * the helper's values and field metadata. The warning and breaking-execution flags are carried in
 * the exception for the caller to act on.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.DefaulterValidationException;
import com.zalrizo.util.defaulting.IDefaulterHelper;

import java.util.Map;

public class DefaulterErrorAction extends AbstractDefaulterAction implements IDefaulterValidationAction {
    public static final Object ACTION_TYPE = "Error";

    private String errorMessage_;
    private boolean isWarning_;
    private boolean breakingExecution_;

    /**
     * Only a null message is rejected; the text is not formatted until the action is performed.
     */
    public DefaulterErrorAction(String errorMessage, boolean isWarning, boolean breakingExecution,
                                String comment) throws DefaulterException {
        super(comment);
        if (errorMessage == null) {
            throw DefaulterException.createErrorMessageIsEmptyError();
        }
        errorMessage_ = errorMessage;
        isWarning_ = isWarning;
        breakingExecution_ = breakingExecution;
    }

    public Object getActionType() {
        return ACTION_TYPE;
    }

    public String getErrorMessage() {
        return errorMessage_;
    }

    public boolean isBreakingExecution() {
        return breakingExecution_;
    }

    public boolean isWarning() {
        return isWarning_;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof DefaulterErrorAction))
            return false;

        DefaulterErrorAction a2 = (DefaulterErrorAction) obj;

        // Equality covers the message, both flags and the comment.
        return (errorMessage_.equals(a2.errorMessage_))     &&
               (breakingExecution_ == a2.breakingExecution_) &&
               (isWarning_ == a2.isWarning_)                 &&
               (UtilityFunctions.propertiesEqual(getComment(), a2.getComment()));
    }

    /**
     * Placeholders in the message are resolved at perform time, so one action can report different
     * values on each run.
     */
    protected void performActionImpl(IDefaulterHelper helper) throws Exception {
        throw new DefaulterValidationException(TextFormatter.defaultFormat(
                        errorMessage_, helper, helper.getFieldsMetaData()), isWarning_, breakingExecution_);
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider) {
        return null; // do not provide fields
    }
}
