package com.zalrizo.app.report.client.options;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.app.report.client.RPTVBaseFrame;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.config.RPTAbstractOptions;
import com.zalrizo.report.view.container.RPTVViewContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.KeySelectionManager;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.alert.AlertViewerSettingsHolder;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.plaf.UISettingsManager;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.Frame;
import java.awt.Window;

import org.w3c.dom.Element;

/**
 * Contains general options of the application (such as {@link SaveWorkspaceSuggestion workspace saving suggestion},
 * whether recently reports list is used etc.).<br>
 * General options are loaded (using {@link #load(com.zalrizo.util.xml.XMLData)} method) and saved
 * (using {@link #save(com.zalrizo.util.xml.XMLData)} method) using XML data.<br>
 * It uses {@link RPTGeneralOptionsEditor} as an editor for its values.<br>
 */
public class RPTGeneralOptions extends RPTAbstractOptions {

    /**
     * Each value_ is a bit mask: bit 0 (1) means suggest on exit and bit 1 (2) means suggest on
     * closing the last window. No constant has the value 2, so a stored 2 has no match.
     */
    public enum SaveWorkspaceSuggestion {
        NONE((byte)0) {
            @Override
            public String toString() {
                return "Never";
            }
            @Override
            public String getDescription() {
                return "Never show suggestion to save workspace.";
            }
        },
        EXIT_ONLY((byte)1) {
            @Override
            public String toString() {
                return "On program exit";
            }
            @Override
            public String getDescription() {
                return "Show suggestion to save workspace only on exiting program (using main menu).";
            }
        },
        EXIT_OR_LAST_WINDOW_CLOSING((byte)3) {
            @Override
            public String toString() {
                return "On exit or when closing last window";
            }
            @Override
            public String getDescription() {
                return "Show suggestion to save workspace on exiting program (using main menu) or closing last active window.";
            }
        };

        public byte value_;

        SaveWorkspaceSuggestion(byte value) {
            value_ = value;
        }

        /**
         * Returns null when no constant carries the given value, for example 2 or any negative
         * byte.
         */
        public static SaveWorkspaceSuggestion getByValue(byte value) {
            for (SaveWorkspaceSuggestion instance : values()) {
                if (instance.value_ == value) {
                    return instance;
                }
            }
            return null;
        }

        public boolean suggestOnExit() {
            // True for EXIT_ONLY (1) and EXIT_OR_LAST_WINDOW_CLOSING (3), since both have bit 0
            // set.
            return ((value_ & 1) != 0);
        }

        public boolean suggestOnLastWindowClosing() {
            // Only EXIT_OR_LAST_WINDOW_CLOSING (3) has bit 1 set.
            return ((value_ & 2) != 0);
        }

        /**
         * The constants that override this return text; this base version returns null.
         */
        public String getDescription() {
            return null;
        }
    }

    public static class RPTWorkspaceOptions {
        /**
         * Here the field default is false, and load also defaults to false when the attribute is
         * absent. getDefaultOptions, in contrast, sets it to true.
         */
        private boolean reloadWorkspaceNeeded;
        private boolean loadBackupWorkspaceInCaseOfErrorNeeded = true;
        /**
         * This is the same value that save leaves out of the XML and that load assumes when the
         * attribute is absent.
         */
        private SaveWorkspaceSuggestion workspaceSavingSuggestion = SaveWorkspaceSuggestion.EXIT_OR_LAST_WINDOW_CLOSING;
        /**
         * This matches the 4L default that load uses when the attribute is absent.
         */
        private long recentlyWorkspacesList = 4;

        /**
         * This differs from a plain new instance only in reloadWorkspaceNeeded, which becomes
         * true.
         */
        public static RPTWorkspaceOptions getDefaultOptions() {
            RPTWorkspaceOptions options = new RPTWorkspaceOptions();
            options.setReloadWorkspaceNeeded(true);
            options.setLoadBackupWorkspaceInCaseOfErrorNeeded(true);
            options.setWorkspaceSavingSuggestion(SaveWorkspaceSuggestion.EXIT_OR_LAST_WINDOW_CLOSING);
            return options;
        }

        public long getRecentlyWorkspacesList() {
            return recentlyWorkspacesList;
        }

        public void setRecentlyWorkspacesList(long recentlyWorkspacesList) {
            this.recentlyWorkspacesList = recentlyWorkspacesList;
        }

        public void setReloadWorkspaceNeeded(boolean reloadWorkspaceNeeded) {
            this.reloadWorkspaceNeeded = reloadWorkspaceNeeded;
        }

        public boolean isReloadWorkspaceNeeded() {
            return reloadWorkspaceNeeded;
        }

        public void setLoadBackupWorkspaceInCaseOfErrorNeeded(boolean loadBackupWorkspaceInCaseOfErrorNeeded) {
            this.loadBackupWorkspaceInCaseOfErrorNeeded = loadBackupWorkspaceInCaseOfErrorNeeded;
        }

        public boolean isLoadBackupWorkspaceInCaseOfErrorNeeded() {
            return loadBackupWorkspaceInCaseOfErrorNeeded;
        }

        public SaveWorkspaceSuggestion getWorkspaceSavingSuggestion() {
            return workspaceSavingSuggestion;
        }

        public void setWorkspaceSavingSuggestion(SaveWorkspaceSuggestion workspaceSavingSuggestion) {
            this.workspaceSavingSuggestion = workspaceSavingSuggestion;
        }
    }

    /**
     * Created lazily by getInstance. After uninitialize clears it, the next getInstance builds a
     * fresh object with the field defaults.
     */
    protected static RPTGeneralOptions Instance_ = null;

    public static final String ATTR_RELOAD_WORKSPACE = "reloadRecentWorkspace";
    private static final String ATTR_LOAD_BACKUP_WORKSPACE_ON_ERROR = "loadBackupWorkspaceInCaseOfError";
    private static final String ATTR_PRESERVE_FILE_NAMES = "preserveFileNames";
    private static final String ATTR_SAVE_WORKSPACE_SUGGESTION = "saveWorkspaceSuggestion";
    private static final String ATTR_USE_RECENTLY_REPORTS_LIST = "useRecentlyReportsList";
    private static final String ATTR_RECENTLY_REPORTS_LIST = "recentlyReportsList";
    private static final String ATTR_RECENTLY_WORKSPACES_LIST = "recentlyWorkspacesList";
    private static final String ATTR_SMART_RESIZING_GRID_STEP = "smartResizingGridStep";
    private static final String ATTR_MOVE_DIALOG_TO_MOUSE_ACCELERATOR = "moveDialogToMouseAccelerator";
    private static final String ATTR_FIELD_LIST_CONTEXT_SEARCH_MODE = "fieldListContextSearchMode";
    private static final String ATTR_MOUSE_MOVE_AHEAD_MODE = "mouseMoveAheadMode";
    private static final String ATTR_BACKSPACE_JUMPS_TO_PREV_CELL = "backspaceJumpsToPrevCell";
    private static final String ATTR_USE_24_HOUR_CLOCK = "use24hourClock";
    private static final String ATTR_FONT_SCALE = "fontScale";
    private static final String ATTR_ENABLE_ANTI_ALIASING = "enableAntiAliasing";
    private static final String ATTR_TYPE_AHEAD_SENSITIVITY = "typeAheadSensitivity";
    private static final String ATTR_IS_FIELD_DICTIONARY_ENABLED = "isFieldDictionaryEnabled";
    private static final String ATTR_IS_FIELD_TOOL_TIP_DESCRIPTION_ENABLED = "isFieldToolTipDescriptionEnabled";
    private static final String ATTR_IS_FIELD_TOOL_TIP_ENABLED = "isFieldToolTipEnabled";
    private static final String ATTR_USE_SUFFIXES = "useSuffixes";
    private static final String ATTR_DISABLED_NUMBER_SUFFIXES = "disabledNumberSuffixes";
    private static final String ATTR_UI_NAME = "uiName";

    /**
     * Save omits the attribute when the mode equals this value or is null. When the attribute is
     * absent, load keeps whatever mode ViewSystem currently holds.
     */
    private final static ViewSystem.FieldListContextSearchMode DEFAULT_FIELD_LIST_CONTEXT_SEARCH_MODE
            = ViewSystem.FieldListContextSearchMode.FILTER;

    /**
     * Not read from or written to XML by this class, so it holds its value only for the life of
     * the instance.
     */
    private boolean removeFilesFromOldWorkSpace = true;
    private boolean useSuffixesForNumbers = false;
    private boolean useRecentReports = true;
    private long recentlyReportsList = 4;
    private int smartResizingGridStep = 10;
    private boolean backspaceJumpsToPrevCell = true;
    private boolean use24HourClock = false;
    private double fontScale = 1;
    private String uiName;
    /**
     * This value is in milliseconds. load first replaces it with KeySelectionManager.getDelay(),
     * so it matters only if load is never called.
     */
    private int typeAheadSensitivity = 750;
    private RPTWorkspaceOptions workspaceOptions = new RPTWorkspaceOptions();

    /**
     * Name of this options (it is used as node name in XML).
     */
    public static final String OPTION_NAME = "GeneralOptions";
    
    protected RPTGeneralOptions() {
    }
    
    /**
     * Creates (once) and returns unique instance of the class.
     * @return Unique instance of the class (singleton).
     */
    public static RPTGeneralOptions getInstance() {
        if (Instance_ == null) {
            Instance_ = new RPTGeneralOptions();
        }
        return Instance_;
    }

    /**
     * Releases the unique instance of the class.
     */
    public void uninitialize() {
        // Only the static reference is cleared. Settings held in ViewSystem, UISettingsManager,
        // VSpreadsheetTable and RendererSystem keep their current values.
        Instance_ = null;
    }
    
    /**
     * Sets flag showing whether to preserve file names when the workspace is saved.
     * The flag is currently ignored.
     * @param preserve Whether file names should be preserved.
     */
    public void setPreserveFileNamesNeeded(boolean preserve) {
    }

    /**
     * Returns flag showing whether to preserve file names when the workspace is saved.
     * @return Always <code>false</code>.
     */
    public boolean isPreserveFileNamesNeeded() {
        // Always false, and the setter discards its argument. Save never writes the attribute,
        // although load still reads it.
        return false;
    }

    /**
     * Sets whether to clear old workspace when new workspace is loaded.
     * @param clearOldWorkspace When <code>true</code> (default) the old workspace will be removed,
     * when <code>false</code> - the forms from old workspace will remain.
     */
    public void setRemoveFilesFromOldWorkSpace(boolean clearOldWorkspace) {
        removeFilesFromOldWorkSpace = clearOldWorkspace;
    }

    /**
     * Returns whether to clear old workspace when new workspace is loaded.
     * @return  When <code>true</code> (default) the old workspace will be cleared,
     * when <code>false</code> - the forms from old workspace will remain.
     */
    public boolean isRemoveFilesFromOldWorkSpace() {
        return removeFilesFromOldWorkSpace;
    }

    /**
     * Indicates whether recently saved reports list should be used.
     * @return <code>false</code> if the depth of the list is 0, otherwise the flag set with
     * {@link #setUseRecentReports(boolean)}.
     */
    public boolean isUseRecentReports() {
        // A depth of 0 overrides the flag: with depth 0 and the flag true, this returns false.
        // Save writes this combined result, so a later load reads false.
        return (getRecentlyReportsList() == 0) ? false : useRecentReports;
    }

    /**
     * Sets flag whether recently saved reports list should be used or not.
     * @param use Whether recently saved reports list should be used.
     */
    public void setUseRecentReports(boolean use) {
        useRecentReports = use;
    }

    /**
     * Returns the depth of the recently saved reports list (the max number of reports 
     * displayed in this list). By default the depth of the recently saved reports list 
     * equals 4 reports.
     * @return The depth of the recently saved reports list.
     */
    public long getRecentlyReportsList() {
        return recentlyReportsList;
    }

    /**
     * Sets the depth of the recently saved reports list (the max number of reports 
     * displayed in this list). By default the depth of the recently saved reports list 
     * equals 4 reports.
     * @param reportsList The depth of the recently saved reports list.
     */
    public void setRecentlyReportsList(long reportsList) {
        recentlyReportsList = reportsList;
    }

    /**
     * Returns the step in pixels of the grid that is used for smart
     * resizing of the RPT form designer window.
     * @return The number of pixels by which rectangles for widgets
     *         are aligned to edges of neighboring rectangles when user makes resizing.
     */
    public int getSmartResizingGridStep() {
        return smartResizingGridStep;
    }

    /**
     * Sets the step in pixels of the grid that is used for smart
     * resizing of the RPT form designer window.
     * @param smartResizingGridStep The number of pixels by which rectangles 
     * of widgets are aligned to edges of neighboring rectangles when user makes resizing.
     */
    public void setSmartResizingGridStep(int smartResizingGridStep) {
        // The step is stored and then pushed to every open window's view container. load calls
        // this setter too, so loading also updates windows that are already open.
        this.smartResizingGridStep = smartResizingGridStep;
        //Apply to all opened windows
        Window[] windows = FrameManagerRegistry.getInstance().getAllWindows();
        for (int i = 0; i < windows.length; i++) {
            Window window = windows[i];
            RPTVViewContainer viewContainer = null;
            // Only RPTVBaseFrame windows, and IRPTActionDataProvider windows whose container is an
            // RPTVViewContainer, receive the step. Other windows are skipped.
            if (window instanceof RPTVBaseFrame) {
                viewContainer = ((RPTVBaseFrame)window).getViewContainer();
            } else if (window instanceof IRPTActionDataProvider) {
                IRPTViewContainer container = ((IRPTActionDataProvider)window).getViewContainer();
                if (container instanceof RPTVViewContainer) {
                    viewContainer = (RPTVViewContainer)container;
                }
            }
            if (viewContainer != null) {
                viewContainer.setSmartResizingGridStep(smartResizingGridStep);
            }
        }
    }

    /**
     * Returns the accelerator that moves a dialog to the mouse.
     * @return Accelerator text.
     */
    public String getMoveDialogToMouseAccelerator() {
        return ViewSystem.getMoveDialogToMouseAccelerator();
    }

    /**
     * Sets the accelerator that moves a dialog to the mouse.
     * @param accelerator Accelerator text.
     */
    public void setMoveDialogToMouseAccelerator(String accelerator) {
        ViewSystem.setMoveDialogToMouseAccelerator(accelerator);
    }

    /**
     * Gets field list search options
     */
    public ViewSystem.FieldListContextSearchMode getFieldListContextSearchMode() {
        return ViewSystem.getFieldListContextSearchMode();
    }

    /**
     * Sets field list search options
     * @param fieldListContextSearchMode list search options
     */
    public void setFieldListContextSearchMode(ViewSystem.FieldListContextSearchMode fieldListContextSearchMode) {
        ViewSystem.setFieldListContextSearchMode(fieldListContextSearchMode);
    }

    /**
     * Gets mouse move ahead options
     */
    public ViewSystem.MouseMoveAheadMode getMouseMoveAheadMode() {
        return ViewSystem.getMouseMoveAheadMode();
    }

    /**
     * Sets mouse move ahead options
     * @param mouseMoveAheadMode mouse move ahead options
     */
    public void setMouseMoveAheadMode(ViewSystem.MouseMoveAheadMode mouseMoveAheadMode) {
        ViewSystem.setMouseMoveAheadMode(mouseMoveAheadMode);
    }

    /**
     * Indicates whether, after clearing a cell by pressing 'Backspace',
     * the cell cursor jumps to previous cell.
     * @return <code>true</code> if, after clearing a cell by pressing 'Backspace',
     * the cell cursor jumps to previous cell, otherwise <code>false</code>.
     */
    public boolean shouldBackspaceJumpToPrevCell() {
        return backspaceJumpsToPrevCell;
    }

    /**
     * Sets whether, after clearing a cell by pressing 'Backspace',
     * the cell cursor jumps to previous cell.
     * @param jump Whether, after clearing a cell by pressing 'Backspace',
     * the cell cursor should jump to previous cell.
     */
    public void setBackspaceJumpsToPrevCell(boolean jump) {
        backspaceJumpsToPrevCell = jump;
        // The value is kept here for save and also pushed to the spreadsheet table's static
        // setting, which is what takes effect.
        VSpreadsheetTable.setBackspaceJumpsToPrevCell(backspaceJumpsToPrevCell);
    }

    /**
     * Sets whether time should be displayed in
     * the 24-hour clock or in the 12-hour clock.
     * @param hour24 Whether time should be displayed in
     * 24-hour format or in 12-hour format.
     */
    public void setUse24HourClock(boolean hour24) {
        use24HourClock = hour24;
        // The value is stored here for save and also applied through ViewSystem.
        ViewSystem.setUse24HourClock(use24HourClock);
    }

    /**
     * Indicates whether time should be displayed in
     * the 24-hour clock or in the 12-hour clock.
     * @return <code>true</code> if time should be displayed in
     * 24-hour format, <code>false</code> if time should be displayed in
     * 12-hour format.
     */
    public boolean shouldUse24HourClock() {
        return use24HourClock;
    }

    /**
     * Gets the scale factor for all fonts of the application. Default value is 1
     * (that means font scaling is not applied).
     * @return The scale factor for all fonts of the application.
     */
    public double getFontScale() {
        return fontScale;
    }

    /**
     * Sets the scale factor for all fonts of the application. Default value is 1
     * (that means font scaling is not applied). Note: scaling factor doesn't refresh UI.
     * @param fontScale The scale factor for all fonts of the application.
     */
    public void setFontScale(double fontScale) {
        // Only the field is changed; nothing is refreshed. Save copies the value into
        // UserPreferences under "AppFontScaleKey".
        this.fontScale = fontScale;
    }

    /**
     * Whether or not anti-aliasing should be used.
     */
    public boolean isTextAAEnabled() {
        return UISettingsManager.getInstance().isTextAntiAliasingEnabled();
    }

    /**
     * Sets whether text antialiasing should be used or not.
     * @param aa text antialiasing should be used or not
     */
    public void setTextAntiAliasingEnabled(boolean aa) {
        // refreshUI runs only when the value actually changes, so repeated loads with the same
        // setting do not rebuild the UI.
        if (UISettingsManager.getInstance().isTextAntiAliasingEnabled() != aa) {
            UISettingsManager.getInstance().setTextAntiAliasingEnabled(aa);
            UISettingsManager.getInstance().refreshUI();
        }
    }

    /**
     * Returns the name of the current UI settings.
     * @return The name of the current UI settings.
     */
    public String getCurrentUIName() {
        return UISettingsManager.getInstance().getCurrentName();
    }

    /**
     * Sets the name of the current UI settings.
     * @param name The name of the current UI settings.
     */
    public void setCurrentUIName(String name) {
        UISettingsManager.getInstance().switchSettings(name);
        AlertViewerSettingsHolder.getInstance().reinitialize(name);
        // A null name sets an empty suffix, and a name such as "Compact" sets "-Compact".
        System.setProperty("UI_NAME_SUFFIX", 
                            name == null ? "" : "-" + name);
    }

    /**
     * Returns how long searching string is kept during incremental match search. If time elapses
     * since last key stroke, then searching string will be cleared.
     * @return How long searching string is kept (in milliseconds).
     */
    public int getTypeAheadSensitivity() {
        return typeAheadSensitivity;
    }

    /**
     * Specifies how long searching string should be kept during incremental match search. If time
     * elapses since last key stroke, then searching string will be cleared.
     * @param millis How long searching string should be kept (in milliseconds).
     */
    public void setTypeAheadSensitivity(int millis) {
        typeAheadSensitivity = millis;
    }

    /**
     * Sets flag showing whether number letter suffixes should be used in number strings
     * and repaints all frames.
     * @param use When <code>true</code> number letter suffixes are used as 
     * 'c', 'k' and 'm' notation, when <code>false</code> (default) - letter suffixes should be simply
     * omitted. 
     */
    public void setUseSuffixesForNumbers(boolean use) {
        // All frames are repainted so numbers already on screen are redrawn with the new suffix
        // setting.
        useSuffixesForNumbers = use;
        RendererSystem.getInstance().setUseSuffixesForNumbers(use);
        
        // Need to repaint
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            frames[i].repaint();
        }
    }

    /**
     * Returns flag showing whether number letter suffixes should be used in number strings.
     * @return When <code>true</code> number letter suffixes are used as 
     * 'c', 'k' and 'm' notation, when <code>false</code> (default) - letter suffixes should be simply
     * omitted.
     */
    public boolean isUseSuffixesForNumbers() {
        return useSuffixesForNumbers;
    }

    /**
     * Indicates whether number suffix specified should be used in number strings.
     * @param letter Letter used as number notation (like 'c', 'k' or 'm').
     * @return <code>true</code> if specified number notation should be used in number strings.
     */
    public boolean isNumberSuffixEnabled(char letter) {
        return VNumEditField.NumberSuffixesOption.isSuffixEnabled(letter);
    }

    /**
     * Specifies that number suffix specified should be used in number strings.
     * @param letter Letter used as number notation (like 'c', 'k' or 'm').
     * @param enabled Whether specified number notation should be used in number strings.
     */
    public void setNumberSuffixEnabled(char letter, boolean enabled) {
        VNumEditField.NumberSuffixesOption.setSuffixEnabled(letter, enabled);
    }

    /**
     * Indicates whether extend description should be shown in field tool tips.
     * @return <code>true</code> whether extend description should be shown in field tool tips. 
     */
    public boolean isFieldToolTipDescriptionEnabled() {
        return ViewSystem.isFieldToolTipDescriptionEnabled();
    }

    /**
     * Specifies whether extend description should be shown in field tool tips.
     * @param enabled Whether extend description should be shown in field tool tips.
     */
    public void setFieldToolTipDescriptionEnabled(boolean enabled) {
        ViewSystem.setFieldToolTipDescriptionEnabled(enabled);
    }

    /**
     * Indicates whether help tooltip for the field should be displayed.
     * If detailed description should be shown then "isFieldToolTipDescriptionEnabled" option should be switched on.
     * @return <code>true</code> whether help tooltip for the field should be displayed. 
     */
    public boolean isFieldToolTipEnabled() {
        return ViewSystem.isFieldToolTipEnabled();
    }

    /**
     * Specifies whether help tooltip for the field should be displayed.
     * If detailed description should be shown then "isFieldToolTipDescriptionEnabled" option should be switched on.
     * @param enabled Whether help tooltip for the field should be displayed.
     */
    public void setFieldToolTipEnabled(boolean enabled) {
        ViewSystem.setFieldToolTipEnabled(enabled);
    }

    /**
     * Gets workspaces options (such as "reload workspace", "save workspace" etc.).
     * @return Workspace options.
     */
    public RPTWorkspaceOptions getWorkspaceOptions() {
        return workspaceOptions;
    }

    /**
     * Sets workspace options (such as "reload workspace", "save workspace" etc.).
     * @param workspaceOptions Workspace options.
     */
    public void setWorkspaceOptions(RPTWorkspaceOptions workspaceOptions) {
        this.workspaceOptions = workspaceOptions;
    }

    /**
     * Loads general options from the specified XML data.
     * @param xmlData Root XML data with options.
     */
    public void load(XMLData xmlData) {
        // Set initial value for type ahead sensitivity
        setTypeAheadSensitivity(KeySelectionManager.getDelay());
        // The delay read just above seeds typeAheadSensitivity. If xmlData or the options node is
        // missing, the setDelay at the end writes back the same delay unchanged.
        if (xmlData != null) {
            // Miscellaneous runs first so that an accelerator in the GeneralOptions node overrides
            // it. The accelerator read below defaults to whatever value is current at that point.
            loadMiscellaneousOptions(xmlData);
            XMLData optionsData = xmlData.getDocumentPart(OPTION_NAME, false);
            if (optionsData != null) {
                RPTWorkspaceOptions options = new RPTWorkspaceOptions();
                options.setReloadWorkspaceNeeded(optionsData.getAttributeBooleanValue(ATTR_RELOAD_WORKSPACE, false));
                options.setLoadBackupWorkspaceInCaseOfErrorNeeded(optionsData.getAttributeBooleanValue(ATTR_LOAD_BACKUP_WORKSPACE_ON_ERROR, true));
                // The stored int is narrowed to a byte before lookup, so 259 becomes 3 and maps to
                // EXIT_OR_LAST_WINDOW_CLOSING. An absent attribute also gives 3, which matches
                // save omitting that value. An unmatched value such as 2 makes getByValue return
                // null, and that null is stored as the suggestion.
                options.setWorkspaceSavingSuggestion(SaveWorkspaceSuggestion.getByValue((byte)optionsData.getAttributeIntValue(ATTR_SAVE_WORKSPACE_SUGGESTION, SaveWorkspaceSuggestion.EXIT_OR_LAST_WINDOW_CLOSING.value_)));
                options.setRecentlyWorkspacesList(optionsData.getAttributeLongValue(ATTR_RECENTLY_WORKSPACES_LIST, 4L));
                setWorkspaceOptions(options);
                setPreserveFileNamesNeeded(optionsData.getAttributeBooleanValue(ATTR_PRESERVE_FILE_NAMES, false));
                setUseRecentReports(optionsData.getAttributeBooleanValue(ATTR_USE_RECENTLY_REPORTS_LIST, true));
                setRecentlyReportsList(optionsData.getAttributeLongValue(ATTR_RECENTLY_REPORTS_LIST, 4L));
                // Besides storing the step, this updates every open window.
                setSmartResizingGridStep(optionsData.getAttributeIntegerValue(ATTR_SMART_RESIZING_GRID_STEP, 10));
                setMoveDialogToMouseAccelerator(optionsData.getAttributeStringValue(ATTR_MOVE_DIALOG_TO_MOUSE_ACCELERATOR, getMoveDialogToMouseAccelerator()));
                
                if (optionsData.isAttributeDefined(ATTR_FIELD_LIST_CONTEXT_SEARCH_MODE)) {
                    ViewSystem.FieldListContextSearchMode contextFilterSearchMode = ViewSystem.FieldListContextSearchMode
                            .valueOfName(optionsData.getAttributeStringValue(ATTR_FIELD_LIST_CONTEXT_SEARCH_MODE));
                    if (contextFilterSearchMode != null) {
                        setFieldListContextSearchMode(contextFilterSearchMode);
                    }
                }
                
                // An absent attribute yields NONE. An unrecognized name is logged as an error and
                // also falls back to NONE, so a mode is always set.
                String mouseMoveAheadModeName = optionsData.getAttributeStringValue(ATTR_MOUSE_MOVE_AHEAD_MODE, ViewSystem.MouseMoveAheadMode.NONE.toString());
                ViewSystem.MouseMoveAheadMode mouseMoveAheadMode = ViewSystem.MouseMoveAheadMode.valueOfName(mouseMoveAheadModeName);
                if (mouseMoveAheadMode == null) {
                    // Error when value is not recognized
                    GlobalSystem.getLogFacility().error().write(new XMLException(ATTR_MOUSE_MOVE_AHEAD_MODE, OPTION_NAME, mouseMoveAheadModeName).getMessage());
                    mouseMoveAheadMode = ViewSystem.MouseMoveAheadMode.NONE;
                }
                setMouseMoveAheadMode(mouseMoveAheadMode);
                
                setBackspaceJumpsToPrevCell(optionsData.getAttributeBooleanValue(ATTR_BACKSPACE_JUMPS_TO_PREV_CELL, true));
                setUse24HourClock(optionsData.getAttributeBooleanValue(ATTR_USE_24_HOUR_CLOCK, false));
                setFontScale(optionsData.getAttributeDoubleValue(ATTR_FONT_SCALE, 1.0));
                setTextAntiAliasingEnabled(optionsData.getAttributeBooleanValue(ATTR_ENABLE_ANTI_ALIASING, true));
                setCurrentUIName(optionsData.getAttributeStringValue(ATTR_UI_NAME, null)); 
                // When the attribute is absent, the value stays the delay that KeySelectionManager
                // already has.
                setTypeAheadSensitivity(optionsData.getAttributeIntegerValue(ATTR_TYPE_AHEAD_SENSITIVITY, KeySelectionManager.getDelay()));
                // Number suffixes
                setUseSuffixesForNumbers(optionsData.getAttributeBooleanValue(ATTR_USE_SUFFIXES, false));
                // A null string (attribute absent) leaves all suffixes enabled.
                applyDisabledNumberSuffixes(optionsData.getAttributeStringValue(ATTR_DISABLED_NUMBER_SUFFIXES, null));
                // Field tooltips
                setFieldToolTipEnabled(optionsData.getAttributeBooleanValue(ATTR_IS_FIELD_TOOL_TIP_ENABLED, isFieldToolTipEnabled()));
                // Tooltip enabling is set on the line above first because the description flag is
                // forced to false unless tooltips are now enabled. The description value falls
                // back to the isFieldDictionaryEnabled attribute, then to the current setting.
                // Save writes the description only under that dictionary name, so on reload it is
                // always read through the fallback.
                setFieldToolTipDescriptionEnabled(isFieldToolTipEnabled() &&
                        optionsData.getAttributeBooleanValue(ATTR_IS_FIELD_TOOL_TIP_DESCRIPTION_ENABLED,
                                optionsData.getAttributeBooleanValue(ATTR_IS_FIELD_DICTIONARY_ENABLED,
                                        isFieldToolTipDescriptionEnabled())));
                uiName = optionsData.getAttributeStringValue(ATTR_UI_NAME, null);
                AlertViewerSettingsHolder.getInstance().reinitialize(uiName);
            }
        }
        //Apply loaded properties
        KeySelectionManager.setDelay(getTypeAheadSensitivity());
    }
    
    /**
     * Saves general options to the specified XML data.
     * @param xmlData Root XML data with options.
     */
    public void save(XMLData xmlData) {
        // Ensure that properties are applied
        KeySelectionManager.setDelay(getTypeAheadSensitivity());
        
        // The element is filled completely and attached to the document root only on the last
        // line.
        Element optionsData = xmlData.createNewElement(OPTION_NAME);
        XMLData.setAttributeValueImpl(optionsData, ATTR_RELOAD_WORKSPACE, Boolean.toString(getWorkspaceOptions().isReloadWorkspaceNeeded()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_LOAD_BACKUP_WORKSPACE_ON_ERROR, Boolean.toString(getWorkspaceOptions().isLoadBackupWorkspaceInCaseOfErrorNeeded()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_USE_SUFFIXES, Boolean.toString(useSuffixesForNumbers));
        // The default suggestion is omitted, and load restores it as the default when the
        // attribute is missing.
        if (getWorkspaceOptions().getWorkspaceSavingSuggestion() != SaveWorkspaceSuggestion.EXIT_OR_LAST_WINDOW_CLOSING) {
            XMLData.setAttributeValueImpl(optionsData, ATTR_SAVE_WORKSPACE_SUGGESTION, String.valueOf(getWorkspaceOptions().getWorkspaceSavingSuggestion().value_));
        }
        XMLData.setAttributeValueImpl(optionsData, ATTR_USE_RECENTLY_REPORTS_LIST, Boolean.toString(isUseRecentReports()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_RECENTLY_REPORTS_LIST, String.valueOf(getRecentlyReportsList()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_RECENTLY_WORKSPACES_LIST, String.valueOf(getWorkspaceOptions().getRecentlyWorkspacesList()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_SMART_RESIZING_GRID_STEP, String.valueOf(getSmartResizingGridStep()));
        // A null accelerator is not written. Load then keeps the accelerator that is current at
        // load time.
        if (getMoveDialogToMouseAccelerator() != null) {
            XMLData.setAttributeValueImpl(optionsData, ATTR_MOVE_DIALOG_TO_MOUSE_ACCELERATOR, getMoveDialogToMouseAccelerator());
        }
        
        ViewSystem.FieldListContextSearchMode fieldListContextSearchMode = getFieldListContextSearchMode();
        if ((fieldListContextSearchMode != null) && (fieldListContextSearchMode != DEFAULT_FIELD_LIST_CONTEXT_SEARCH_MODE)) {
            XMLData.setAttributeValueImpl(optionsData, ATTR_FIELD_LIST_CONTEXT_SEARCH_MODE, fieldListContextSearchMode.toString());
        }
        
        // Written with toString, and load parses it back with valueOfName, so those two must stay
        // compatible.
        XMLData.setAttributeValueImpl(optionsData, ATTR_MOUSE_MOVE_AHEAD_MODE, getMouseMoveAheadMode().toString());
        XMLData.setAttributeValueImpl(optionsData, ATTR_BACKSPACE_JUMPS_TO_PREV_CELL, Boolean.toString(shouldBackspaceJumpToPrevCell()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_USE_24_HOUR_CLOCK, Boolean.toString(shouldUse24HourClock()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_FONT_SCALE, String.valueOf(getFontScale()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_ENABLE_ANTI_ALIASING, Boolean.toString(isTextAAEnabled()));
        //Update properties for fonts
        UserPreferences.getInstance().putDouble("AppFontScaleKey", getFontScale());
        XMLData.setAttributeValueImpl(optionsData, ATTR_TYPE_AHEAD_SENSITIVITY, String.valueOf(getTypeAheadSensitivity()));
        String disabledNumberSuffixes = buildDisabledNumberSuffixes();
        // An empty string means every suffix is enabled, and load treats the absent attribute the
        // same way.
        if (disabledNumberSuffixes.length() > 0) {
            XMLData.setAttributeValueImpl(optionsData, ATTR_DISABLED_NUMBER_SUFFIXES, disabledNumberSuffixes);
        }
        XMLData.setAttributeValueImpl(optionsData, ATTR_IS_FIELD_DICTIONARY_ENABLED, Boolean.toString(isFieldToolTipDescriptionEnabled()));
        XMLData.setAttributeValueImpl(optionsData, ATTR_IS_FIELD_TOOL_TIP_ENABLED, Boolean.toString(isFieldToolTipEnabled()));
        // Omitted when null. Load then passes null to setCurrentUIName, which sets an empty
        // UI_NAME_SUFFIX.
        if (getCurrentUIName() != null) {
            XMLData.setAttributeValueImpl(optionsData, ATTR_UI_NAME, getCurrentUIName());
        }
        xmlData.getDocumentRoot().appendChild(optionsData);
    }
    
    /**
     * Lists disabled suffixes in the fixed order c, k, m. For example, if only k and m are
     * disabled the result is "km", and if all are enabled it is "".
     */
    private String buildDisabledNumberSuffixes() {
        StringBuilder result = new StringBuilder();
        // We need to save only disabled suffixes 
        if (!isNumberSuffixEnabled('c')) {
            result.append('c');
        }
        if (!isNumberSuffixEnabled('k')) {
            result.append('k');
        }
        if (!isNumberSuffixEnabled('m')) {
            result.append('m');
        }
        return result.toString();
    }
    
    /**
     * All suffixes are enabled before the listed ones are disabled. This way, a suffix disabled
     * earlier but missing from the string ends up enabled rather than carrying over.
     */
    private void applyDisabledNumberSuffixes(String disabledNumberSuffixes) {
        // Firstly, enable all suffixes
        VNumEditField.NumberSuffixesOption.setAllSuffixesEnabled(true);
        // Secondly, disable the listed ones
        if (disabledNumberSuffixes != null) {
            // Every character in the string is passed on to be disabled as it stands, including
            // repeats.
            for (int i = 0; i < disabledNumberSuffixes.length(); i++) {
                char ch = disabledNumberSuffixes.charAt(i);
                setNumberSuffixEnabled(ch, false);
            }
        }
    }

    /**
     * Reads only the accelerator from the "Miscellaneous" node. Its current value is the default,
     * so a missing attribute changes nothing.
     */
    private void loadMiscellaneousOptions(XMLData xmlData) {
        if (xmlData != null) {
            XMLData miscData = xmlData.getDocumentPart("Miscellaneous");
            if (miscData != null) {
                setMoveDialogToMouseAccelerator(miscData.getAttributeStringValue(ATTR_MOVE_DIALOG_TO_MOUSE_ACCELERATOR, getMoveDialogToMouseAccelerator()));
            }
        }
    }
}
