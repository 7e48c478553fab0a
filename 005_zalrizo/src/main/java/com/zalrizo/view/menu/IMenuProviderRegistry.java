package com.zalrizo.view.menu;

/**
 *<p>Interface <code>IMenuProviderRegistry</code></p>
 *
 *
 * @param <T> - type for menu providers maintained by registry
 */
public interface IMenuProviderRegistry<T extends IContextSupport>{
    /**
     * The registry holds at most one provider per context class.
     */
    public void registerMenuProvider(T menuProvider);

    public void unregisterMenuProvider(T menuProvider);

    public void unregisterMenuProvider(Class contextClass);

    public boolean isMenuProviderRegistered(T menuProvider);

    /**
     * @return copy of array of menu provider's context
     */
    public Class[] getMenuProviderKeys();

    /**
     * Returns null when no provider is registered for the class.
     */
    public T getMenuProvider(Class contextClass);
}
