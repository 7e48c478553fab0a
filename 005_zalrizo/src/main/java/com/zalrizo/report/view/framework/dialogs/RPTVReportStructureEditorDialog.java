package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for editing a specification of a structure.
 */
public class RPTVReportStructureEditorDialog extends VAbstractOKCancelContainerDialog {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the dialog.
   * 
   * @param owner - a Frame from which the dialog is displayed.
   * @param title - the dialog's title.
   * @param modal - the dialog's modality.
   */
  public RPTVReportStructureEditorDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }
  
  protected Component createContentComponent() {
    return createEditorPanel();
  }
  
  protected void makeDefaultSize() {
    setSize(800, 600);
  }
  
  /**
   * Displays a structure specification in the dialog.
   * 
   * @param spec the specification to be displayed.
   */
  public void setElementSpec(IRPTElementSpec spec) {
    // spec must not be null, because its class selects the editor. When no editor is registered
    // for the class, the panel is left empty.
    elementEditor = RPTElementSpecEditorRegistry.getInstance()
      .getElementEditor(spec.getClass());
    setEditorComponent(elementEditor != null ? 
        elementEditor.getEditorComponent(spec, true) : null);
  }
  
  
  /**
   * Nothing happens when the same component is passed again. The content panel uses a BorderLayout
   * from createEditorPanel, so the editor fills the center.
   */
  protected void setEditorComponent(Component editorComponent_) {
    if (this.editorComponent_ != editorComponent_) { 
      ((JPanel)getContentComponent()).removeAll();
      if (editorComponent_ != null)
        ((JPanel)getContentComponent()).add(editorComponent_, BorderLayout.CENTER);
      this.editorComponent_ = editorComponent_;
    }
  }
  
  /**
   * Returns the edited specification.
   * 
   * @return the specification of a report structure
   * for which changes have been made in the dialog.
   */
  public IRPTElementSpec getElementSpec() {
    // This reads the editor's current state, not the spec that was passed in. It returns null when
    // no editor is registered.
    return elementEditor != null ? elementEditor.getElementSpec() : null;
  }
  
  protected JPanel createEditorPanel() {
    return new JPanel(new BorderLayout()); 
  }
  
  /**
   * When problems are found and the user accepts the correction, the corrected spec replaces the
   * editor contents and the dialog stays open for another OK.
   */
  protected void okButtonActionPerformed(ActionEvent e) {
    try {
      IRPTSpecCorrectionResult checkResult = 
        RPTUtilityFunctions.checkAndCorrectSpec(getElementSpec());
      if (checkResult != null) {
        if (RPTVUtilityFunctions.showSpecCorrectionResult(VUtilityFunctions.getParentFrame(this), 
            "Report has structure error(s)", 
            "Report Structure Error", 
            checkResult.getProblems())) 
          setElementSpec(checkResult.getCorrectedSpec());
      } else
        super.okButtonActionPerformed(e);
    } catch (RPTSpecCorrectionException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", 
          JOptionPane.ERROR_MESSAGE);
    }
  }
  
  protected Component editorComponent_;
  
  private IRPTElementSpecEditor elementEditor;
  
}
