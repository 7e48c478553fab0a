/*
 * Represents a comment line inside a rule's actions: it is typed as a comment action, performs
 * nothing and reports no fields, and its text is all it shows. Two comments are equal when their
 * texts match, as UtilityFunctions.propertiesEqual decides.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;

import java.util.Map;

/**
 * A comment placed among the actions of a rule. Performing it does nothing.
 */
public class DefaulterComment extends AbstractDefaulterAction implements IComment
{
    public static final Object ACTION_TYPE = "Comment";

    public DefaulterComment(String comment)
    {
        super(comment);
    }

    public Object getActionType()
    {
        return ACTION_TYPE;
    }

    protected void performActionImpl(IDefaulterHelper data)
    {
    }

    /**
     * A comment depends on no field.
     */
    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        return null;
    }

    /**
     * The comment text itself ("" when there is none).
     */
    public String toString(IFieldsMetaData fmd, IDefaulterHelper dah)
    {
        return getComment() != null ? getComment() : "";
    }

    public boolean equals(Object obj)
    {
        // Equality rests only on the comment text, so any two comments without text compare equal;
        // hashCode gives 0 for null text to stay consistent with that.
        return obj instanceof DefaulterComment
            && UtilityFunctions.propertiesEqual(getComment(), ((DefaulterComment)obj).getComment());
    }

    public int hashCode()
    {
        return getComment() != null ? getComment().hashCode() : 0;
    }
}
