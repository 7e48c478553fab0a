/*
 * Holds constants for the view layer: names used with the view-system configuration, resource file
 * names and paths, history and permission names, component client-property names, and a few
 * default values and colors. Most CFG_ strings are camel-case names, while several others hold
 * folder names, XML file names or a full path directly. DLFT_ and DEFAULT_ constants hold fallback
 * values. The class extends GlobalDefs and cannot be instantiated from outside, so it is used
 * through its static members. The three Color constants are computed once, when the class is
 * initialized.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalDefs;

import java.awt.Color;

public class ViewDefs extends GlobalDefs {
    // The public view configuration parameter keys for the view system
    // configuration map.
    public static final String CFG_VIEW_SYSTEM = "ViewSystem";

    public static final String CFG_REPOSITORY_RESOURCE = "repository_config_resource";

    /**
     * A relative path with a folder and a file name, unlike DLFT_FACTORY_RESOURCE below, which is
     * a bare file name.
     */
    public static final String DLFT_REPOSITORY_RESOURCE = "repository/repository.cfg";

    public static final String DLFT_FACTORY_RESOURCE = "viewFactory.xml";

    /**
     * CFG_ACTION_PROPERTIES_SUB_PATH and CFG_MENUS_SUB_PATH hold folder names, and the
     * _RESOURCE_NAME constants after them hold XML file names, so these values name resources
     * directly.
     */
    public static final String CFG_ACTION_PROPERTIES_SUB_PATH = "actions";

    public static final String CFG_ACTION_PROPERTIES_RESOURCE_NAME = "presetDefaultActionProperties.xml";

    public static final String CFG_MENUS_SUB_PATH = "menus";

    public static final String CFG_MENU_PROVIDERS_RESOURCE_NAME = "menuProviders.xml";

    public static final String CFG_TOOLBAR_MENU_PROVIDERS_RESOURCE_NAME = "toolbarMenuProviders.xml";    

    /**
     * From here the CFG_ values are camel-case names, many ending in Resource, Impl, Class or a
     * unit.
     */
    public static final String CFG_USE_REPOSITORY = "useRepository";

    public static final String CFG_LOOK_AND_FEEL_CLASS = "lookAndFeelClass";

    public static final String CFG_ACTIONS_RESOURCE = "actionsResource";

    public static final String CFG_ACTION_PROPERTIES_RESOURCE = "actionPropertiesResource";

    public static final String CFG_ACTION_PROPERTY_SPEC_RESOURCE = "actionPropertySpecConfigResource";

    public static final String CFG_ACTION_TYPE_VALUE_CONVERTERS_RESOURCE = "actionTypeValueConvertersResource";

    public static final String CFG_ACTION_SPEC_CONVERTERS_RESOURCE = "actionSpecConvertersResource";

    public static final String CFG_ACTION_TYPES_RESOURCE = "actionTypesResource";

    public static final String CFG_DYNAMIC_MENUS_RESOURCE = "dynamicMenusResource";

    public static final String CFG_DYNAMIC_MENUS_REGISTRY_IMPL = "dynamicMenusRegistryImpl";

    public static final String CFG_DYNAMIC_MENUS_LOADER_IMPL = "dynamicMenusLoaderImpl";

    public static final String CFG_MENUBAR_RESOURCE = "menubarConfigResource";

    public static final String CFG_TOOLBAR_RESOURCE = "toolbarConfigResource";

    public static final String CFG_APPLICATION_NAME_PREFIX = "applicationNamePrefix";

    public static final String CFG_APPLICATION_NAME = "applicationName";

    public static final String CFG_GUI_TITLE_PREFIX = "guiTitlePrefix";

    public static final String CFG_COPYRIGHT_NOTICE = "copyrightNotice";

    public static final String CFG_APPLICATION_LOGO_IMAGE = "applicationLogoImage";

    public static final String CFG_APPLICATION_SPLASH_IMAGE = "applicationSplashImage";
    
    public static final String CFG_APPLICATION_SPLASH_PANEL = "applicationSplashPanel";
    
    public static final String CFG_SPLASH_SCREEN_CONFIG = "splashScreenConfig";
    
    public static final String CFG_SPLASH_SCREEN_CONFIG_FOR_LOW_COLOR_DEPTH = "splashScreenConfigForLowColorDepth";
    
    public static final String CFG_MIN_HIGH_COLOR_DEPTH_BITS = "minHighColorDepthBits";
 
    public static final String CFG_LOGIN_IMAGE = "loginImage";

    public static final String CFG_CHART_UPDATE_DELAY_IN_MILLISECONDS = "chartUpdateDelayInMilliseconds";
    
    public static final String CFG_HELP_RESOURCE = "helpResource";
    
    public static final String CFG_MENU_PROVIDERS_RESOURCE = "menuProvidersResource";
    
    public static final String CFG_ALERT_CONSOLE_HISTORY_SIZE = "alertConsoleHistorySize";
    
    public static final String CFG_USER_FILES_UPDATE_DELAY_IN_MILLISECONDS = "userFilesUpdateDelayInMilliseconds";

    public static final String CFG_EDITOR_FACTORY_LOADER_CLASS = "editorFactoryLoaderClass";

    public static final String CFG_DEFAULTER_CUSTOM_IMPLEMENTATIONS_RESOURCE = "defaulterCustomImplementationsResource";
    
    public static final String CFG_AUTO_FILTER_HEADER_TYPE = "autoFilterHeaderType";
    
    public static final String CFG_SHOW_HEADER_NAME_IN_VISIBLE_AREA = "showHeaderNameInVisibleArea";
    
    public static final String CFG_WORKSPACE_MANAGER_CONFIG_BASE_FOLDER = "workspaceManagerConfigFolder";
    
    //mail client adapter config
    
    public static final String CFG_MAIL_CLIENT_ADAPTER = "MailClientAdapter";
    
    public static final String CFG_FROM_ADDRESS = "fromAddr";
  
    public static final String CFG_TO_ADDRESS_LIST = "toAddrList";
   
    public static final String CFG_SUBJECT_PREFIX = "subjectPrefix";
    
    public static final String CFG_TEMPLATE_CONVERTERS_RESOURCE = "templateConvertersResource";
    
    /**
     * Ends in a space, so text appended directly after it stays separated.
     */
    public static final String MSG_USER_ACTION_PREFIX = "User action: ";
    
    /**
     * These two history names contain spaces and read as display text, unlike the camel-case names
     * above.
     */
    public static final String FIND_HISTORY_NAME = "Stored strings to find";
    
    public static final String FIND_IN_HISTORY_NAME = "Stored columns where find";

    public static final String EDITORS_XML_FILE_NAME = "EditorConfiguration.xml";    
    
    /**
     * The //$NON-NLS-1$ marker, here and on several constants below, tells Eclipse tooling that
     * the string is not to be externalized for translation.
     */
    public static final String DEFAULT_HELP_ID = "top"; //$NON-NLS-1$
    
    /**
     * 5*60*1000 evaluates to 300000; read as milliseconds, the unit in the name of
     * CFG_USER_FILES_UPDATE_DELAY_IN_MILLISECONDS, that is five minutes, well within int range.
     */
    public static final int DEFAULT_USER_FILES_UPDATE_DELAY = 5*60*1000;
    
    /**
     * A plain count whose name gives no unit.
     */
    public static final int DEFAULT_ALERT_CONSOLE_HISTORY_SIZE = 500;
    
    /**
     * 0x2022 is the Unicode bullet character; as a char it fits APIs that take an echo character,
     * such as JPasswordField.setEchoChar.
     */
    public static final char PASSWORD_ECHO_CHAR = 0x2022;
    
    /**
     * The four PERMISSION_ values are whole camel-case names with no shared prefix, so each stands
     * on its own when compared.
     */
    public static final String PERMISSION_ALLOW_MODIFY_TOOLBARS = "AllowModifyReportToolbars"; //$NON-NLS-1$
    
    public static final String PERMISSION_ALLOW_ADD_DEFAULT_ACTIONS = "AllowAddDefaultActions"; //$NON-NLS-1$
    
    public static final String PERMISSION_VIEW_SYSTEM_PROPERTIES = "ViewSystemProperties"; //$NON-NLS-1$
    
    public static final String PERMISSION_ALLOW_CONTEXT_MENUS = "AllowContextMenus"; //$NON-NLS-1$
    
    public static final String CFG_SECONDARY_VIEW_SETTINGS_TEMPLATES_PATH = "secondaryViewSettingsTemplatesPath";
    
    public static final String CFG_PRIMARY_VIEW_SETTINGS_TEMPLATES_PATH =  "primaryViewSettingsTemplatesPath";
    
    public static final String CFG_ENABLE_SHOWN_MESSAGES_LOGGING = "enableShownMessagesLogging";
    
    public static final String CFG_FORCE_CENTER_WINDOWS = "forceWindowCentering";
    
    public static final String CFG_UNATTENDED_MODE_ENABLED = "unattendedModeEnabled";
    
    /**
     * Starts with a slash, so unlike the other resource constants it is a full path from the root
     * rather than a bare file name or a name to look up.
     */
    public static final String CFG_ACTION_WIZARDS_RESOURCE_PATH = "/ElTrader/TMS/Config/Actions/ActionWizards.xml";//$NON-NLS-1$       

    /**
     * Names for component extras; the East and West constants below are the two position values
     * defined here for the position property.
     */
    public static final String EXTRA_ICON_PROPERTY_NAME = "extraIcon";//$NON-NLS-1$
    
    public static final String EXTRA_ICON_POSITION_PROPERTY_NAME = "extraIconPosition";//$NON-NLS-1$
    
    public static final String EXTRA_ICON_EAST_POSITION_PROPERTY = "East";//$NON-NLS-1$
    
    public static final String EXTRA_ICON_WEST_POSITION_PROPERTY = "West";//$NON-NLS-1$
    
    public static final String PROMPT_TEXT_PROPERTY = "promptText";//$NON-NLS-1$
  
    public static final String PARAM_ACTION_EVENT = "ActionEvent";
    
    /**
     * Each color comes from VColorUtilities.createDerivedColor with a key string and a fallback
     * Color. Being static final, it is fixed once ViewDefs is initialized and not recomputed
     * afterwards, for example after a look-and-feel change.
     */
    public static final Color EXPRESSION_COLOR = VColorUtilities.createDerivedColor( "ExpressionText.color", Color.blue );
    
    public static final Color EXPRESSION_ERROR_COLOR = VColorUtilities.createDerivedColor( "ExpressionText.errorColor", Color.red );
    
    public static final Color EXPRESSION_HIGHLIGHT_BG = VColorUtilities.createDerivedColor( "ExpressionText.highlightBackground", new Color( 246, 225, 182 ) );

    /**
     * A private constructor with no factory means no instance can be created from outside; only
     * the static members are used.
     */
    private ViewDefs() {
    }
}
