package com.zalrizo.view.table.edit;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

/**
 * Interface for objects with "general" table editing info.
 * 
 */
public interface IGeneralTableEditingInfo
{
  /**
   * GeneralTableEditingInfo.load uses a literal true for this property, and save skips it while
   * true. Both must stay in step with this value.
   */
  public static final boolean AUTO_OPEN_COMBO_POPUP_DEFAULT = true;

  /** Default allowance of automatic assigning the default values. */
  public static final boolean AUTO_APPLY_DEFAULT_VALUES_DEFAULT = true;

  /**
   * save omits the attribute while the value equals this default, so changing it changes how data
   * saved without the attribute loads.
   */
  public static final boolean SPACE_TABBING_ALLOWED_DEFAULT = true;

  /** Default forbidden state of switching cells by arrows, backspace */
  public static final boolean ARROWS_BACKSPACE_TABBING_FORBIDDEN_DEFAULT = false;

  /** Keystroke to replace space during tabbing: Ctrl+alt+SPACE. */
  public static final String DEFAULT_SPACE_REPLACEMENT_KEYSTROKE = "control alt SPACE"; //$NON-NLS-1$

  /** Default enter moves selection behavior */
  public static final VTable.EnterMovesSelectionBehavior DFLT_ENTER_BEHAVIOR =
    VSpreadsheetTable.DFLT_ENTER_BEHAVIOR;

  /** Mode of automatic assigning the default values: always. */
  public static final int DEFAULT_VALUES_APPLY_MODE_ALWAYS = 0;

  /** Mode of automatic assigning the default values: when skipping the field. */
  public static final int DEFAULT_VALUES_APPLY_MODE_WHEN_SKIPPING = 1;

  /** By default the mode is when skipping the field */
  public static final int DEFAULT_MODE_FOR_DEFAULT_VALUES_APPLYING = DEFAULT_VALUES_APPLY_MODE_WHEN_SKIPPING;

  /** Name of attribute of space-tabbing allowance. */
  public static final String SPACE_TABBING_ALLOWANCE_ATTRIBUTE = "spaceTabbing"; //$NON-NLS-1$

  /** Name of attribute of space-spaceReplacement keystroke. */
  public static final String SPACE_SPACE_REPLACEMENT_KEYSTROKE_ATTRIBUTE = "spaceReplacementKeyStroke"; //$NON-NLS-1$

  /** Name of attribute of allowance for automatic applying default values. */
  public static final String AUTO_APPLY_DEFAULT_VALUES_ATTRIBUTE = "autoApplyDefaults"; //$NON-NLS-1$

  /** Name of attribute of mode of automatic applying default values. */
  public static final String AUTO_APPLY_DEFAULT_VALUES_MODE_ATTRIBUTE = "autoApplyDefaultsMode"; //$NON-NLS-1$

  /**
   * Attribute names are keys in saved XML. Renaming one makes previously saved values load as
   * defaults.
   */
  public static final String AUTO_COMBO_POPUP_ATTRIBUTE = "autoOpenComboPopup"; //$NON-NLS-1$

  public static final String ARROWS_BACKSPACE_TABBING_FORBIDENNESS_ATTRIBUTE = "arrowsBackspaceTabbingForbidden"; //$NON-NLS-1$

  public static final String ENTER_MOVES_SELECTION_BEHAVIOR_ATTR = "enterMovesSelectionBehavior"; //$NON-NLS-1$ 

  /**
   * In GeneralTableEditingInfo this copies all seven properties, including the two
   * auto-apply-default settings that applyToTable and obtainFromTable do not carry.
   */
  void configureFromSource(IGeneralTableEditingInfo info);

  boolean isAutoApplyDefaultValuesAllowed();

  int getAutoApplyDefaultValuesMode();

  boolean isAutoOpenComboPopup();

  boolean isSpaceTabbingAllowed();

  String getSpaceReplacementKeyStroke();

  boolean isArrowsBackspaceTabbingForbidden();

  VTable.EnterMovesSelectionBehavior getEnterMovesSelectionBehavior();

  /**
   * Writes only values that differ from the defaults above. load must use the same defaults to
   * restore them.
   */
  void save(XMLData data);

  void load(XMLData data);

  /**
   * Applies only the table-level properties; the auto-apply-default settings stay on this object.
   */
  void applyToTable(VSpreadsheetTable table);

  void obtainFromTable(VSpreadsheetTable table);
}
