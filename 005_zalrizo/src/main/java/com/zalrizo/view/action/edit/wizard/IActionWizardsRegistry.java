/*
 * Declares lookup, registration and unregistration of wizard page fillers, each keyed by an action
 * type and a filler name.
 */
package com.zalrizo.view.action.edit.wizard;

public interface IActionWizardsRegistry {
    public IActionWizardPagesFiller getActionWizardPagesFiller(String actionType, String pageFillerName);

    public void registerActionWizardPagesFiller(String actionType, IActionWizardPagesFiller factory, String pageFillerName);

    public void unregisterActionWizardPagesFiller(String actionType, String pageFillerName, boolean forceUnregisterIfDefaultExists);
}
