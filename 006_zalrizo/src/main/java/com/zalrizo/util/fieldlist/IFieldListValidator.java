package com.zalrizo.util.fieldlist;

/**
 * Checks the values of a field list.
 */
public interface IFieldListValidator
{
    /**
     * @param errorMessages gets the errors found
     * @return true if the values are valid
     */
    public boolean isValid(StringBuilder errorMessages, IFieldListValueProvider dataProvider);
}
