/*
 * Connects the container view spec type to the panel that edits it. getEditorComponent checks the
 * spec's type, loads it into the panel and returns that panel. getViewSpec reads a newly built
 * spec back from the same panel, so edits made in the panel appear only through that call.
 */
package com.zalrizo.report.view.container.edit;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;

import java.awt.Component;

public class RPTVViewContainerViewSpecEditor extends RPTAbstractViewSpecEditor {

  @Override
  public Class getViewSpecClass() {
    return RPTViewContainerViewSpec.class;
  }

  @Override
  public Component getEditorComponent(IRPTViewSpec spec_, IRPTEditorActivationParameters editorActivationParameters_) {
    // A null spec passes this check and reaches the panel, which then clears its list.
    if (spec_ != null && !(spec_ instanceof RPTViewContainerViewSpec)) {
      throw new IllegalArgumentException("Specification should be instance of " + getViewSpecClass().getName() + ".");
    }
    // The cast expects the inherited component to be the panel that createEditorComponent builds.
    RPTVViewContainerViewSpecEditorPanel editor = (RPTVViewContainerViewSpecEditorPanel) getEditorComponent();
    editor.setViewSpec((RPTViewContainerViewSpec) spec_);
    return editor;
  }

  @Override
  public void updateForReport(IRPTReportSpec reportSpec_, IRPTReportReference[] reportReferences_) {
  }

  @Override
  public IRPTViewSpec getViewSpec() {
    return ((RPTVViewContainerViewSpecEditorPanel) getEditorComponent()).getViewSpec();
  }

  @Override
  protected Component createEditorComponent() {
    return new RPTVViewContainerViewSpecEditorPanel();
  }
}
