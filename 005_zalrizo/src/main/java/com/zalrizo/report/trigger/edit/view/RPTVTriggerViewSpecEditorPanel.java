/*
 * Feeds the base tree editor panel the trigger view's level ids, field ids, field metadata and
 * default summary table, and converts between RPTTriggerViewSpec and the panel's state.
 * setViewSpec stores the incoming spec, or a new default one when given null, and loads its panel
 * settings before the base class sees the spec. getViewSpec builds a new spec from the panel's
 * current values and does not change the stored one.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.trigger.view.RPTTriggerSummaryMetaDataTable;
import com.zalrizo.report.trigger.view.RPTTriggerViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.tree.edit.RPTVBaseTreeViewSpecEditorPanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

public class RPTVTriggerViewSpecEditorPanel extends RPTVBaseTreeViewSpecEditorPanel {

  /**
   * Holds the last trigger spec accepted by setViewSpec, or the default built for null;
   * getViewSpec never writes to it.
   */
  protected RPTTriggerViewSpec originalViewSpec_;

  protected String[] getTreeSpecLevelIds() {
    return RPTTriggerViewSpec.getLevelNames();
  }

  protected String[][] getTreeSpecFieldIds() {
    return RPTTriggerViewSpec.getFieldNames();
  }

  protected IFieldsMetaData getFieldsMetaData() {
    return RPTTriggerViewSpec.getFieldsMetaData();
  }

  protected String getMetaDataIdentifier() {
    return "Table fields metadata for trigger view";
  }

  protected ISummaryMetaDataTable getDefaultSummaryMetaDataTable() {
    return RPTTriggerSummaryMetaDataTable.getInstance();
  }

  protected void setViewSpec(IRPTViewSpec viewSpec) {
    if (viewSpec instanceof RPTTriggerViewSpec) {
      originalViewSpec_ = (RPTTriggerViewSpec) viewSpec;
    }
    else if (viewSpec != null) {
      // A non-null spec of another type is ignored, leaving the stored spec, the panel settings
      // and the base class state unchanged.
      return;
    }
    else {
      originalViewSpec_ = new RPTTriggerViewSpec();
    }
    setPanelSettings(originalViewSpec_.getPanelSettings());
    // For a null input the base class still receives null, while the panel settings come from the
    // default spec made above.
    super.setViewSpec(viewSpec);
  }

  protected Class getViewSpecClass() {
    return RPTTriggerViewSpec.class;
  }

  public IRPTViewSpec getViewSpec() {
    return new RPTTriggerViewSpec(getViewName(), getPanelSettings(), getSourceReferences(), unavailableReportReferences_);
  }
}
