package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.chainreport.edit.view.RPTVTabbedReportEditorPanel;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for viewing a specification of a structure.
 */
public class RPTVReportStructureViewerDialog extends VDialog {
  
  private static final long serialVersionUID = 1L;
  
  // Dialog's components:
  private RPTVTabbedReportEditorPanel editorPanel;
  private JButton closeButton;

  /**
   * Creates the dialog.
   * 
   * @param owner a Frame from which the dialog is displayed.
   * @param title the dialog's title.
   * @param modal the dialog's modality.
   */
  public RPTVReportStructureViewerDialog(Frame owner, String title, 
      boolean modal) {
    super(owner, title, modal);
    prepare();
  }
  
  /**
   * This runs from the constructor. createStructureEditor overrides must return an editor whose
   * component is an RPTVTabbedReportEditorPanel, or the cast fails.
   */
  protected void prepare() {
    getContentPane().setLayout(new BorderLayout());
    // editor panel:
    editorPanel = (RPTVTabbedReportEditorPanel)createStructureEditor()
      .getEditorComponent();
    editorPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
    // close button:
    closeButton = createCloseButton();
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(closeButton);
    getContentPane().add(editorPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // Registering the close button as the cancel button gives it the same effect as cancelling the
    // dialog.
    setCancelButton(closeButton);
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
    // This goes straight to the panel, so TabbedReportEditor's type check is not applied.
    editorPanel.setElementSpec(spec);
  }
  
  /** 
   * This method performs construction of a <b>TabbedReportEditor</b>
   * for editing a specification.
   * 
   * @return a TabbedReportEditor to be used for editing the structure.
   */
  protected TabbedReportEditor createStructureEditor() {
    return new TabbedReportEditor();
  }
  
  /**
   * This method performs construction of a "Close"
   * button for the dialog.
   * 
   * @return a button for closing ("canceling") the dialog.
   */
  protected JButton createCloseButton() {
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The result is recorded before hiding, so it is already set when a modal show returns.
        modalResult_ = 1;
        // Hide dialog:
        setVisible(false);
      }
    });
    return closeButton;
  }
  
  /**
   * The editor for a tabbed chain report specification.
   */
  protected static class TabbedReportEditor extends RPTAbstractElementSpecEditor {
    
    public TabbedReportEditor() {
    }
    
    public Class getElementSpecClass() {
      return RPTChainReportSpec.class;
    }
    
    /**
     * Null is accepted. Any spec that is not an RPTChainReportSpec is rejected.
     */
    public void setElementSpec(IRPTElementSpec elementSpec) {
      if (elementSpec != null && !(elementSpec instanceof RPTChainReportSpec))
        throw new IllegalArgumentException(
            "Specification must be instance of " + getElementSpecClass());
      ((RPTVTabbedReportEditorPanel)getEditorComponent())
        .setElementSpec(elementSpec);
    }
    
    public IRPTElementSpec getElementSpec() {
      return ((RPTVTabbedReportEditorPanel)getEditorComponent())
        .getElementSpec();
    }
    
    /**
     * This prepares and returns the same panel instance each time, set up with the given spec and
     * editable flag.
     */
    public Component getEditorComponent(IRPTElementSpec elementSpec, boolean editable) {
      RPTVTabbedReportEditorPanel editorComponent =
        (RPTVTabbedReportEditorPanel)getEditorComponent();
      editorComponent.prepareEditorComponent(elementSpec, editable);
      return editorComponent;
    }
    
    public Component getEditorComponent() {
      return (RPTVTabbedReportEditorPanel)super.getEditorComponent();
    }
    
    protected Component createEditorComponent() {
      return new RPTVTabbedReportEditorPanel(this);
    }
    
    /**
     * Editability can be set only through getEditorComponent(spec, editable), so this always
     * throws.
     */
    protected void alterEditableMode(boolean editable) {
      throw new UnsupportedOperationException("For this type of editor the" +
      		" editing mode can be set only with getEditorComponent() call");
    }
    
  }
  
}
