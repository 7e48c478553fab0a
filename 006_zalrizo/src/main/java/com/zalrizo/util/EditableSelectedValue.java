/*
 * Extends a selection with a value outside its set: getSelectedValue, toString and isEditedValue
 * report the edited value while one is held, and otherwise defer to the superclass selection.
 * Every setter first clears the edited value, so an edited value and an in-set selection are never
 * both set.
 */
package com.zalrizo.util;

import java.util.Collection;

/**
 * A selected value that may also be a value outside its set (typed by the user in an editable
 * combo box): such a value is kept as it is, with no selected index.
 */
public class EditableSelectedValue extends DefaultSelectedValue
{
    private Object editedValue_;

    public EditableSelectedValue()
    {
        super();
    }

    public EditableSelectedValue(Collection setOfValues)
    {
        super(setOfValues);
    }

    public EditableSelectedValue(Object[] values)
    {
        super(values);
    }

    @Override
    public Object getSelectedValue()
    {
        return editedValue_ != null ? editedValue_ : super.getSelectedValue();
    }

    /**
     * A value of the set is selected by its index; any other value is kept as the edited value.
     */
    @Override
    public void setSelectedValue(Object value)
    {
        // Cleared first so that selecting null or an in-set value drops any earlier typed value.
        editedValue_ = null;
        if (value == null || returnValueSet().contains(value))
        {
            super.setSelectedValue(value);
        }
        else
        {
            // The superclass is given null before the typed value is stored; e.g. with the set
            // "a", "b", selecting "x" leaves getSelectedValue returning "x" and isEditedValue
            // true.
            super.setSelectedValue(null);
            editedValue_ = value;
        }
    }

    @Override
    public void setSelectedIndex(int index)
    {
        // Choosing by index always drops any typed value.
        editedValue_ = null;
        super.setSelectedIndex(index);
    }

    /**
     * @return whether the value is one typed outside the set
     */
    public boolean isEditedValue()
    {
        return editedValue_ != null;
    }

    @Override
    public String toString()
    {
        return editedValue_ != null ? editedValue_.toString() : super.toString();
    }
}
