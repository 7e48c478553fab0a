package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.mditree.view.IRPTCustomTreeFieldsProvider;
import com.zalrizo.report.mditree.view.RPTClientTreeInfo;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;

public class RPTTreeViewSpecEditable extends RPTTreeViewSpec {
  /**
   * Creates a new tree view spec, with properties equal to those of the argument.
   *
   * @param srcParameterSpec_ The source tree view specification.
   */
  public RPTTreeViewSpecEditable(RPTTreeViewSpec srcParameterSpec_) {
    super(srcParameterSpec_);
  }

  public void setViewName(String viewName_) {
    this.viewName_ = viewName_;
  }

  public void setTreeSpec(RPTTreeElementSpec treeSpec_) {
    // Rebuilds the info with the current custom fields provider, so the provider survives the spec
    // change; a non-null provider may make the info hold a customized copy of the spec.
    treeInfo_ = new RPTClientTreeInfo(treeSpec_, getCustomTreeFields());
  }

  public void setTreeSpecWithCorrection(RPTTreeElementSpec treeSpec_) {
    RPTTreeElementSpec result = treeSpec_;
    try {
      // If correction throws, the spec given is used uncorrected.
      result = (RPTTreeElementSpec) treeSpec_.createValidSpec(1).getCorrectedSpec();
    } catch (RPTSpecCorrectionException error_) {
      // correction failed, leave the spec as is
    }
    // The one-argument constructor takes the provider only from the spec's own customizer, so the
    // current provider is not carried over as it is in setTreeSpec.
    treeInfo_ = new RPTClientTreeInfo(result);
  }

  public void setCustomTreeFields(IRPTCustomTreeFieldsProvider customTreeFields_) {
    // Keeps the current tree spec and swaps only the provider; with a non-null provider the spec
    // is re-customized for it.
    treeInfo_ = new RPTClientTreeInfo(getTreeSpec(), customTreeFields_);
  }

  public void setPanelSettings(IRPTTreePanelSettings panelSettings_) {
    this.panelSettings_ = panelSettings_;
  }

  /**
   * Sets the new value for source report references.
   *
   * @param reportReferences_ New source report references.
   */
  public void setSourceReportReferences(IRPTReportReference[] reportReferences_) {
    this.reportReferences_ = reportReferences_;
  }

  /**
   * Sets the new value for unavailable source report references.
   *
   * @param unavailableReportReferences_ New unavailable source report references.
   */
  public void setUnavailableSourceReportReferences(IRPTReportReference[] unavailableReportReferences_) {
    this.unavailableReportReferences_ = unavailableReportReferences_;
  }

  public RPTTreeViewSpec getEditedSpec() {
    // Builds a plain RPTTreeViewSpec from the current state of this editable.
    return new RPTTreeViewSpec(this);
  }

  /**
   * Sets the new Alert Specs.
   *
   * @param alertSpecs_ The new alert specs.
   */
  public void setAlertSpecs(RPTAlertSpec[] alertSpecs_) {
    this.alertSpecs_ = alertSpecs_;
    // The flag described the previous array, so it is cleared and the new alert specs are
    // preprocessed again.
    this.alertSpecsPreprocessed_ = false;
  }

  /**
   * Sets the new value for menu config.
   *
   * @param menuConfigProvider_ The new menu configuration.
   */
  public void setMenuConfig(IRPTMenuConfigProvider menuConfigProvider_) {
    this.menuConfigProvider_ = menuConfigProvider_;
  }

  /**
   * Every property is copied from the given spec; configurable actions go through their setter
   * rather than a field.
   */
  public void setEditedSpec(RPTTreeViewSpec editedSpec_) {
    viewName_ = editedSpec_.getViewName();
    viewHeaderSettings_ = editedSpec_.getViewHeaderSettings();
    treeInfo_ = editedSpec_.getClientTreeInfo();
    reportReferences_ = editedSpec_.getSourceReportReferences();
    unavailableReportReferences_ = editedSpec_.getUnavailableSourceReportReferences();
    panelSettings_ = editedSpec_.getPanelSettings();
    alertSpecs_ = editedSpec_.getAlertSpecs();
    alertSpecsPreprocessed_ = false;
    menuConfigProvider_ = editedSpec_.getMenuConfigProvider();
    live_ = editedSpec_.isViewLive();
    viewCloseMode_ = editedSpec_.getViewCloseMode();
    resourceFilePath_ = editedSpec_.getResourceFilePath();
    viewIncludeName_ = editedSpec_.getViewIncludeName();
    includeContext_ = editedSpec_.isIncludeContext();
    setConfigurableActionsSpec(editedSpec_.getConfigurableActionsSpec());
  }

}
