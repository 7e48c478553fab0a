package com.zalrizo.view.action;

/**
 * The customizable action registry interface.
 * The registry allows to customize or reset
 * the default specifications.
 * The registry does not deal with the action as
 * an object itself. 
 */
public interface ICustomizedActionRegistry extends IActionRegistry {

    /**
     * Registers a custom instance of the action which
     * replaces the default action.
     * If the <code>action</code> is already registered as custom action,
     * the old instance of the action
     * will be reset the default action instance 
     * 
     * It is not necessary to place
     * the action instance into the registry,
     * it is done automatically by this method.
     *
     * <p>Action event listeners notification (with
     * <code>CUSTOM_ACTION_REGISTERED</code> event type) is invoked when
     * the custom action is registered.
     *
     * @param action the instance of the action to be registered.
     * @exception IllegalArgumentException if
     * <code>action</code> is <code>null</code>.
     */
    void registerCustomAction(IAction action);

    /**
     * Registers a custom action specification.
     * It is not necessary to place the specification into the registry,
     * it is done automatically by this method.
     *
     * Replaces the default action by specified action specification.
     * It means that an instance of the action which
     * will be saved in <code>ActionEvent</code> does not actually
     * correspond to the instance registered in the framework.
     *
     * <p>If an action specification is not currently the default,
     * but already have been registered, then the former 
     * specification is retained.
     *
     * <p>Action event listeners notification (with
     * <code>CUSTOM_ACTION_REGISTERED</code> event type) is invoked when
     * the custom specification is registered.
     *
     * @param actionSpec an action specification.
     * @exception NullPointerException if no action with the given <code>identifier</code>
     * is registered or <code>actionSpec</code> is <code>null</code>.
     */
    void registerCustomActionSpec(Object identifier, IActionSpec actionSpec);

    /**
     * Answer to this question is captured in the name.
     * @return <code>true</code> if the action with the same identifier
     * is not customized.
     * @exception NullPointerException if <code>identifier</code>
     * passed is no associated with an action in the registry.
     */
    boolean isDefaultAction(Object identifier);

    /**
     * Answer to this question is captured in the name.
     * @return <code>true</code> if the action spec is customized.
     * @exception NullPointerException if <code>identifier</code>
     * passed is no associated with an action in the registry.
     */
    boolean isActionCustomized(Object identifier);

    /**
     * Returns the default action specification of the action by its identifier.
     *
     * @return The default action specification.
     * Returns <code>null</code> if the action's specification
     * is default.
     */
    IActionSpec getDefaultActionSpec(Object identifier);

    /**
     * Resets the custom specification of the action to default.
     * The default specification is not removed and still available.
     * @param identifier an identifier of an action, which specification
     * should be customized.
     * @see #registerCustomActionSpec
     * @see #isActionCustomized
     * @exception NullPointerException if there is not any
     * custom specification.
     */
    void unregisterCustomActionSpec(Object identifier);

}
