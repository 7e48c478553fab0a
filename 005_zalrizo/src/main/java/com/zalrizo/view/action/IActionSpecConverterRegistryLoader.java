package com.zalrizo.view.action;

import com.zalrizo.util.BadResourceException;

/**
 * An interface of a loader implementation which load and
 * save registered action specification converters.
 * <code>IActionSpecConverterRegistryLoader</code>
 */
public interface IActionSpecConverterRegistryLoader {

    /**
     * Loads previously saved converters and register it in
     * <code>registry</code>.
     * @param registry a converterRegistry object,
     * where loaded converters should be put in.
     * @param resource a resource specification.
     * @exception NullPointerException if <code>resource</code> argument
     * is <code>null</code>.
     * @exception BadResourceException if the resource specification
     * is bad or the resource does not follow a correct format.
     * @exception RuntimeException if unable to load properties.
     */
    void load(IActionSpecConverterRegistry registry, 
              String resource) 
    throws BadResourceException;

    /**
     * Saves all the action converters.
     * @param registry a registry of converters to be saved.
     * @param resource a resource specification.
     * @exception NullPointerException if <code>resource</code> argument
     * is <code>null</code>.
     * @exception BadResourceException if the resource specification
     * is bad or the resource does not follow a correct format.
     * @exception RuntimeException if unable to save properties.
     */
    void save(IActionSpecConverterRegistry registry,
              String resource) 
    throws BadResourceException;

}
