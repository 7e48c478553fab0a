/*
 * Edits tree view specs by handing the work to a tree selection panel obtained from the inherited
 * getEditorComponent(). That panel is prepared with a spec, updated for a report and then asked
 * for the edited spec, so each step sees the state left by the one before.
 */
package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

/**
 * A very basic UI editor for properties of {@link com.zalrizo.report.mditree.view.RPTTreeViewSpec} objects. The editing is delegated to a
 * tree selection panel.
 */
public class RPTTreeSelectionViewEditor extends RPTAbstractViewSpecEditor {
  /**
   * {@inheritDoc}
   */
  public Class getViewSpecClass() {
    return RPTTreeViewSpec.class;
  }

  /**
   * {@inheritDoc}
   */
  public Component getEditorComponent(IRPTViewSpec viewSpec_, IRPTEditorActivationParameters editorActivationParameters_) {
    // The cast holds only if the inherited component is the panel that createEditorComponent
    // builds; otherwise it throws ClassCastException.
    RPTVTreeSelectionViewEditorPanel result = (RPTVTreeSelectionViewEditorPanel) getEditorComponent();
    result.prepareEditorComponent(viewSpec_, editorActivationParameters_);
    return result;
  }

  public void updateForReport(IRPTReportSpec reportSpec_, IRPTReportReference[] reportReferences_) {
    ((RPTVTreeSelectionViewEditorPanel) getEditorComponent()).updateForReport(reportSpec_, reportReferences_);
  }

  /**
   * {@inheritDoc}
   */
  public IRPTViewSpec getViewSpec() {
    // The edited spec is read from the panel, as this editor stores none itself.
    return ((RPTVTreeSelectionViewEditorPanel) getEditorComponent()).getViewSpec();
  }

  protected Component createEditorComponent() {
    return new RPTVTreeSelectionViewEditorPanel();
  }
}
