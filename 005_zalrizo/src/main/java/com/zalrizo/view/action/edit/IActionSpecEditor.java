/*
 * Contract for a spec editor: it exposes its Swing component, loads a spec of its declared class,
 * returns the edited spec, and may reject input with ActionConfigurationException.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;

import java.awt.Component;

public interface IActionSpecEditor<Spec extends IActionSpec>
{
   public Class<Spec> getActionSpecClass();
   public Component getEditorComponent();
   public void setActionSpec(Spec actionSpec);
   public Spec getActionSpec();
   public void checkEditorData() throws ActionConfigurationException;
}
