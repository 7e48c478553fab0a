package com.zalrizo.view.action;

/**
 * Interface of registry of action specification converters.
 * The registry implementation class is specified by the global class
 * variable in the class <code>ViewSystem</code>.
 */
public interface IActionSpecConverterRegistry {

    /**
     * Registers an action <code>converter</code> in the registry.
     * @param converter a converter to be registered.
     * @exception IllegalStateException the exception is thrown when
     * a converter has already been registered for the spec class.
     */
    void registerConverter(IActionSpecConverter converter);

    /**
     * Returns the converter for the given spec class.
     * @param specClass a class of the action specification.
     * @return
     * Returns an implementation of the <code>IActionSpecConvertor</code>
     * interface for the given spec class or <code>null</code> if any.
     */
    IActionSpecConverter getConverter(String specClass);

    /**
     * Returns am array of all registered converters.
     * @return
     * Returns an array of <code>IActionSpecConverter</code> instances.
     */
    IActionSpecConverter[] getAllRegisteredConverters();

}
