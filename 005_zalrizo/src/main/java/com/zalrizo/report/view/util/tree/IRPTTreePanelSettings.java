/*
 * Describes the settings of a whole tree panel: the tree's own settings, per-level table settings
 * looked up by level id, the divider position, renderer schemas, summary metadata and the last
 * selection template.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.view.util.basetree.IRPTTreeSettings;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.RendererSchema;

/**
 * All settings of the tree panel: the settings of the tree itself and the table
 * settings of each level the tree has.
 */
public interface IRPTTreePanelSettings {

  /**
   * Returns the identifiers of the levels with registered settings.
   */
  public Object[] getRegisteredLevelIds();

  /**
   * Returns the table settings of the specified level, or null if none are registered.
   */
  public IRPTLevelTableSettings getLevelTableSettings(Object levelId);

  /**
   * Returns the settings of the tree itself.
   */
  public IRPTTreeSettings getTreeSettings();

  /**
   * Position of the divider between the tree and the table.
   */
  public int getDividerLocation();

  /**
   * The panel installs this schema's "All" renderer as the main table's default renderer.
   */
  public RendererSchema getRendererSchema();

  /**
   * Used the same way as getRendererSchema, but for the summary table.
   */
  public RendererSchema getSummaryRendererSchema();

  /**
   * Paired with getSummaryFieldsMetaDataTable as the summary's field metadata.
   */
  public Object getSummaryFieldsMetaDataIdentifier();

  public ISummaryMetaDataTable getSummaryFieldsMetaDataTable();

  /**
   * Selection template most recently used by the panel.
   */
  public RPTTreeSelectionTemplate getRecentSelectionTemplate();

  /**
   * Whether the tree part of the panel is shown.
   */
  public boolean isTreeVisible();
}
