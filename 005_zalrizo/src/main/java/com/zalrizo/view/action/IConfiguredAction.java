package com.zalrizo.view.action;

/**
 * IConfiguredAction is an action configurable via its spec ({@link #getSpec()}, {@link #setSpec(IActionSpec)}).
 */

public interface IConfiguredAction<Spec extends IActionSpec> extends IAction
{
    public Spec getSpec();

    public void setSpec(Spec spec);
    
    /**
     * Spec class used by this configured action.
     */
    public Class<Spec> getSpecClass();
}
