/*
 * Holds a tree panel's layout state: tree settings, the recent selection template, per-level
 * settings, the splitter divider location and tree visibility. The copy constructor and copy()
 * take over another instance's state. They clone each level settings object but share the tree
 * settings and template references.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.basetree.IRPTTreeSettings;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.util.map.OrderedMap;

public class RPTTreePanelSettings implements IRPTTreePanelSettings
{
  /**
   * Divider position used until a setter or copy changes it.
   */
  public static final int DEFAULT_DIVIDER_LOCATION = 150;

  protected IRPTTreeSettings                treeSettings_;
  protected RPTTreeSelectionTemplate        selectionTemplate_;
  /**
   * Maps a level id to its settings; copy() clears and rebuilds it.
   */
  protected OrderedMap<Object, IRPTLevelSettings> levelsSettings_ = new OrderedMap<Object, IRPTLevelSettings>();
  protected int                            dividerLocation_ = DEFAULT_DIVIDER_LOCATION;
  protected  boolean isTreeVisible_ = true;
  public RPTTreePanelSettings()
  {
  }

  public RPTTreePanelSettings(IRPTTreePanelSettings treePanelSettings)
  {
    copy(treePanelSettings);
  }

  //=============================================== Panel Settings Setters ========================================
  public void setDividerLocation(int dividerLocation)
  {
    dividerLocation_ = dividerLocation;
  }

  public void setTreeSettings(IRPTTreeSettings treeSettings)
  {
    treeSettings_ = treeSettings;
  }

  public void setLevelSettings(Object levelId, IRPTLevelSettings levelSettings)
  {
    levelsSettings_.put(levelId, levelSettings);
  }

  public void setRecentSelectionTemplate(RPTTreeSelectionTemplate selectionTemplate)
  {
    selectionTemplate_ = selectionTemplate;
  }

  public void setTreeVisible(boolean isTree)
  {
    isTreeVisible_ = isTree;
  }

  //===============================================Panel Settings Queries ==========================================
  public void copy(IRPTTreePanelSettings treePanelSettings)
  {
    // Self-copy guard. Without it, clear() would empty the source before its level ids were read.
    if (treePanelSettings == this)
      return;

    levelsSettings_.clear();
    Object[] levelIds = treePanelSettings.getRegisteredLevelIds();
    for (int i = 0; i < levelIds.length; i++)
    {
      IRPTLevelSettings levSettings = treePanelSettings.getLevelSettings(levelIds[i]);
      // Level settings are cloned so that edits on one panel's settings do not reach the other;
      // null entries stay null.
      levelsSettings_.add(levelIds[i], (levSettings != null)? (IRPTLevelSettings)levSettings.clone():null);
    }

    // Tree settings and the template are shared by reference. When the source is an
    // RPTTreePanelSettings, its getter creates default tree settings first, so the copy never
    // receives null.
    setTreeSettings(treePanelSettings.getTreeSettings());
    setRecentSelectionTemplate(treePanelSettings.getRecentSelectionTemplate());
    setDividerLocation(treePanelSettings.getDividerLocation());
    setTreeVisible(treePanelSettings.isTreeVisible());
  }

  public Object[] getRegisteredLevelIds()
  {
    return levelsSettings_.keySet().toArray();
  }

  public IRPTLevelSettings getLevelSettings(Object levelId)
  {
    // A null level id returns null without touching the map.
    return (levelId != null)? levelsSettings_.get(levelId):null;
  }

  public IRPTTreeSettings getTreeSettings()
  {
    // Lazily creates default tree settings and keeps them, so callers never get null and later
    // calls return the same instance.
    if (treeSettings_ == null)
      treeSettings_ = new RPTTreeSettings();

    return treeSettings_;
  }

  public int getDividerLocation()
  {
    return dividerLocation_;
  }

  public RPTTreeSelectionTemplate getRecentSelectionTemplate()
  {
    return selectionTemplate_;
  }

  public boolean isTreeVisible()
  {
    return isTreeVisible_;
  }
}
