/*
 * Placeholder action with no comment, typed "Dummy": it performs nothing, prints as an empty
 * string and reports no fields, returning null rather than an empty map.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;

import java.util.Map;

/**
 * Stands for an action whose kind is not chosen yet (a new action in a rules editor). Performing
 * it does nothing and it has no text.
 */
public class DummyDefaulterAction extends AbstractDefaulterAction
{
    public static final Object ACTION_TYPE = "Dummy";

    public DummyDefaulterAction()
    {
        super(null);
    }

    public Object getActionType()
    {
        return ACTION_TYPE;
    }

    protected void performActionImpl(IDefaulterHelper data)
    {
    }

    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        // Returns null, not an empty map, just as a comment action does.
        return null;
    }

    public String toString(IFieldsMetaData fmd, IDefaulterHelper dah)
    {
        return "";
    }
}
