/*
 * Holds a context state string, a menu spec and an optional action registry for one menu provider.
 * The two-argument constructor leaves the registry null. This class accepts every context, because
 * isMenuSatisfiedToContext returns true; subclasses can narrow that by overriding it and can use
 * the protected fields directly.
 */
package com.zalrizo.view.menu;

import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;

public class MenuProviderEntry implements IMenuProviderEntry {
    protected String contextState_;
    protected IMenuSpec menuSpec_;
    /**
     * Null when the two-argument constructor was used; callers must handle a missing registry.
     */
    protected IActionRegistry actionRegistry_;

    public MenuProviderEntry(String contextState, IMenuSpec menuSpec) {
        this(contextState, menuSpec, null);
    }

    public MenuProviderEntry(String contextState, IMenuSpec menuSpec, IActionRegistry actionRegistry) {
        contextState_ = contextState;
        menuSpec_ = menuSpec;
        actionRegistry_ = actionRegistry;
    }

    /**
     * @see com.zalrizo.view.menu.IMenuProviderEntry#getContextState()
     */
    @Override
    public String getContextState() {
        return contextState_;
    }

    /**
     * @see com.zalrizo.view.menu.IMenuProviderEntry#getMenuSpec()
     */
    @Override
    public IMenuSpec getMenuSpec() {
        return menuSpec_;
    }

    /**
     * @see com.zalrizo.view.menu.IMenuProviderEntry#getActionRegistry()
     */
    @Override
    public IActionRegistry getActionRegistry() {
        return actionRegistry_;
    }

    /**
     * @see com.zalrizo.view.menu.IMenuProviderEntry#isMenuSatisfiedToContext(com.zalrizo.view.action.IActionContext)
     */
    @Override
    public boolean isMenuSatisfiedToContext(IActionContext ctx) {
        // No filtering: this entry matches every context, including a null one.
        return true;
    }
}
