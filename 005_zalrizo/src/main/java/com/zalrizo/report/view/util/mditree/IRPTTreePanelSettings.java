package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.basetree.IRPTTreeSettings;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;

/**
 * All settings of the <code>IRPTBaseTreePanel</code> consists of the tree settings and the collections of all
 * settings for each particular level the tree itself has.
 */
public interface IRPTTreePanelSettings {

  /**
   * Returns the identifiers of the registered levels.
   */
  public Object[] getRegisteredLevelIds();

  /**
   * Returns the settings for the tree view of the specified level.
   *
   * @param levelIdentifier Identifier of the level the tree view settings should be returned for.
   */
  public IRPTLevelSettings getLevelSettings(Object levelIdentifier);

  /**
   * Returns the settings of the tree itself.
   */
  public IRPTTreeSettings getTreeSettings();

  /**
   * Position of the divider between the panel's parts.
   */
  public int getDividerLocation();

  /**
   * Selection template most recently used by this panel.
   */
  public RPTTreeSelectionTemplate getRecentSelectionTemplate();

  /**
   * Whether the tree part of the panel is shown.
   */
  public boolean isTreeVisible();






}
