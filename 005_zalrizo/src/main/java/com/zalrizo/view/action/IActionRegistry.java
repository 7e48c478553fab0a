/*
 * Declares a registry of IAction instances addressed by identifier. It offers register, lookup,
 * listing and per-id enabling, plus change listeners and an uninitialize step.
 */
package com.zalrizo.view.action;

/**
 * Action registry mechanism
  */
public interface IActionRegistry extends IActionResource {
    void addRegistryChangeListener(IActionRegistryListener listener);

    void removeRegistryChangeListener(IActionRegistryListener listener);

    void registerAction(IAction action);

    void unregisterAction(Object id);

    boolean isActionRegistered(Object id);

    IAction getAction(Object id);

    Object[] getActionIdentifiers();

    void setActionEnabled(Object id, boolean value);

    void uninitialize();

}
