/*
 * Edits table view specifications by delegating every call to a single panel obtained from the
 * inherited getEditorComponent(). The panel is built by createEditorComponent below, and each
 * method casts it back to that panel type. Activation prepares the panel from a spec, report
 * updates are forwarded to it, and the edited spec is read back from it.
 */
package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.table.view.RPTTableViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

/**
 * <p>Implements an editor for a table view specification.</p>
 * 
 */
public class RPTVTableViewSpecEditor extends RPTAbstractViewSpecEditor
{
  /**
   * @see com.zalrizo.report.edit.view.IRPTViewSpecEditor#getViewSpecClass()
   */
  public Class getViewSpecClass()
  {
    return RPTTableViewSpec.class;
  }

  /**
   * @see com.zalrizo.report.edit.view.IRPTViewSpecEditor#getEditorComponent(com.zalrizo.report.view.IRPTViewSpec, com.zalrizo.report.edit.view.IRPTEditorActivationParameters)
   */
  public Component getEditorComponent(IRPTViewSpec spec,
      IRPTEditorActivationParameters params)
  {
    // A null spec is let through to the panel; any spec other than a table spec is rejected.
    if (spec != null && !(spec instanceof RPTTableViewSpec))
      throw new IllegalArgumentException(
          "Specification should be instance of " + getViewSpecClass().getName() + ".");

    // The cast relies on createEditorComponent returning this panel type.
    RPTVTableViewSpecEditorPanel panel = (RPTVTableViewSpecEditorPanel)getEditorComponent();

    panel.prepareEditorComponent(spec, params);

    return panel;
  }

  /**
   * @see com.zalrizo.report.edit.view.IRPTViewSpecEditor#updateForReport(com.zalrizo.report.IRPTReportSpec, com.zalrizo.report.IRPTReportReference[])
   */
  public void updateForReport(IRPTReportSpec reportSpec, IRPTReportReference[] facadeReferences)
  {
    RPTVTableViewSpecEditorPanel panel = (RPTVTableViewSpecEditorPanel)getEditorComponent();

    panel.updateForReport(reportSpec, facadeReferences);
  }

  /**
   * @see com.zalrizo.report.edit.view.IRPTViewSpecEditor#getViewSpec()
   */
  public IRPTViewSpec getViewSpec()
  {
    RPTVTableViewSpecEditorPanel panel = (RPTVTableViewSpecEditorPanel)getEditorComponent();

    // Returns the panel's current state, including the user's edits.
    return panel.getViewSpec();
  }

  /**
   * @see com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor#createEditorComponent()
   */
  @Override
  protected Component createEditorComponent()
  {
    // Must remain this panel type, or the casts above fail with ClassCastException.
    return new RPTVTableViewSpecEditorPanel();
  }
}
