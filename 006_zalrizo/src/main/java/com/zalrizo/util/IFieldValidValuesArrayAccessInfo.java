package com.zalrizo.util;

/**
 * Tells how the valid values of a field are laid out as an array (one slot for each valid value).
 */
public interface IFieldValidValuesArrayAccessInfo
{
    /**
     * @return the number of slots, one for each valid value
     */
    int getArraySize();
}
