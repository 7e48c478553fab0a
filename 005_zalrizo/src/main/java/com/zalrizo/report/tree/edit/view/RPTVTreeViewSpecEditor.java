/*
 * Supplies the Swing editor for tree view specs and hands every operation to a single
 * RPTVTreeViewSpecEditorPanel. The base class's getEditorComponent() returns that panel, and
 * createEditorComponent builds it. Every cast here relies on that factory returning this panel
 * type.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.tree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

public class RPTVTreeViewSpecEditor extends RPTAbstractViewSpecEditor
{
  public Class getViewSpecClass()
  {
    return RPTTreeViewSpec.class;
  }

  public Component getEditorComponent(IRPTViewSpec viewSpec, IRPTEditorActivationParameters eap)
  {
    // The panel is prepared with the incoming spec and activation parameters before it is
    // returned, so the caller gets a component that already shows this spec.
    RPTVTreeViewSpecEditorPanel editorPanel = (RPTVTreeViewSpecEditorPanel)getEditorComponent();
    editorPanel.prepareEditorComponent(viewSpec, eap);
    return editorPanel;
  }
  
  
  
  
  public void updateForReport(IRPTReportSpec reportSpec, IRPTReportReference[] sourceReportReferences)
  {
    ((RPTVTreeViewSpecEditorPanel)getEditorComponent()).updateForReport(reportSpec, sourceReportReferences);
  }

  /**
   * The edited spec is read back from the panel's current state rather than from anything stored
   * in this class.
   */
  public IRPTViewSpec getViewSpec()
  {
    RPTVTreeViewSpecEditorPanel editorPanel = (RPTVTreeViewSpecEditorPanel)getEditorComponent();
    return editorPanel.getViewSpec();
  }

  protected Component createEditorComponent()
  {
    return new RPTVTreeViewSpecEditorPanel();
  }
}
