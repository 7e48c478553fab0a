/*
 * Table spec editor panel specialised for back summary views: it selects sub-view creators from
 * the back summary registry and builds RPTBackSummaryTableViewSpec results. It resolves table
 * metadata through MetaDataRegistry. setViewSpec stores the source view name of the incoming spec
 * in a field, and createViewSpec later reads it, so a spec edited and then rebuilt keeps its
 * source view.
 */
package com.zalrizo.report.mditable.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.mditable.view.RPTBackSummarySubViewCreatorRegistry;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBackSummaryTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

public class RPTVBackSummaryTableViewSpecEditorPanel extends RPTVBaseTableViewSpecEditorPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Remembered from the last spec passed to setViewSpec; null for a new spec or one of another
   * class.
   */
  private String sourceViewName;
  
  protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
    return RPTBackSummarySubViewCreatorRegistry.getInstance();
  }
  
  protected Class getViewSpecClass() {
    return RPTBackSummaryTableViewSpec.class;
  }
  
  /**
   * A known id yields that table's fields. An id that is not registered yields an empty
   * BaseFieldsMetaData rather than null, and a null id falls back to the registry's default table.
   */
  protected IFieldsMetaData getFieldsMetaData(Object metaDataId) {
    IFieldsMetaData fieldsMetaData;
    if (metaDataId != null) {
      IRPTTableMetaData table = (IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(metaDataId);
      fieldsMetaData = (table != null ? table.getFieldsMetaData() : new BaseFieldsMetaData());
    } else {
      IRPTTableMetaData table = (IRPTTableMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class);
      fieldsMetaData = table.getFieldsMetaData();
    }
    return fieldsMetaData;
  }
  
  /**
   * Needs a default IRPTTableMetaData to be registered; with none, table is null and the call
   * fails.
   */
  protected Object getDefaultMetaDataId() {
    IRPTTableMetaData table = (IRPTTableMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class);
    return table.getIdentifier();
  }
  
  /**
   * Returns one identifier per registered table, in the order the registry returns them; the cast
   * needs the registry to return an IRPTTableMetaData[] array.
   */
  protected Object[] getMetaDataIds() {
    IRPTTableMetaData tables[] = (IRPTTableMetaData[])MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTTableMetaData.class);
    Object ids[] = new Object[tables.length];
    for (int i = 0, n = ids.length; i < n; i++) {
      ids[i] = tables[i].getIdentifier();
    }
    return ids;
  }

 
  
  public void setViewSpec(RPTBaseTableViewSpec viewSpec, IRPTEditorActivationParameters params) {
    // Set before the base call so the field already holds the new spec's source view while the
    // base class sets up the editor.
    sourceViewName = ((viewSpec instanceof RPTBackSummaryTableViewSpec) ? ((RPTBackSummaryTableViewSpec)viewSpec).getSourceViewName() : null);
    super.setViewSpec(viewSpec,params);
     
  }
  
  protected IRPTViewSpec createViewSpec(String name, IRPTClientTableInfo clientTableInfo, 
      IRPTTableSubViewSettings subViewSettings, IRPTTableViewEditingSettings editingSettings, 
      RPTAlertSpec alertSpecs[], RPTLogSettings logSettings,  IRPTMenuConfigProvider menuConfigProvider,
      IRPTReportReference[] references, IRPTReportReference[] userReferences, boolean allInteractive) {
    
     // The spec keeps only the name, the current metadata identifier, the sub-view settings, the
     // menu configuration and the stored source view name.
     return new RPTBackSummaryTableViewSpec(name, getMetaDataIdentifier(),subViewSettings,menuConfigProvider,sourceViewName);
  } 
  
}
