/*
 * Holds the parameters of a request to apply a filter preset: a preset key, a preset identifier, a
 * level and a view name. All four are set only in the constructor and are read through getters.
 * Three nested subclasses mark quick filter, quick group and quick select requests. Only the quick
 * select variant carries extra state, two flags, and it widens the comparison to include them.
 * Equality goes through equalsTo, and each level runs the superclass check before comparing its
 * own fields.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public abstract class RPTApplyFilterPresetActionSpec extends AbstractActionSpec
{
  private RPTPresetKey presetKey;
  private String presetIdentifier;
  private String viewName;
  private String level;

  public RPTApplyFilterPresetActionSpec(RPTPresetKey presetKey, String presetIdentifier, String level, String viewName)
  {
    this.presetKey = presetKey;
    this.presetIdentifier = presetIdentifier;
    this.level = level;
    this.viewName = viewName;
  }

  public RPTPresetKey getPresetKey()
  {
    return presetKey;
  }

  public String getPresetIdentifier()
  {
    return presetIdentifier;
  }

  public String getLevel()
  {
    return level;
  }

  public String getViewName()
  {
    return viewName;
  }

  /**
   * Compares the key, identifier and view name with null-aware equality: two nulls match, and a
   * null never matches a non-null. The level is not compared, so two specs that differ only in
   * level count as equal here. The cast runs only after super.equalsTo has returned true.
   */
  public boolean equalsTo(IActionSpec obj)
  {
    if( !super.equalsTo(obj) )
      return false;
    RPTApplyFilterPresetActionSpec spec = (RPTApplyFilterPresetActionSpec)obj;
    return (
      (presetKey == spec.presetKey || (presetKey != null && presetKey.equals(spec.presetKey)))
      &&
      (presetIdentifier == spec.presetIdentifier || (presetIdentifier != null && presetIdentifier.equals(spec.presetIdentifier)))
      &&
      (viewName == spec.viewName || (viewName != null && viewName.equals(spec.viewName)))
    );
  }

  public static class QuickFilterActionSpec extends RPTApplyFilterPresetActionSpec
  {
    public QuickFilterActionSpec(RPTPresetKey presetKey, String presetIdentifier, String level, String viewName)
    {
      super(presetKey, presetIdentifier, level, viewName);
    }
  }

  public static class QuickGroupActionSpec extends RPTApplyFilterPresetActionSpec
  {
    public QuickGroupActionSpec(RPTPresetKey presetKey, String presetIdentifier, String level, String viewName)
    {
      super(presetKey, presetIdentifier, level, viewName);
    }
  }

  public static class QuickSelectActionSpec extends RPTApplyFilterPresetActionSpec
  {
    private boolean autoGrouping = true;
    private boolean currentSelectionOnlyMode = false;

    public QuickSelectActionSpec(RPTPresetKey presetKey, String presetIdentifier, String level, String viewName, boolean autoGrouping, boolean currentSelectionOnlyMode)
    {
      super(presetKey, presetIdentifier, level, viewName);
      this.autoGrouping = autoGrouping;
      this.currentSelectionOnlyMode = currentSelectionOnlyMode;
    }

    public boolean isAutoGrouping()
    {
      return autoGrouping;
    }

    public boolean isCurrentSelectionOnlyMode()
    {
      return currentSelectionOnlyMode;
    }

    /**
     * Adds the two flags to the inherited comparison. The inherited check runs first, so the cast
     * to QuickSelectActionSpec happens only after the key, identifier and view name have matched.
     */
    public boolean equalsTo(IActionSpec obj)
    {
      if( !super.equalsTo(obj) )
        return false;
      QuickSelectActionSpec spec = (QuickSelectActionSpec)obj;
      return autoGrouping == spec.autoGrouping && currentSelectionOnlyMode == spec.currentSelectionOnlyMode;
    }
  }
}
