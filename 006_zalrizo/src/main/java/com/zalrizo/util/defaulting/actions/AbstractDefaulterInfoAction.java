/*
 * Base for actions whose job is a message. It keeps the message as a text format and fills its
 * $(field) keys from a helper's data and fields metadata on demand. Equality rests on class,
 * message and comment. Subclasses supply the action type and what performing does.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.text.TextFormatter;

import java.util.Map;

/**
 * Base of the actions that give out a message: the message is a text format whose $(field) keys
 * are filled from the data when the action is performed.
 */
public abstract class AbstractDefaulterInfoAction extends AbstractDefaulterAction
{
    private final String message_;

    /**
     * @throws IllegalArgumentException if message is null
     */
    public AbstractDefaulterInfoAction(String message, String comment)
    {
        super(comment);
        // Rejected here so equals, hashCode and toString can use the message without null checks.
        if (message == null)
        {
            throw new IllegalArgumentException(DefaulterException.createErrorMessageIsEmptyError().getMessage());
        }
        message_ = message;
    }

    /**
     * @return the text format of the message
     */
    public String getMessage()
    {
        return message_;
    }

    /**
     * @return the message with the values of the helper put in
     */
    public String getMessage(IDefaulterHelper helper)
    {
        // Each call formats anew, so the text follows the helper's current values.
        return TextFormatter.defaultFormat(message_, helper, helper.getFieldsMetaData());
    }

    /**
     * The message depends on the fields it names, with any value.
     */
    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        return null;
    }

    public String toString(IFieldsMetaData fmd, IDefaulterHelper dah)
    {
        // Shows the raw format with its keys unfilled, not the filled text.
        return getActionType() + " '" + message_ + "'";
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        // The same class is required, so two subclasses with equal message and comment are never
        // equal.
        return obj != null && obj.getClass() == getClass()
            && message_.equals(((AbstractDefaulterInfoAction)obj).message_)
            && UtilityFunctions.propertiesEqual(getComment(), ((AbstractDefaulterInfoAction)obj).getComment());
    }

    public int hashCode()
    {
        // Uses the message only, which stays consistent with equals because equal actions share
        // the message.
        return message_.hashCode();
    }
}
