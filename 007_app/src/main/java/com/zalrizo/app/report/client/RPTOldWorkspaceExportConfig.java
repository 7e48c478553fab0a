/*
 * Holds the names used to locate an exported old workspace. A single shared instance stores the
 * base export folder set by the import command, and the importers read fixed sub-folder, file,
 * element and attribute names from it. The base folder stays null until setBaseFolderForExport is
 * called.
 */
package com.zalrizo.app.report.client;

public class RPTOldWorkspaceExportConfig {

  public static final String FRAME_TYPE = "FrameType"; 
  public static final String REMOVED_ACTION_LIST = "removedActionList";
  public static final String ADDED_ACTION_LIST = "addedActionList";
  public static final String FRAME_TYPE_ATTR = "frameType";

  /**
   * Name of the file read from the menu action data sub-folder. Its FrameType elements carry the
   * frameType, removedActionList and addedActionList attributes declared above.
   */
  public static final String ACTION_DATA_FILENAME ="actiondata";
  public static final String ACTIONS = "actions.xml";
  public static final String ACTION_PROPERTIES = "actionProperties.xml";
  public static final String DEFAULT_ACTION_PROPERTIES = "defaultActionProperties.xml";
  
  private static RPTOldWorkspaceExportConfig instance;
  
  private String baseFolderForExport;
  
  public static final String RPEFERENCES_NAME_BASE = "Preferences.xml";

  private RPTOldWorkspaceExportConfig() {
  }
  
  /**
   * The instance is created on first use and then reused by every caller.
   */
  public static RPTOldWorkspaceExportConfig getInstance() {
    if (instance == null) {
      instance = new RPTOldWorkspaceExportConfig();
    }
    return instance;
  }
  
  public void setBaseFolderForExport(String baseFolderName) {
    baseFolderForExport = baseFolderName;
  }
  
  public String getBaseFolderForExport() {
    return baseFolderForExport;
  }
  
  public String getSubFolderForWindows() {
    return "windows";
  }
  
  public String getSubFolderForActions() {
    return "actions";
  }
  
  public String getSpecialFolderForPresetAcitons() {
    return "presetActions";
  }
  
  public String getSubFolderForPreferences() {
    return "userpreferences";
  }
  
  public String getSubFolderForMenuActionData() {
    return "menuactiondata";
  }
  
}
