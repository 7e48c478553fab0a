package com.zalrizo.view.action;

/**
 * The customizable action property registry interface.
 * The registry allows to customize or reset
 * the default properties for the actions.
 * The registry does not deal with the default properties registry.
 * The default properties are always registered only in
 * the default registry.
 *
 * <p>All attempts of actions registration in this registry
 * will be ignored. All actions should be registered
 * in the default actions registry.
 * <p>Customized actions and default actions have the same identifiers.
 * The identifier is always associated with a default 
 * properties instance and a customized 
 * properties (if current the action properties was customized).
 */
public interface ICustomizedActionPropertiesRegistry
extends IActionPropertiesRegistry {

    /**
     * Creates a custom properties instance which
     * replaces the default action properties.
     * If the <code>properties</code> is already registered as custom
     * properties, then the old instance of the properties
     * will be reset to the default properties
     * (not the specified instance!).
     *
     * <p>It is not necessary to place the properties instance
     * into the registry otherwise it is done automatically
     * by this method.
     *
     * <p>If the properties constant is specified
     * but is not available, then no properties will
     * be registered in the registry under this constant.
     * @param properties an instance of custom properties.
     * @exception IllegalArgumentException if
     * <code>properties</code> is <code>null</code>.
     * @see #unregisterCustomActionProperties
     * @see #isActionPropertiesCustomized
     */
    void registerCustomActionProperties(IActionProperties properties);

    /**
     * Returns <code>true</code> if the action properties are customized.
     */
    boolean isActionPropertiesCustomized(Object identifier);

    /**
     * Returns the default properties of the action by its identifier.
     * @return The default action properties or <code>null</code>,
     * if there are no default properties registered.
     */
    IActionProperties getDefaultActionProperties(Object identifier);

    /**
     * Returns custom action properties or <code>null</code>
     * if properties are not customized or
     * properties are not registered at all.
     */
    IActionProperties getCustomActionProperties(Object identifier);

    /**
     * Resets the custom properties of the action to default.
     * Default properties are not removed and still available.
     * @param identifier an identifier of an action, which properties
     * should not be customized.
     * @see #isActionPropertiesCustomized
     * @see #getCustomActionProperties
     * @exception NullPointerException if there is not any
     * custom properties.
     */
    void unregisterCustomActionProperties(Object identifier);

}
