/*
 * OK/Cancel dialog around a state query editor panel. The constructor tells the panel which report
 * spec its queries refer to, and the remaining methods pass the query and the editable flag
 * through to the panel.
 */
package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.framework.RPTVStateQueryEditorPanel;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.Component;
import java.awt.Frame;

public class RPTVStateQueryEditorDialog extends VAbstractOKCancelContainerDialog {
  
  private static final long serialVersionUID = 1L;
 
  /**
   * getContentComponent returns the panel built by createContentComponent, which is why each
   * method here casts it to that type.
   */
  public RPTVStateQueryEditorDialog(Frame owner_, String title_, boolean modal_, IRPTReportSpec specification_) {
    super(owner_, title_, modal_);
    ((RPTVStateQueryEditorPanel)getContentComponent()).updateForReport(specification_);
  }
  
  protected void makeDefaultSize() {
    setSize(700, 600);
  }
  
  /**
   * The spec from the constructor is applied first, so the query set here is edited against that
   * report.
   */
  public void setStateQuery(IRPTStateQuery stateQuery_) {
    ((RPTVStateQueryEditorPanel)getContentComponent()).setStateQuery(stateQuery_);
  }
  
  public IRPTStateQuery getStateQuery() {
    return ((RPTVStateQueryEditorPanel)getContentComponent()).getStateQuery();
  }

  public void setEditable(boolean vl) {
    ((RPTVStateQueryEditorPanel)getContentComponent()).setEditable(vl);
  }

  protected Component createContentComponent() {
    return new RPTVStateQueryEditorPanel();
  }
  
}
