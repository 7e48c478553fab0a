/*
 * Describes a regular summary: per-field settings live in an RPTSummaryFieldInfoHolder, and row
 * grouping is a fresh RPTRowGroupingSummaryInfo created per instance. The constructors chain down
 * to the full one, and the shortest defaults to an empty field configuration at
 * SummaryLocation.SOUTH with SummaryMode.NONE and no schema, sort field or metadata table. Both
 * field queries first look up summary metadata in the metadata table by
 * getFieldsMetaDataIdentifier and then ask the field configurations for identifiers.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.RendererSchema;

import java.util.HashSet;
import java.util.Set;

public class RPTRegularSummaryInfo extends RPTSummaryInfo
{
  private RPTSummaryFieldInfoHolder fieldConfig;

  // constructors
  public RPTRegularSummaryInfo()
  {
    this(new IRPTSummaryFieldInfo[0],
         null, //fieldIdToSortBy_
         null //metaDataTable_
        );
  }

  public RPTRegularSummaryInfo(
      IRPTSummaryFieldInfo [] fieldConfig,
      Object fieldIdToSortBy,
      ISummaryMetaDataTable metaDataTable)
  {
    this(SummaryLocation.SOUTH,
         SummaryMode.NONE,
         fieldConfig,
         null, //schema
         fieldIdToSortBy,
         metaDataTable);
  }

  public RPTRegularSummaryInfo(
      SummaryLocation location,
      SummaryMode mode,
      IRPTSummaryFieldInfo [] fieldConfig,
      RendererSchema schema,
      Object fieldIdToSortBy,
      ISummaryMetaDataTable metaDataTable)
  {
    this(location, mode, new RPTSummaryFieldInfoHolder(fieldConfig), schema, fieldIdToSortBy, metaDataTable);
  }

  public RPTRegularSummaryInfo(
      SummaryLocation location,
      SummaryMode mode,
      RPTSummaryFieldInfoHolder fieldConfig,
      RendererSchema schema,
      Object fieldIdToSortBy,
      ISummaryMetaDataTable metaDataTable)
  {
    super(location, mode, schema, fieldIdToSortBy, metaDataTable);
    this.fieldConfig = fieldConfig;
    rowGroupingInfo_ = new RPTRowGroupingSummaryInfo();
  }


  /**
   * @see com.zalrizo.report.view.util.table.RPTSummaryInfo#getType()
   */
  @Override
  public RPTSummaryType getType()
    {
      return RPTSummaryType.REGULAR;
    }

  // selectors

  public RPTSummaryFieldInfoHolder getFieldConfig()
  {
    return fieldConfig;
  }

  public String[] getExtraSummaryDependencies(String [] visibleFieldNames, boolean checkVisibility)
  {
    // Returned unchanged when there is no metadata table, no field configuration or no summary
    // metadata.
    String [] result = EmptyArrays.STRING_ARRAY;

    if (getMetaDataTable() != null && fieldConfig != null)
      {
        ISummaryMetaData metaData = getMetaDataTable().getSummaryMetaData(getFieldsMetaDataIdentifier());

        if (metaData != null)
          {
            Set<String> fieldIds = new HashSet<String>();

            for (int i = 0; i < visibleFieldNames.length; i++)
              {
                String fieldId = visibleFieldNames[i];

                // A visible name counts only if the metadata knows the field and, when
                // checkVisibility is set, the configuration marks it visible. Its dependencies go
                // into a set, so duplicates collapse.
                if (metaData.getFieldsMetaData().fieldExists(fieldId) && (!checkVisibility || fieldConfig.isVisible(fieldId)))
                  {
                    UtilityFunctions.addAll(fieldIds, fieldConfig.getFieldIdsWithDependencies(metaData, fieldId));
                  }
              }

            // Names that are already visible are taken out, leaving only the extra fields.
            // Example: if A's dependencies are A, B and C and both A and B are visible, only C
            // remains.
            UtilityFunctions.removeAll(fieldIds, visibleFieldNames);
            // toArray returns a new String array sized to the set, or the empty array itself when
            // the set is empty.
            result = fieldIds.toArray(result);
          }
      }
    return result;
  }

/**
   * @see com.zalrizo.report.view.util.table.RPTSummaryInfo#getUsedFieldIdentifiers(boolean includeInvisible)
 */
@Override
public Object[] getUsedFieldIdentifiers(boolean includeInvisible)
    {
      // A set, so an identifier used by both the field configuration and the row grouping appears
      // once.
      Set<Object> result = new HashSet<Object>();

      // add fields from regular summaries
      if (getMetaDataTable() != null)
        {
          ISummaryMetaData metaData = getMetaDataTable().getSummaryMetaData(getFieldsMetaDataIdentifier());

          if (metaData != null)
            {
              if (fieldConfig != null)
                {
                  UtilityFunctions.addAll(result, fieldConfig.getFieldIds(metaData, true)); // always visible check
                }

              if (rowGroupingInfo_ != null && rowGroupingInfo_.getFieldConfig() != null)
                {
                  UtilityFunctions.addAll(result, rowGroupingInfo_.getFieldConfig().getFieldIds(metaData, true)); // always visible check
                }
            }

        }

        // add row grouping columns
        if (rowGroupingInfo_ != null && rowGroupingInfo_.getGroupingColumns() != null)
          {
            // Grouping columns are added even when there is no metadata table or summary metadata.
            UtilityFunctions.addAll(result, rowGroupingInfo_.getGroupingColumns());
          }

      return result.toArray();
    }
}
