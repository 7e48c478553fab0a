/*
 * Declares a registry of IActionProperties addressed by identifier objects. It offers register,
 * unregister, lookup and listing, plus a settable parent registry and an uninitialize step.
 */
package com.zalrizo.view.action;

/**
 * Action properties registry mechanism
  */
public interface IActionPropertiesRegistry extends IActionResource {
    void registerActionProperties(IActionProperties actionProperty);

    void unregisterActionProperties(Object id);

    boolean isActionPropertiesRegistered(Object id);

    IActionProperties getActionProperties(Object id);

    Object[] getActionPropertiesIdentifiers();

    void setParent(IActionPropertiesRegistry parent);

    IActionPropertiesRegistry getParent();

    void uninitialize();

}
