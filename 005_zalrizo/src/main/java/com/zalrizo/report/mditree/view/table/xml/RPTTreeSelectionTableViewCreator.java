/*
 * Plugs the "Table" view type into the tree-selection view framework. It creates the table
 * settings editor, builds default table settings, supplies the XML settings converter and builds
 * the view from its settings. Editor, converter and default summary info all share the singleton
 * tree summary metadata table. Default settings get a DefaultSchema for the report metadata. When
 * summary metadata exists, they also get clones of the linked grand- and subgroup-summary renderer
 * schemas.
 */
package com.zalrizo.report.mditree.view.table.xml;

import com.zalrizo.report.mditree.view.RPTTreeSummaryMetaDataTable;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.mditree.view.table.RPTTreeSelectionTableView;
import com.zalrizo.report.mditree.view.table.edit.RPTTreeSelectionTableViewSettingsEditor;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewCreator;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.mditree.table.xml.RPTXmlTreeSelectionTableViewSettingsToStringConverter;
import com.zalrizo.report.view.util.table.IRPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryFieldInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingSummaryInfo;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;

public class RPTTreeSelectionTableViewCreator extends RPTAbstractTreeSelectionViewCreator
{

  @Override
protected IRPTTreeSelectionViewSettingsEditor createSettingsEditor()
  {
    return new RPTTreeSelectionTableViewSettingsEditor(RPTTreeViewSpec.class, RPTTreeSummaryMetaDataTable.getInstance()); 
  }

  @Override
public IRPTTreeSelectionViewSettings createDefaultSettings(Object[] grouperIds, Object reportMetaDataId, Object configFilePrefix)
  {
    // The settings fall back to the default tree metadata identifier when no report metadata id is
    // given. The summary lookup and the schema below still receive the raw, possibly null, value.
    RPTTreeSelectionTableViewSettings settings = new RPTTreeSelectionTableViewSettings(grouperIds, reportMetaDataId != null ? reportMetaDataId :
                                                                                       RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier());
    Object summaryMetaDataId = RPTTreeSummaryMetaDataTable.getInstance().getSummaryMetaDataId(reportMetaDataId);
    // Default summary info starts with no summary fields.
    RPTRegularSummaryInfo summaryInfo = new RPTRegularSummaryInfo(new IRPTSummaryFieldInfo[0], summaryMetaDataId, RPTTreeSummaryMetaDataTable.getInstance());
    String reportMetaDataIdAsString = reportMetaDataId != null ? reportMetaDataId.toString() : null;
    RendererSchema clonedSchema = new DefaultSchema(reportMetaDataIdAsString);
    settings.setRendererSchema(clonedSchema);
    if (summaryMetaDataId != null)
    {
      String summaryMetaDataIdAsString = summaryMetaDataId.toString();
      // Both linked schema names are looked up from the source schema of the new DefaultSchema,
      // under the "Grand Summary" and "Subgroup Summary" keys.
      String grandSummarySchemaName = RendererSystem.getInstance().getLinkedSchemaName("Grand Summary", clonedSchema.getSourceSchemaName());
      String subgroupSummarySchemaName = RendererSystem.getInstance().getLinkedSchemaName("Subgroup Summary", clonedSchema.getSourceSchemaName());
      // The grand-summary schema is set only when a linked name exists. The subgroup schema is set
      // only inside that branch, and only when the row grouping info is the concrete
      // RPTRowGroupingSummaryInfo.
      if (grandSummarySchemaName != null)
      {
        summaryInfo.setRendererSchema(
            RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryMetaDataIdAsString).getRendererSchema(grandSummarySchemaName).clone());
        IRPTRowGroupingSummaryInfo rowGroupingSummaryInfo = summaryInfo.getRowGroupingInfo();
        if (rowGroupingSummaryInfo instanceof RPTRowGroupingSummaryInfo)
        {
          ((RPTRowGroupingSummaryInfo)rowGroupingSummaryInfo).setRendererSchema(
              RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryMetaDataIdAsString).getRendererSchema(subgroupSummarySchemaName).clone());
        }
      }
    }
    settings.setSummaryInfo(summaryInfo);
    return settings;
  }

  @Override
public Object getIdentifier()
  {
    return "Table";
  }

  @Override
public IRPTTreeSelectionViewSettingsToStringConverter getSettingsConverter()
  {
    return new RPTXmlTreeSelectionTableViewSettingsToStringConverter(RPTTreeSummaryMetaDataTable.getInstance(), RPTTreeViewSpec.class);
  }

  @Override
public IRPTTreeSelectionView createTreeSelectionView(IRPTTreeSelectionViewSettings settings, IRPTView treeView, Object selectionLevelId)
  {
    // Only table settings can build this view; any other settings type, including null, is
    // rejected with IllegalArgumentException.
    if (!(settings instanceof RPTTreeSelectionTableViewSettings))
    {
      throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionTableViewSettings.class.getName());
    }
    return new RPTTreeSelectionTableView((RPTTreeSelectionTableViewSettings)settings, treeView, selectionLevelId);
  }

}
