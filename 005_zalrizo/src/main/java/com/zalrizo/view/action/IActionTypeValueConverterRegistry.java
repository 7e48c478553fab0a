package com.zalrizo.view.action;

/**
 * Action type value converter registry interface.
 */
public interface IActionTypeValueConverterRegistry {

    /**
     * Register an action value type converter.
     * @param typeValueConverter a converter of a value for an action property.
     */
    void registerActionTypeValueConverter(
        IActionTypeValueConverter typeValueConverter);

    /**
     * Unregisters an action value type converter.
     * @param type an action type which the converter was registered for.
     * @exception NullPointerException if there is no converter
     * for the type <code>type</code>.
     */
    void unregisterActionTypeValueConverter(Object type);

    /**
     * Unregisters the specified action value type converter.
     * @param converter the <code>IActionTypeValueConverter</code>
     * to unregister.
     * @exception NullPointerException if <code>converter</code> 
     * is not registered in the framework.
     */
    void unregisterActionTypeValueConverter(
        IActionTypeValueConverter converter);

    /**
     * Answers whether the specified <code>IActionTypeValueConverter</code>
     * is registered with the framework.
     * @param converter an implementation of 
     * the <code>IActionTypeValueConverter</code>.
     * @return True if registered, false otherwise 
     * (including <code>converter</code> being null).
     */
    boolean isActionTypeValueConverterRegistered(
        IActionTypeValueConverter converter);

    /**
     * Returns the <code>IActionTypeValueConverter</code>
     * with the specified identifier.
     * If an instance of converter is not registered in the registry,
     * <code>null</code> will be returned.
     * @param type an action type which should be converted.
     * @return An instance of the <code>IActionTypeValueConverter</code>
     * interface or <code>null</code> if no registered converter
     * is associated with the type.
     * @exception NullPointerException if <code>type</code> is 
     * <code>null</code>.
     */
    IActionTypeValueConverter getActionTypeValueConverter(Object type);

    /**
     * Returns a <code>Object[]</code> array containing the specified 
     * <code>IActionTypeValueConverter</code> identifiers.
     * @return
     * An <code>Object[]</code> of <code>IActionTypeValueConverter</code>.
     * How the action value is converted to the type object depends on
     * the <code>converter</code> implementation.
     */
    Object[] getActionTypeValueConverterIdentifiers();

    /**
     * Returns the count of currently registered 
     * <code>IActionTypeValueConverter</code>s.
     * @return Count of converters.
     */
    int getRegisteredActionTypeValueConverterCount();
}
