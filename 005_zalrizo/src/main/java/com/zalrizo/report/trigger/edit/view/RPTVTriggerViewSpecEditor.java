/*
 * Adapts the abstract view-spec editor to trigger view specifications by handing every operation
 * to one RPTVTriggerViewSpecEditorPanel. Each method casts the result of getEditorComponent() to
 * that panel type, so those casts rely on createEditorComponent returning it.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.trigger.view.RPTTriggerViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

public class RPTVTriggerViewSpecEditor extends RPTAbstractViewSpecEditor {

  public Class getViewSpecClass() {
    return RPTTriggerViewSpec.class;
  }

  public Component getEditorComponent(IRPTViewSpec viewSpec,
                                      IRPTEditorActivationParameters activationParameters) {
    // A null spec passes this check, and only a non-null spec of another type is rejected before
    // the panel is touched.
    if (viewSpec != null && !(viewSpec instanceof RPTTriggerViewSpec)) {
      throw new IllegalArgumentException("Specification should be instance of " + getViewSpecClass().getName() + ".");
    }
    RPTVTriggerViewSpecEditorPanel panel = (RPTVTriggerViewSpecEditorPanel) getEditorComponent();
    panel.prepareEditorComponent(viewSpec, activationParameters);
    return panel;
  }

  public void updateForReport(IRPTReportSpec spec, IRPTReportReference[] references) {
    ((RPTVTriggerViewSpecEditorPanel) getEditorComponent()).updateForReport(spec, references);
  }

  public IRPTViewSpec getViewSpec() {
    return ((RPTVTriggerViewSpecEditorPanel) getEditorComponent()).getViewSpec();
  }

  /**
   * The casts in the other methods depend on this concrete panel type.
   */
  protected Component createEditorComponent() {
    return new RPTVTriggerViewSpecEditorPanel();
  }
}
