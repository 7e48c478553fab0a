/*
 * Table spec editor panel for standard table views. It selects sub-view creators from the standard
 * registry, resolves table metadata through MetaDataRegistry and builds RPTTableViewSpec results
 * from every setting the base panel collects. It also gives each sub-view editor initialisation
 * data. When a sub-view has info panel settings tied to a metadata id, the info panel's field list
 * and renderer settings key are read from that metadata at the time they are requested.
 */
package com.zalrizo.report.mditable.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.mditable.view.RPTTableSubViewCreatorRegistry;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.edit.RPTVBaseTableViewSpecEditorPanel;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.util.LinkedList;
import java.util.List;

public class RPTVTableViewSpecEditorPanel extends RPTVBaseTableViewSpecEditorPanel {
 
  private static final long serialVersionUID = 1L;

  protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
    return RPTTableSubViewCreatorRegistry.getInstance();
  }
  
  protected Class getViewSpecClass() {
    return RPTTableViewSpec.class;
  }
  
  /**
   * Same lookup as the back summary panel: a registered id gives its table's fields, an
   * unregistered id gives an empty BaseFieldsMetaData, and null gives the default table's fields.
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

  protected IRPTViewSpec createViewSpec(String name, IRPTClientTableInfo info,
      IRPTTableSubViewSettings settings, IRPTTableViewEditingSettings editingSettings, RPTAlertSpec[] alerts,
      RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfigProvider,
      IRPTReportReference[] references, IRPTReportReference[] userReferences, boolean allInteractive) {
    // Unlike the back summary panel, every collected setting, including alerts, logging,
    // references and the interactivity flag, is carried into the spec.
    return new RPTTableViewSpec(name, info, settings, editingSettings, alerts, logSettings, menuConfigProvider, references, userReferences, allInteractive);
  }
  
  protected Object getDefaultMetaDataId() {
    IRPTTableMetaData table = (IRPTTableMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class);
    return table.getIdentifier();
  }
  
  /**
   * One identifier per registered table, in the registry's order.
   */
  protected Object[] getMetaDataIds() {
    IRPTTableMetaData tables[] = (IRPTTableMetaData[])MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTTableMetaData.class);
    Object ids[] = new Object[tables.length];
    for (int i = 0, n = ids.length; i < n; i++) {
      ids[i] = tables[i].getIdentifier();
    }
    return ids;
  }
  
  /**
   * Called by the base panel for each sub-view; the returned object may also carry info panel
   * parameters.
   */
  protected IRPTTableSubViewEditor.IEditorInitializationParameters createSubEditorInitializationData(final IRPTTableSubViewSettings settings) {
    return new TableSubEditorInitializationData(settings);
  }
    
  /**
   * Adds info panel parameters to the base initialisation data, keyed by the sub-view name.
   */
  protected class TableSubEditorInitializationData extends RPTVBaseTableViewSpecEditorPanel.SubEditorInitializationData {
    private IRPTTableSubViewEditor.IInfoPanelInitializationParameters infoPanelParameters;
    
    /**
     * infoPanelParameters stays null unless the settings are RPTTableSubViewTableSettings whose
     * info panel settings exist and have a non-null metadata id.
     */
    protected TableSubEditorInitializationData(final IRPTTableSubViewSettings settings) {
      super(settings.getName());
      if (settings instanceof RPTTableSubViewTableSettings) {
        final IRPTInfoPanelSettings infoPanelSettings = ((RPTTableSubViewTableSettings)settings).getInfoPanelSettings();
        final Object metaDataId = (infoPanelSettings != null ? infoPanelSettings.getMetaDataId() : null);
        if (metaDataId != null) {
          infoPanelParameters = new IRPTTableSubViewEditor.IInfoPanelInitializationParameters() {
            
            // Rebuilt on each call from the outer panel's metadata lookup, so it reflects the
            // registry at call time. Fields keep the order of getAllFieldMetaDatas. For example, a
            // backend field A, a frontend field B and a plain IFieldMetaData C give ["A"].
            public String[] getFieldIds() {
              IFieldsMetaData fieldsMetaData = RPTVTableViewSpecEditorPanel.this.getFieldsMetaData(metaDataId);
              if (fieldsMetaData != null) {
                List ids = new LinkedList();
                for (IFieldMetaData field : fieldsMetaData.getAllFieldMetaDatas()) {
                  if (acceptField(field)) {
                    ids.add(field.getIdentifier().toString());
                  }
                }
                return (String[])ids.toArray(new String[ids.size()]);
              } else {
                // Returned when the table's field metadata is null.
                return EmptyArrays.STRING_ARRAY;
              }
            }

            // Null when the panel structure has no renderer schema; otherwise it is the schema's
            // key.
            public String getRendererSettingsKey() {
              return (infoPanelSettings.getPanelStructure().getRendererSchema() != null ? 
                  infoPanelSettings.getPanelStructure().getRendererSchema().getRendererSettingsKey() : null);
            }
          };
        }
      }
    }

    /**
     * Null when the constructor found no info panel metadata id.
     */
    public IRPTTableSubViewEditor.IInfoPanelInitializationParameters getNestedInfoPanelInitializationParameters() {
      return infoPanelParameters;
    }
    
    /**
     * Keeps only report field metadata that is not marked as a frontend field; it is protected so
     * subclasses can change the filter.
     */
    protected boolean acceptField(IFieldMetaData field) {
      return (field instanceof IRPTFieldMetaData && !((IRPTFieldMetaData)field).isFrontendField());
    }
       
  }
  
}
