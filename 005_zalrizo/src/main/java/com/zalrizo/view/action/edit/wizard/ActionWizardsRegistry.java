/*
 * Maps pairs of action class name and wizard context to wizard page fillers held in a HashMap. A
 * lookup tries the exact pair first, then the same class with a null context, which acts as that
 * class's default filler. Unregistering removes the pair and can also remove the default. The
 * private WizardKey gives the pairs value equality so fresh key objects find stored entries.
 */
package com.zalrizo.view.action.edit.wizard;

import java.util.HashMap;
import java.util.Map;

/**
 * This is class for registering action wizards, which are registered by action
 * class name and wizard context identifiers.
 */
public class ActionWizardsRegistry implements IActionWizardsRegistry
{
  /**
   * Keyed by WizardKey value, not identity; each lookup builds a new key that matches through
   * equals and hashCode.
   */
  private Map<WizardKey, IActionWizardPagesFiller> wizardPagesFillers = new HashMap<WizardKey, IActionWizardPagesFiller>();

  
  public IActionWizardPagesFiller getActionWizardPagesFiller(String actionClassName, String wizardContext)
  {
    IActionWizardPagesFiller wizard = wizardPagesFillers.get(new WizardKey(actionClassName, wizardContext));
    // Falls back only for a non-null context, since a null context already asked for the default
    // key.
    if (wizard == null && wizardContext != null)
      wizard = wizardPagesFillers.get(new WizardKey(actionClassName, null));
    return wizard;
  }
  
  public void registerActionWizardPagesFiller(String actionClassName, IActionWizardPagesFiller wizardPagesFiller, String wizardContext)
  {
    // Registering the same class and context again replaces the earlier filler; a null context
    // registers the default.
    wizardPagesFillers.put(new WizardKey(actionClassName, wizardContext), wizardPagesFiller);
  }

  public void unregisterActionWizardPagesFiller(String actionClassName, String wizardContext, boolean removeDefault)
  {
    wizardPagesFillers.remove(new WizardKey(actionClassName, wizardContext));
    // With removeDefault the class's null-context filler is dropped as well, so later lookups for
    // any context of that class find nothing unless another exact pair is registered.
    if (removeDefault)
      wizardPagesFillers.remove(new WizardKey(actionClassName, null));
  }

  /**
   * Both fields may be null; two keys are equal when both fields are null or equal, and hashCode
   * follows the same rule so HashMap lookups agree with equals.
   */
  private static class WizardKey
  {
    private final String actionClassName;
    private final String wizardContext;
    
    private WizardKey(String actionClassName, String wizardContext)
    {
      this.actionClassName = actionClassName;
      this.wizardContext = wizardContext;
    }

    @Override
    public int hashCode()
    {
      // Null fields contribute 0, e.g. a key with both fields null hashes to 31 * 31 = 961.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((actionClassName == null) ? 0 : actionClassName.hashCode());
      result = prime * result + ((wizardContext == null) ? 0 : wizardContext.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      final WizardKey other = (WizardKey)obj;
      if (actionClassName == null)
      {
        if (other.actionClassName != null)
          return false;
      }
      else
        if (!actionClassName.equals(other.actionClassName))
          return false;
      if (wizardContext == null)
      {
        if (other.wizardContext != null)
          return false;
      }
      else
        if (!wizardContext.equals(other.wizardContext))
          return false;
      return true;
    }
  }
}
