package com.zalrizo.view.action;

import com.zalrizo.util.BadResourceException;

/**
 * Action type value converter registry loader interface.
 */
public interface IActionTypeValueConverterRegistryLoader {

    /**
     * Loads registry of action type converters from the resource specification.
     * The action type value converters are objects of the
     * <code>IActionTypeValueConverter</code> interface and
     * are used for converting string value of an action property
     * into a specific type value.
     * @param resource a resource specification.
     * @exception NullPointerException if <code>resource</code> argument
     * is <code>null</code>.
     * @exception BadResourceException if the resource specification
     * is bad or the resource does not follow a correct format.
     * @exception RuntimeException if unable to load properties.
     */
    IActionTypeValueConverterRegistry load(String resource)
        throws BadResourceException;

}
