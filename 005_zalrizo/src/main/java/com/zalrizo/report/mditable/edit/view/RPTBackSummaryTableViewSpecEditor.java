/*
 * Editor for back summary table view specs that reuses the shared table spec editor panel with
 * most pages switched off.
 */
package com.zalrizo.report.mditable.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.RPTPageReference;
import com.zalrizo.report.view.util.mditable.RPTBackSummaryTableViewSpec;
import com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel;

import java.awt.Component;

public class RPTBackSummaryTableViewSpecEditor extends RPTAbstractViewSpecEditor {

  /**
   * Used by the base editor to match specs to this editor; getEditorComponent rejects other
   * non-null types.
   */
  public Class getViewSpecClass() {
    return RPTBackSummaryTableViewSpec.class;
  }

  public Component getEditorComponent(IRPTViewSpec forViewSpec,
      IRPTEditorActivationParameters activationParameters) {
    // A null spec is allowed, which the panel treats as editing a new spec; any non-null spec of
    // another class is refused.
    if (forViewSpec != null && !(forViewSpec instanceof RPTBackSummaryTableViewSpec)) {
      throw new IllegalArgumentException("Specification should be instance of " + 
          getViewSpecClass().getName() + ".");
    }
    // The no-argument getEditorComponent comes from the base class; the cast holds because
    // createEditorComponent returns an RPTVBackSummaryTableViewSpecEditorPanel.
    RPTVBaseTableViewSpecEditorPanel nested = (RPTVBaseTableViewSpecEditorPanel)getEditorComponent();
    // A new parameters object is built from the caller's, and the disabled pages are added to it
    // instead of to activationParameters.
    RPTEditorActivationParameters params = new RPTEditorActivationParameters(activationParameters); 
    params.addDisabledPage(RPTPageReference.createPageReference("Sources"));
    params.addDisabledPage(RPTPageReference.createPageReference("Alerts"));
    params.addDisabledPage(RPTPageReference.createPageReference("Custom Fields"));
    params.addDisabledPage(RPTPageReference.createPageReference("Structure"));
    params.addDisabledPage(RPTPageReference.createPageReference("Logging"));
    // Presentation pages use their own reference factory; Subgroup Summary uses the overload that
    // takes an extra false flag.
    params.addDisabledPage(RPTPageReference.createPresentationPageReference("Format"));
    params.addDisabledPage(RPTPageReference.createPresentationPageReference("Editing"));
    params.addDisabledPage(RPTPageReference.createPresentationPageReference("Info Panel"));
    params.addDisabledPage(RPTPageReference.createPresentationPageReference("Subgroup Summary", false));
    nested.prepareEditorComponent(forViewSpec, params);
    return nested;
  }

  public void updateForReport(IRPTReportSpec reportSpec,IRPTReportReference[] references) {
    ((RPTVBaseTableViewSpecEditorPanel)getEditorComponent()).updateForReport(reportSpec,references);
  }

  /**
   * Delegates to the panel, which builds the spec through its createViewSpec override.
   */
  public IRPTViewSpec getViewSpec() {
    return ((RPTVBaseTableViewSpecEditorPanel)getEditorComponent()).getViewSpec();
  }

  protected Component createEditorComponent() {
    return new RPTVBackSummaryTableViewSpecEditorPanel();
  }

}
