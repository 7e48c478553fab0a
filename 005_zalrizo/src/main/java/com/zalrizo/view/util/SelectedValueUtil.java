package com.zalrizo.view.util;

import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.SelectedValue;

import java.util.Collection;

/**
 * Utility class to use SelectedValue instances as selected values of the GUI widgets.
 */
public class SelectedValueUtil
{
    /**
     * Creates SelectedValue instance with specified value set and selected value.
     *
     * @param <T>                 the value type.
     * @param valueSet      value set.
     * @param selectedValue selected value.
     * @return the SelectedValue instance.
     */
    public static <T> SelectedValue createValue( Collection<T> valueSet, T selectedValue )
    {
        SelectedValue result = new DefaultSelectedValue( valueSet );
        // A null selected value, or one not in the set, leaves a non-empty set at index -1. An
        // empty set is left as constructed.
        if( selectedValue != null && valueSet.contains( selectedValue ) )
        {
            result.setSelectedValue( selectedValue );
        }
        else if( result.getValueSetSize() > 0 )
        {
            result.setSelectedIndex( -1 );
        }
        return result;
    }
}
