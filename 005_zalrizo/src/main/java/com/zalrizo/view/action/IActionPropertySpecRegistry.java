/*
 * Specs are looked up and removed by an identifier object, or removed and checked by the spec
 * instance itself.
 */
package com.zalrizo.view.action;

/**
 * This interface defines methods of a registry storing action property specs.
 */
public interface IActionPropertySpecRegistry {

    public void registerActionPropertySpec(IActionPropertySpec actionPropertySpec);

    public void unregisterActionPropertySpec(Object identifier);

    public void unregisterActionPropertySpec(IActionPropertySpec actionPropertySpec);

    public boolean isActionPropertySpecRegistered(IActionPropertySpec actionPropertySpec);

    public IActionPropertySpec getActionPropertySpec(Object identifier);

    /**
     * Lists identifiers usable with getActionPropertySpec and the Object overload of unregister.
     */
    public Object[] getActionPropertySpecIdentifiers();

    public int getRegisteredActionPropertySpecCount();
}
