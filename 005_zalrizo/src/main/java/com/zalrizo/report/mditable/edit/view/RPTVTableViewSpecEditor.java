/*
 * Editor for standard table view specs that gives the shared table editor panel the caller's
 * activation parameters unchanged, without disabling any pages.
 */
package com.zalrizo.report.mditable.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;

import java.awt.Component;

public class RPTVTableViewSpecEditor extends RPTAbstractViewSpecEditor {

  public Class<? extends RPTBaseTableViewSpec> getViewSpecClass() {
    return RPTTableViewSpec.class;
  }

  /**
   * Accepts null or any RPTBaseTableViewSpec, which is wider than the RPTTableViewSpec class named
   * in the error message.
   */
  public Component getEditorComponent(IRPTViewSpec forViewSpec, IRPTEditorActivationParameters activationParameters) {
    if (forViewSpec != null && !(forViewSpec instanceof RPTBaseTableViewSpec)) {
      throw new IllegalArgumentException("Specification should be instance of " + getViewSpecClass().getName() + ".");
    }
    // The cast holds because createEditorComponent returns an RPTVTableViewSpecEditorPanel.
    RPTVTableViewSpecEditorPanel nested = (RPTVTableViewSpecEditorPanel)getEditorComponent();
    nested.prepareEditorComponent(forViewSpec, activationParameters);
    return nested;
  }
  
  public void updateForReport(IRPTReportSpec reportSpec,IRPTReportReference[] references) {
    ((RPTVTableViewSpecEditorPanel)getEditorComponent()).updateForReport(reportSpec,references);
  }

  public IRPTViewSpec getViewSpec() {
    return ((RPTVTableViewSpecEditorPanel)getEditorComponent()).getViewSpec();
  }
  
  protected Component createEditorComponent() {
    return new RPTVTableViewSpecEditorPanel();
  }

}
