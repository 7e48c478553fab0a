/*
 * Edits a report's properties in a three-tab dialog: general runtime info with the spec's resource
 * path, a structure editor taken from the editor registry, and the source report references.
 * setReport fills every tab, picks an editor for the report spec and replays the first source
 * report's spec and state query into a custom editor. A container listener on the structure page
 * and the tabbed pane's selection model keep elementSpec in step with the editor when its
 * component leaves the page, so getElementSpec and the OK check still see the edits. OK runs a
 * spec check and keeps the dialog open while corrections are offered.
 */
package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.framework.RPTVTreeStyleReferencesPanel;
import com.zalrizo.report.view.util.RPTVRuntimeInfoPanel;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VNonEditableTextField;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Dialog in which all properties of a report can be 
 * edited and viewed and its structure could be changed 
 * (if a part of the structure is open for re-editing).
 */
public class RPTVReportPropertiesEditorDialog extends VAbstractOKCancelContainerDialog {
  private static final long serialVersionUID = 1L;
 
  /**
   * Creates the dialog.
   */
  public RPTVReportPropertiesEditorDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }
  
  /**
   * Tab order must match GENERAL_TAB (0) and STRUCTURE_TAB (1), which are used as indices
   * everywhere else.
   */
  protected Component createContentComponent() {
    JTabbedPane tabbedPane = createTabbedPane();
    generalPanel = createGeneralPanel();
    tabbedPane.addTab("General", generalPanel);
    structurePanel = createEmptyPage();
    tabbedPane.addTab("Structure", structurePanel);
    referencesPanel = createReferencesPanel();
    tabbedPane.addTab("Sources", referencesPanel);
    return tabbedPane;
  }

  protected JTabbedPane createTabbedPane() {
    JTabbedPane tabbedPane = new JTabbedPane();
    
    tabbedPane.setModel(new DefaultSingleSelectionModel() {

      private static final long serialVersionUID = 1L;

      // Leaving the Structure tab copies the editor's current spec into elementSpec. Entering it
      // after the editor component was taken off the page reinstalls that copy and replays the
      // stored source spec and query. With no editor both steps are skipped.
      public void setSelectedIndex(int index) {
        if (elementEditor != null) {
          if (getSelectedIndex() == STRUCTURE_TAB)
            elementSpec = elementEditor.getElementSpec();
          else if (index == STRUCTURE_TAB && editorRemoved) {
            setElementSpec(elementSpec);
            reapplySourceReport();
          }
        }
        super.setSelectedIndex(index);
      }
      
    });
    
    return tabbedPane;
  }
  
  protected RPTVRuntimeInfoPanel createGeneralPanel() {
    RPTVRuntimeInfoPanel panel = new GeneralInfoPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return panel;
  }
  
  protected JPanel createEmptyPage() {
    JPanel panel = new JPanel(new BorderLayout()); 
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Sets editorRemoved when the current editor component leaves this page, including through
    // removeAll in dispose, and clears it when that component is added back.
    panel.addContainerListener(new ContainerListener() {

      public void componentRemoved(ContainerEvent e) {
        // The field is cleared so that setEditorComponent re-adds the component next time, even if
        // the registry hands back the same instance.
        if (e.getChild() == editorComponent) {
          editorRemoved = true;
          editorComponent = null;
        }
      }

      public void componentAdded(ContainerEvent e) {
        if (e.getChild() == editorComponent)
          editorRemoved = false;
      }
      
    });
    return panel;    
  }
  
  protected RPTVTreeStyleReferencesPanel createReferencesPanel() {
    RPTVTreeStyleReferencesPanel panel = new RPTVTreeStyleReferencesPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return panel;
  }
  
  protected void makeDefaultSize() {
    setSize(800, 600);
  }
  
  protected Dimension getPreferredMinimumSize() {
    return new Dimension(900, 600);
  }
  
  public void setShowStructure(boolean show) {
    showStructure = show;
    if (showStructure && getTabbedPane().isEnabledAt(STRUCTURE_TAB))
      getTabbedPane().setSelectedIndex(STRUCTURE_TAB);
  }
  
  public boolean isShowStructure() {
    return showStructure;
  }
  
  public void setReport(IRPTReport report) {
    // Stays true unless the spec is null, has no registered editor, or an access error occurs;
    // then the Structure tab is disabled and General is selected.
    boolean editAvailable = true;
    try {
      generalPanel.setRuntimeInfo(report.getRuntimeInfo());
      structureEditable = RPTVUtilityFunctions.canEditReportStructure(report);
      // Re-enabled first because an earlier call on this dialog may have disabled it.
      getTabbedPane().setEnabledAt(STRUCTURE_TAB, true);
      IRPTElementSpec elementSpec_ = report.getSpec();
      editAvailable = elementSpec_ != null && RPTElementSpecEditorRegistry
        .getInstance().isElementEditorRegisteredFor(elementSpec_.getClass());
      setElementSpec(elementSpec_);
      applySourceReport(report);
    } catch (RPTAccessException e) {
      JOptionPane.showMessageDialog(this, 
          e.getMessage(), "Access Error", JOptionPane.ERROR_MESSAGE);
      GlobalSystem.getLogFacility().error().write(e);
      editAvailable = false;
    }
      
    if (!editAvailable) {
      getTabbedPane().setSelectedIndex(GENERAL_TAB);
      getTabbedPane().setEnabledAt(STRUCTURE_TAB, false);
    } else if (showStructure)
      getTabbedPane().setSelectedIndex(STRUCTURE_TAB);
    
    try {
      reportAttachable = RPTVUtilityFunctions.canAttachReport(report);
      // Fixed references are kept only when the report can't be attached; otherwise
      // getSourceReportReferences reads the editable panel instead.
      sourceReferences = 
        !reportAttachable ? report.getRuntimeInfo().getSourceReportReferences() :
          null;
      referencesPanel.setReportReferences(
        report.getRuntimeInfo().getSourceReportReferences());
      referencesPanel.setEditable(reportAttachable);
    } catch (RPTAccessException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), 
          "Access Error", JOptionPane.ERROR_MESSAGE);
      GlobalSystem.getLogFacility().error().write(e);
    }
  }
  
  protected void setElementSpec(IRPTElementSpec elementSpec_) {
    this.elementSpec = elementSpec_;
    // A null spec or an unregistered spec class leaves no editor, so setEditorComponent(null)
    // empties the structure page.
    elementEditor = elementSpec_ != null ? 
        RPTElementSpecEditorRegistry.getInstance().getElementEditor(
        elementSpec_.getClass()) : null;
    setEditorComponent(elementEditor != null ? 
        elementEditor.getEditorComponent(elementSpec_, structureEditable) :
          null);
    if (generalPanel instanceof GeneralInfoPanel) {
      Object resourcePathValue = null;
      // Only report specs carry the "originalResource" meta value; any other spec shows the
      // panel's unknown-path text.
      if (elementSpec instanceof IRPTReportSpec)
        resourcePathValue = 
          ((IRPTReportSpec)elementSpec).getMetaValue("originalResource");
      ((GeneralInfoPanel)generalPanel).setResourceFilePath(
          resourcePathValue != null ? resourcePathValue.toString() : null);
    }
  }
  
  protected void setEditorComponent(Component editorComponent_) {
    // Identity check avoids rebuilding the page for the same component. The field is set before
    // removeAll, so the old component's removal event doesn't match and editorRemoved stays
    // unchanged, while the add event for the new one clears it.
    if (this.editorComponent != editorComponent_) {
      this.editorComponent = editorComponent_;
      structurePanel.removeAll();
      if (editorComponent != null)
        structurePanel.add(editorComponent);
    }
  }

  private void reapplySourceReport() {
    updateForSourceReport(sourceSpec, sourceStateQuery);
  }
  
  /**
   * Stores the spec and query so reapplySourceReport can replay them after the editor is
   * reinstalled or given a corrected spec.
   */
  protected void updateForSourceReport(IRPTReportSpec spec, IRPTStateQuery value) {
    if (elementEditor instanceof IRPTCustomElementSpecEditor)
      ((IRPTCustomElementSpecEditor)elementEditor).
          updateForSourceSpec(spec, value, true);
    sourceSpec = spec;
    sourceStateQuery = value;    
  }

  private void applySourceReport(IRPTReport report) {
    // Only the first source reference is used; with none, a failed lookup or an access error, the
    // editor is updated with null spec and query.
    boolean theOnlyReport = true;
    IRPTReportReference[] sourceReferences_ = null;
    try {
      sourceReferences_ = report.getRuntimeInfo().getSourceReportReferences();
    } catch (RPTAccessException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
    if (sourceReferences_ != null && sourceReferences_.length > 0) {
      IRPTReport sourceReport_ = RPTUtilityFunctions.findReport(sourceReferences_[0]);
      if (sourceReport_ != null) {
        try {
          updateForSourceReport(
              (IRPTReportSpec)sourceReport_.getSpec(), sourceReferences_[0].getStateQuery());
          theOnlyReport = false;
        } catch (RPTAccessException e) {
          GlobalSystem.getLogFacility().error().write(e);
        }
      }
    }
    if (theOnlyReport)
      updateForSourceReport(null, null); 
  }
  
  public IRPTElementSpec getElementSpec() {
    // With the editor component off the page, the copy saved on tab change or dispose is returned
    // instead of asking the editor.
    return elementEditor != null ? 
        (editorRemoved ? elementSpec : elementEditor.getElementSpec()) :
          null;
  }
  
  public IRPTReportReference[] getSourceReportReferences() {
    return reportAttachable ? referencesPanel.getReportReferences() : 
      sourceReferences;
  }
  
  public void dispose() {
    // Copies the editor's spec before removeAll; the listener then sets editorRemoved, so
    // getElementSpec still returns the edits after disposal.
    if (elementEditor != null && !editorRemoved)
      elementSpec = elementEditor.getElementSpec();
    structurePanel.removeAll();
    super.dispose();
  }
  
  protected void okButtonActionPerformed(ActionEvent e) {
    try {
      IRPTElementSpec spec = getElementSpec();
      // A null result from the check means the spec passed. Otherwise the problems are shown, and
      // if the user accepts, the corrected spec is installed and the source replayed while the
      // dialog stays open. Only a passing spec reaches the base OK handling.
      IRPTSpecCorrectionResult checkResult = spec != null ? 
          RPTUtilityFunctions.checkAndCorrectSpec(spec) : null;
      if (checkResult != null) {
        if (RPTVUtilityFunctions.showSpecCorrectionResult(VUtilityFunctions.getParentFrame(this), 
            "Report has structure error(s)", 
            "Report Structure Error", 
            checkResult.getProblems())) {
          setElementSpec(checkResult.getCorrectedSpec());
          reapplySourceReport();
        }
      } else
        super.okButtonActionPerformed(e);
    } catch (RPTSpecCorrectionException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", 
          JOptionPane.ERROR_MESSAGE);
    }
  }
  
  protected JTabbedPane getTabbedPane() {
    // The content component is the tabbed pane built by createContentComponent, so this cast
    // holds.
    return (JTabbedPane)getContentComponent();
  }
  
  protected void saveSizeImpl(String sizeKey) {
    super.saveSizeImpl(sizeKey);
    // The references panel's history is stored and restored under the same key as the dialog size.
    referencesPanel.storeToHistory(sizeKey);
  }
  
  protected void restoreSizeImpl(String sizeKey) {
    super.restoreSizeImpl(sizeKey);
    referencesPanel.restoreFromHistory(sizeKey);
  }
  
  protected String getStorableKey() {
    // Static, so every instance shares one storage key.
    return storableKey;
  }
  
  /**
   * Runtime info panel with an extra row showing the report's resource file path.
   */
  protected static class GeneralInfoPanel extends RPTVRuntimeInfoPanel {
    
    private static final long serialVersionUID = 1L;
    
    protected JLabel resourceFileLabel_;
    protected JTextField resourceFileField_;
    
    private static final String UNKNOWN_RESOURCE_PATH = "<unknown>";
    
    public GeneralInfoPanel() {
    }

    protected JPanel createGeneralPanel() {
      resourceFileLabel_ = new JLabel("Resource path:");
      resourceFileField_ = new VNonEditableTextField(VNonEditableTextField.Style.BORDERLESS);
      resourceFileField_.setOpaque(false);
      // The label and field exist before the base panel is built and the row is appended.
      JPanel generalPanel = super.createGeneralPanel();
      JPanel resourceFilePanel = new JPanel(new GridBagLayout());
      resourceFilePanel.add(resourceFileLabel_, new GridBagConstraints(0, 0, 1, 1, 
          0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(5, 10, 5, 5), 0, 0));
      resourceFilePanel.add(resourceFileField_, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 
          1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
          new Insets(5, 0, 5, 10), 0, 0));
      // Relative gridy puts the row below the base rows, and weighty 1.0 gives it the spare
      // vertical space.
      generalPanel.add(resourceFilePanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 
          1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
          new Insets(0, 0, 0, 0), 0, 0));
      return generalPanel;
    }
    
    public void setResourceFilePath(String path) {
      // Null or empty paths show the "<unknown>" placeholder.
      resourceFileField_.setText(path != null && path.length() > 0 ? path :
        UNKNOWN_RESOURCE_PATH);
    }
    
  }
  
  private static final int GENERAL_TAB = 0;
  private static final int STRUCTURE_TAB = 1;
  private static final int SOURCES_TAB = 2;
  
  private static String storableKey = "report_properties_dialog";
  
  /**
   * Current component on the structure page; null once it has been removed from the page.
   */
  private Component editorComponent;
  
  private IRPTElementSpecEditor elementEditor;
  /**
   * Last spec installed or copied from the editor; read when the editor component is off the page.
   */
  private IRPTElementSpec elementSpec;
  /**
   * Passed to the editor when its component is created, set from canEditReportStructure in
   * setReport.
   */
  private boolean structureEditable;
  private boolean reportAttachable;
  
  private RPTVRuntimeInfoPanel generalPanel;
  private JPanel structurePanel;
  private RPTVTreeStyleReferencesPanel referencesPanel;
  
  private boolean editorRemoved;
  
  private boolean showStructure = false;
  
  /**
   * Source spec and state query last passed to the custom editor, kept for replay.
   */
  private IRPTReportSpec sourceSpec;
  
  private IRPTStateQuery sourceStateQuery;
  
  /**
   * References captured in setReport when the report can't be attached; otherwise null.
   */
  private IRPTReportReference sourceReferences[];
  
}
