package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.view.action.IActionSpec;

import java.awt.Frame;

/**
 * Interface for filling and registering actions to wizard, m.b. based on action type.
 */
public interface IActionWizardPagesFiller
{
  /**
   * Returning false makes findAppropriateWizard return null, so callers use the generic wizard
   * instead.
   */
  boolean isAcceptableActionSpec(IActionSpec spec);
  VAbstractActionWizardDialog createDialog(Frame parentFrame, String title, VAbstractActionWizardDialog.IActionWizardContext context);
}
