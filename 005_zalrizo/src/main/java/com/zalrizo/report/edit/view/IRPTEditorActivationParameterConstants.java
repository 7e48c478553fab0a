package com.zalrizo.report.edit.view;

/**
 * Keys of editor activation parameters.
 */
public class IRPTEditorActivationParameterConstants {
    /**
     * The page to open
     */
    public static final String PAGE_PATH = "pageName";

    /**
     * view type: String. possible values: {@link IRPTEditorActivationParameterConstants#SUMMARY},
     * {@link IRPTEditorActivationParameterConstants#FIELD}, {@link IRPTEditorActivationParameterConstants#LEVEL},
     * {@link IRPTEditorActivationParameterConstants#FILTERING}
     */
    public static final String VIEW = "view";
    /**
     * Possible values of the VIEW parameter.
     */
    public static final String LEVEL = "level";
    public static final String SUMMARY = "summary";
    public static final String FIELD = "field";
    public static final String FILTERING = "filtering";
    public static final String INFO_PANEL = "infoPanel";

    public static final String TAB_PANEL = "tabPanel";

    public static final String NOT_TAB_PANEL = "notTabPanel";

    /**
     * Keys whose values are looked up by these strings through
     * IRPTEditorActivationParameters.getParameterValue to turn editor features on or off.
     */
    public static final String QUERY_EDITABLE_PARAM = "queryEditable";

    public static final String DISABLE_ADD_REFERENCES_PARAM = "disableAddReferences";

    public static final String DISABLE_REMOVE_REFERENCES_PARAM = "disableRemoveReferences";

    public static final String DISABLE_PROPERTIES_REFERENCES_PARAM = "disableReferenceProperties";

    /** Param to enable editing of the view name */
    public static final String IS_NAME_EDITABLE = "viewNameEditable";
    
    /** 
     * Param for enabling or disabling the editing of alerts
     */
    public static final String ALERTS_EDITABLE_ACTIVATION_PARAM = "alertsEditable";

    /** 
     * Param for enabling or disabling the editing of menu bars in the editor 
     */
    public static final String MENU_CONFIG_EDITABLE_ACTIVATION_PARAM = "menuConfigEditable";

    /** Param for passing the view name verifier */
    public static final String VIEW_NAME_INPUT_VERIFIER = "viewNameInputVerifier";

    /** Special string constant which denotes that editor should be shown for every presentation */
    public static final String ALL_PRESENTATIONS = "*";

    /** Special string constant which denotes that fake MDI tree view should be used */
    public static final String FAKE_MDI_TREE_VIEW_ID = "_MDI&TREE&VIEW&TREE&PART_";
}
