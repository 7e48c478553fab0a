/*
 * Registry of custom implementation descriptions that can be added, removed and checked for, and
 * listed by kind, such as all value providers or all custom conditions.
 */
package com.zalrizo.util.defaulting;

/**
 * The registry of the custom implementations that rule editors offer.
 */
public interface IDefaulterCustomImplementationRegistry
{
    void registerCustomImplementation(IDefaulterCustomImplementationInfo info);

    void unregisterCustomImplementation(IDefaulterCustomImplementationInfo info);

    boolean isCustomImplementationRegistered(IDefaulterCustomImplementationInfo info);

    IDefaulterCustomImplementationInfo[] getCustomImplementationInfos(IDefaulterCustomImplementationInfo.Type type);
}
