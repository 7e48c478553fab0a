/*
 * Collects the string keys under which actions are registered and looked up, grouped by the part
 * of the view they serve: toolbars, windows, panels, menus, pivots, tables and global utilities.
 * Implementing the interface, as DefaultWindowActions does, brings the keys into scope without
 * qualification. Every value here is distinct, so each key names one registry entry, and a new key
 * should keep it that way.
 */
package com.zalrizo.view.framework;

/** Defines the default actions keys to use in the view. Just do your best
  * to avoid redefining those keys using different names, otherwise some
  * of them may not be properly disabled when certain components are in the
  * center of the application (like a table or a pivot).
 **/
public interface IDefaultActionConstants
{
    //*** Toolbar management actions ***//
    /** Action on a toolbar making the names appear on the right side of icons. **/
    static public final String ACTION_RIGHT_LABELS = "rightLabels";
    /** Action on a toolbar making the names appear below the icons. **/
    static public final String ACTION_BELOW_LABELS = "belowLabels";
    /** Action on a toolbar eliminating the names from within the icons. **/
    static public final String ACTION_HIDE_LABELS = "hideLabels";
    /**
     * These three icon keys mirror the three label keys above; each value is the key under which
     * its action is registered.
     */
    static public final String ACTION_SMALL_ICONS = "smallIcons";
    static public final String ACTION_LARGE_ICONS = "largeIcons";
    static public final String ACTION_HIDE_ICONS = "hideIcons";
    
    //*** Window management actions ***//
    static public final String ACTION_TILE_WINDOWS_HORIZONTALLY =
        "tileWindowsHorizontally";
    /**
     * DefaultWindowActions.register binds this key, the horizontal key above and the cascade key
     * below to TileWindowsVerticallyAction, TileWindowsHorizontallyAction and
     * CascadeWindowsAction, which lay out all windows from FrameManagerRegistry.
     */
    static public final String ACTION_TILE_WINDOWS_VERTICALLY =
        "tileWindowsVertically";
    /**
     * Bound to CascadeWindowsAction; the two tile keys lead to the same
     * WindowUtilities.layoutByTile call and differ only in its boolean, false for horizontal and
     * true for vertical.
     */
    static public final String ACTION_CASCADE_WINDOWS = "cascadeWindows";

    //*** Panel tiling and cascading ***//
    static public final String ACTION_TILE_PANELS_HORIZONTALLY =
        "tilePanelsHorizontally";
    /**
     * The panel keys echo the window keys in name but not in value, for example
     * tilePanelsVertically against tileWindowsVertically, so a panel action and a window action
     * are never looked up under the same key.
     */
    static public final String ACTION_TILE_PANELS_VERTICALLY =
        "tilePanelsVertically";
    /**
     * The value tilePanels carries no direction, so it is a key separate from both directional
     * panel tiling keys.
     */
    static public final String ACTION_TILE_PANELS = "tilePanels";
    static public final String ACTION_CASCADE_PANELS = "cascadePanels";

    //*** Actions used for folder ***//
    static public final String ACTION_VIEW_MENU = "viewMenu";
    /**
     * Menu and submenu keys name folder entries rather than commands; DefaultWindowActions
     * registers the window menu key with FolderAction.
     */
    static public final String ACTION_TOOLBARS_SUBMENU = "toolbarsSubmenu";
    static public final String ACTION_TEXT_LABELS_SUBMENU = "textLabelsSubmenu";
    static public final String ACTION_ICONS_SUBMENU = "iconsSubmenu";
    /**
     * DefaultWindowActions.register binds this key to FolderAction.class whenever it gets past its
     * early return, whether or not a folder key was passed.
     */
    static public final String ACTION_WINDOW_MENU = "windowMenu";
    static public final String ACTION_WORKSPACE_MENU = "workspaceMenu";
    /**
     * Unlike the other keys in this group, the value loadBackupWorkspace ends in neither Menu nor
     * Submenu.
     */
    static public final String ACTION_LOAD_BAK_WORKSPACE_MENU = "loadBackupWorkspace";
    static public final String ACTION_TOOLBAR_NAMES_SUBMENU = "namesSubmenu";

    static public final
    String ACTION_SHOW_TOOLBAR_NAMES = "showNames";
    static public final
    String ACTION_HIDE_TOOLBAR_NAMES = "hideNames";

    static public final String ACTION_EDIT_CONFIGURED_ACTIONS = "editConfiguredActions";
    static public final String ACTION_ADD_TOOLBAR = "addToolbar";
    static public final String ACTION_EDIT_MENU_STRUCTURE = "editMenuStructure";
    static public final String ACTION_EDIT_TOOLBAR_STRUCTURE = "editToolbarStructure";

    //********************************************************************//
    //############################## Pivots ##############################//
    //********************************************************************//
    static public final
    String ACTION_SELECTED_SUBTREES = "selectedSubtreesAction";
    /**
     * From here on most values end in Action, unlike the toolbar, window and menu keys above, so
     * the constant name alone does not give the exact string.
     */
    static public final
    String ACTION_ADVANCED_SELECT_ON_LEVEL = "advancedSelectOnLevelAction";

    static public final
    String ACTION_FOLLOW_UPDATES = "followUpdatesAction";
    /**
     * The value differs from ACTION_SELECTED_SUBTREES by one word, selectSubtreesAction against
     * selectedSubtreesAction, so the two keys are easy to mix up.
     */
    static public final
    String ACTION_SELECT_SUBTREES = "selectSubtreesAction";

        /**
         * The value alertConsole lacks the Action suffix its neighbours carry.
         */
        static public final
        String ACTION_ALERT_CONSOLE = "alertConsole";
    static public final
    String ACTION_ADD_ALERT = "addAlertAction";

    static public final
    String ACTION_COLUMN_FORMAT = "columnFormatAction";

    //********************************************************************//
    //############################## Table ###############################//
    //********************************************************************//

    static public final
    String ACTION_TABLE_FIND = "findAction";
    /**
     * The find values carry no table prefix, findAction, findNextAction and findPreviousAction,
     * despite the ACTION_TABLE_ names.
     */
    static public final
    String ACTION_TABLE_FIND_NEXT = "findNextAction";
    static public final
    String ACTION_TABLE_FIND_PREV = "findPreviousAction";

    /**
     * Also without a table prefix in value: printAction and printPreviewAction.
     */
    static public final
    String ACTION_TABLE_PRINT = "printAction";
    static public final
    String ACTION_TABLE_PRINT_PREVIEW = "printPreviewAction";

    /**
     * Every ACTION_DEFAULT_TABLE_ key has a value of the form defaultTable...Action, so the
     * constant name predicts the string.
     */
    static public final
    String ACTION_DEFAULT_TABLE_FIND_COLUMN =
        "defaultTableFindColumnAction";
    static public final
    String ACTION_DEFAULT_TABLE_REMOVE_COLUMN =
        "defaultTableRemoveColumnAction";

    static public final
    String ACTION_DEFAULT_TABLE_INVERT_SELECTION =
        "defaultTableInvertSelectionAction";
    static public final
    String ACTION_DEFAULT_TABLE_EXPORT_DATA =
        "defaultTableExportDataAction";
    /** Copies the selected rows into clipboard. **/
    static public final
    String ACTION_DEFAULT_TABLE_COPY_TO_CLIPBOARD =
        "defaultTableCopyToClipboardAction";
    /** Like ACTION_DEFAULT_TABLE_COPY_TO_CLIPBOARD, but also adds
      * column names as the first row. **/
    static public final
    String ACTION_DEFAULT_TABLE_COPY_WITH_HEADER_TO_CLIPBOARD =
        "defaultTableCopyWithHeaderToClipboardAction";
    /** Copies a single cell from the selected rows to the clipboard. **/
    static public final
    String ACTION_DEFAULT_TABLE_COPY_CELL_TO_CLIPBOARD =
        "defaultTableCopyCellToClipboardAction";
    /** Like ACTION_DEFAULT_TABLE_COPY_CELL_TO_CLIPBOARD, but also adds
      * the record's description. **/
    static public final
    String ACTION_DEFAULT_TABLE_COPY_CELL_DESC_TO_CLIPBOARD =
        "defaultTableCopyCellDescriptionToClipboardAction";
    /**
     * Freeze and unfreeze are two separate keys, not one toggle key.
     */
    static public final
    String ACTION_DEFAULT_TABLE_FREEZE_SCROLLING =
        "defaultTableFreezeScrollingAction";
    static public final
    String ACTION_DEFAULT_TABLE_UNFREEZE_SCROLLING =
        "defaultTableUnfreezeScrollingAction";
    /** Removes the data from the cell. **/
    static public final
    String ACTION_DEFAULT_TABLE_CLEAR_CELL =
        "defaultTableClearCellAction";

        /**
         * This indented block has no section header of its own, and its values
         * editParametersAction, liveUpdatesAction and refreshAction carry no table or pivot
         * prefix.
         */
        static public final
        String ACTION_EDIT_PARAMETERS = "editParametersAction";
        static public final
        String ACTION_LIVE_UPDATES = "liveUpdatesAction";
        static public final
        String ACTION_REFRESH = "refreshAction";

        /**
         * ADD_FIELD and ADD_FIELDS differ only by a trailing s, in both name and value.
         */
        static public final
        String ACTION_FIELDS_METADATA_ADD_FIELD = "fieldsMetadataAddFieldAction";
        static public final
        String ACTION_FIELDS_METADATA_ADD_FIELDS = "fieldsMetadataAddFieldsAction";
        static public final
        String ACTION_FIELDS_METADATA_REMOVE = "fieldsMetadataRemoveAction";
        static public final
        String ACTION_FIELDS_METADATA_COPY = "fieldsMetadataCopyAction";

    //********************************************************************//
    //##################### Global utility actions #######################//
    //********************************************************************//

    //*** Scaling of the text size for text components ***//
    static public final
    String ACTION_SCALE_TEXT_SIZE_SMALLER = "scaleTextSizeSmallerAction";
    /**
     * The text size keys form a triple of smaller, default and bigger.
     */
    static public final
    String ACTION_SCALE_TEXT_SIZE_DEFAULT = "scaleTextSizeDefaultAction";
    static public final
    String ACTION_SCALE_TEXT_SIZE_BIGGER = "scaleTextSizeBiggerAction";
        //************************************************//
        //***** Command interpreter actions          *****//
        //************************************************//
        static public final
        String ACTION_CMD_INTERPRETER_CLEAR =
            "cmdInterpreterClearAction";
        /**
         * All four command interpreter values share the cmdInterpreter prefix.
         */
        static public final
        String ACTION_CMD_INTERPRETER_COPY =
            "cmdInterpreterCopyAction";
        static public final
        String ACTION_CMD_INTERPRETER_SELECT_ALL =
            "cmdInterpreterSelectAllAction";
        static public final
        String ACTION_CMD_INTERPRETER_EXECUTE =
            "cmdInterpreterExecuteAction";

        static public final String ACTION_EDIT_SELF_PROPERTIES = "editSelfPropertiesAction";

        /**
         * The table alert values put the verb first, as in reactTableAlertAction, while the
         * constant names put it last, so search by value when tracing where a key is used.
         */
        static public final
        String ACTION_TABLE_ALERT_REACT = "reactTableAlertAction";
        static public final
        String ACTION_TABLE_ALERT_REMOVE = "removeTableAlertAction";
        static public final String ACTION_TABLE_ALERT_CLEAR = "clearTableAlertAction";
        /**
         * This key follows neither the ACTION_TABLE_ALERT_ name pattern nor its value pattern.
         */
        static public final String ACTION_COPY_TO_CLIPBOARD_SELECTED_ALERTS = "copyToClipboardSelectedAlertsAction";

        /**
         * Grouping and ungrouping are two separate keys, groupTableGroupRecordsAction and
         * ungroupTableGroupRecordsAction.
         */
        static public final
        String ACTION_TABLE_GROUP_RECORDS_GROUP = "groupTableGroupRecordsAction";
        static public final
        String ACTION_TABLE_GROUP_RECORDS_UNGROUP = "ungroupTableGroupRecordsAction";

        /**
         * SET_TO_GROUP and SET_TO differ by one word; both values end in CellEditingAction.
         */
        static public final
        String ACTION_CELL_EDITING_SET_TO_GROUP = "setToGroupCellEditingAction";
        static public final
        String ACTION_CELL_EDITING_SET_TO = "setToCellEditingAction";

    /**
     * The status bar values use statusView, although the names say STATUSBAR_VIEW.
     */
    static public final String ACTION_STATUSBAR_VIEW_EDIT_PROPERTIES = "statusViewPropertiesAction";
    static public final String ACTION_STATUSBAR_VIEW_SHOW_DETAILS = "statusViewDetailsAction";
    static public final String ACTION_STATUSBAR_VIEW_DISMISS = "statusViewDismissAction";
}
