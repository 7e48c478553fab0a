/*
 * Shared string constants for the report client: progress status texts, action and menu names, two
 * permission names and the base names of XML resource files. Interface fields are implicitly
 * public, static and final, and these String literals are compile-time constants, so they are
 * copied into the classes that read them, and changing a value means recompiling those classes.
 * Implementors also see every constant inherited from IDefaultActionConstants.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.view.framework.IDefaultActionConstants;

public interface IRPTConstants extends IDefaultActionConstants
{
    // status messages
    String STATUS_APPLY_RECENT_SELECTION  	= "Applying recent selection...";
    /**
     * Each status text ends with three dots. The opening, creating, saving and applying texts read
     * as a step in progress, while the manage and edit texts are capitalized like titles.
     * STATUS_MANAGE_REPORTS reads Manage Opened Reports, not just Manage Reports.
     */
    String STATUS_OPEN_REPORT  				= "Opening a report...";
    String STATUS_MANAGE_REPORTS  			= "Manage Opened Reports...";
    String STATUS_NEW_VIEW_WITH_REPORT 		= "Creating a report panel with report...";
    String STATUS_NEW_VIEW 		  			= "Creating a report panel...";
    String STATUS_OPEN_VIEW	 				= "Opening a report panel...";
    String STATUS_SAVE_VIEW	   				= "Saving a report panel...";
    String STATUS_MANAGE_VIEWS  			= "Manage Report Panels...";
    String STATUS_EDIT_VIEW_PROPERTIES 		= "Edit Report Panel Properties...";
    String STATUS_OPEN_WINDOW	   			= "Opening a window...";
    String STATUS_SAVE_WINDOW	   			= "Saving a window..."; 
    String STATUS_OPEN_WORKSPACE   			= "Opening a workspace...";
    String STATUS_SAVE_WORKSPACE   			= "Saving a workspace...";
    
    // actions
    String ACTION_NEW_WINDOW                	= "newWindow";  
    /**
     * Action names are lower camel case identifiers, and every value declared in this interface
     * differs from every other. This interface alone does not rule out a clash with a name
     * inherited from IDefaultActionConstants.
     */
    String ACTION_NEW_WINDOW_FROM_CURRENT   	= "newWindowFromCurrent"; 
    String ACTION_OPEN_WINDOW               	= "openWindow";
    String ACTION_SAVE_WINDOW               	= "saveWindow";
    String ACTION_RENAME_WINDOW             	= "renameWindow";
    String ACTION_SAVE_AS_WINDOW            	= "saveAsWindow";
    String ACTION_SAVE_ALL_WINDOWS          	= "saveAllWindows"; 
    String ACTION_CLOSE_WINDOW              	= "closeWindow"; 
    String ACTION_REMOVE_FROM_WORKSPACE     	= "removeFromWorkspace";
    String ACTION_NEW_VIEW_WITH_REPORT      	= "newViewWithReport";
    String ACTION_OPEN_VIEW_FROM_FILE       	= "openViewFromFile";
    String ACTION_OPEN_VIEW_FROM_SERVER     	= "openViewFromServer";
    String ACTION_SAVE_VIEW_TO_FILE         	= "saveViewToFile";
    String ACTION_SAVE_AS_VIEW_TO_FILE      	= "saveAsViewToFile";
    String ACTION_SAVE_ALL_VIEWS_TO_FILE    	= "saveAllViewsToFile";
    String ACTION_CLOSE_VIEW                	= "closeView";         
    String ACTION_CLOSE_ALL_VIEWS           	= "closeAllViews";
    String ACTION_SAVE_ONLY_VIEW            	= "saveOnlyView"; 
    String ACTION_SAVE_AS_ONLY_VIEW         	= "saveAsOnlyView"; 
    String ACTION_NEW_WORKSPACE             	= "newWorkspace";
    /**
     * The value is pushWorkspaceResource, not a form of the field name, so search for that string
     * when tracing where this action is bound.
     */
    String ACTION_SHARE_WORKSPACE_RESOURCE  	= "pushWorkspaceResource";
    String ACTION_OPEN_WORKSPACE            	= "openWorkspace";
    String ACTION_SAVE_WORKSPACE            	= "saveWorkspace";
    String ACTION_SAVE_AS_WORKSPACE         	= "saveAsWorkspace";
    String ACTION_RENAME_WORKSPACE          	= "renameWorkspace";
    String ACTION_EXIT                      	= "exit";
    String ACTION_EDIT_FAVORITES_BAR_STRUCTURE	= "editFavoritesBarStructure";
    String ACTION_EDIT_FAVORITES_TOOLBAR_STRUCTURE	= "editFavoritesToolbarStructure";
  	/**
  	 * Differs from the constant above only by a trailing 2, in both name and value, which makes
  	 * the two easy to mix up.
  	 */
  	String ACTION_EDIT_FAVORITES_TOOLBAR_STRUCTURE2= "editFavoritesToolbarStructure2";
  	String ACTION_EDIT_ACTION_TREE_STRUCTURE	= "editActionTreeStructure";
    String ACTION_EDIT_CONTEXT_MENUS        	= "editContextMenus";
    /**
     * The value ends in Action, unlike the other action names, and does not follow the field name.
     */
    String ACTION_SHORTCUTS_TREE     			= "shortcutsTreeAction";

    String ACTION_LOCK_WINDOW					= "lockWindow";
    String ACTION_SMART_RESIZE					= "smartResize";
    String ACTION_EDIT_VIEW_PROPERTIES 			= "editViewProperties";
    String ACTION_MANAGE_VIEWS  				= "manageViews";
    String ACTION_MANAGE_REPORTS  				= "manageReports";
    String ACTION_APPLY_RECENT_SELECTION  		= "applyRecentSelection";
    String ACTION_NOTIFICATION		 			= "notification";
    String ACTION_DEFAULT_TABLE_FORMATS			= "defaultTableFormats";
    String ACTION_DEFAULT_CHART_FORMATS			= "defaultChartFormats";
    String ACTION_PREFERENCES 					= "preferences";
    String ACTION_MANAGE_TEMPLATES 				= "manageTemplates";
    String ACTION_CONFIGURE_TOOLS 				= "configureTools";
    String ACTION_EDIT_PRESENTATIONS 			= "editPresentations";
    String ACTION_COMMAND_CONSOLE 				= "commandConsole";
    String ACTION_EDIT_SERVER_ALERTS			= "editServerAlerts";

    String ACTION_WINDOW_TOOLBAR        		= "windowToolbar";
    String ACTION_REPORT_TOOLBAR        		= "reportToolbar";
    String ACTION_FAVORITES_TOOLBAR     		= "favoritesToolbar";
    String ACTION_SHOW_FAVORITES_BAR    		= "showFavoritesBar";
    String ACTION_SHOW_ACTION_TREE  			= "showActionTree";

    String ACTION_ABOUT                     	= "about";            
    String ACTION_SYSTEM_PROPERTIES         	= "systemProperties";

    // submenus
    String ACTION_FILE_MENU             	   	= "fileMenu";
    /**
     * Despite the heading, this group also holds entries whose values end in neither Menu nor
     * Submenu, such as the editor names, feedback, print and printPreview, so the group does not
     * separate menus from plain actions.
     */
    String ACTION_WINDOW_SUBMENU               	= "windowSubmenu";
    String ACTION_REPORT_SUBMENU               	= "reportSubmenu";
    String ACTION_OPEN_REPORT_SUBMENU          	= "openReportSubmenu";
    String ACTION_WORKSPACE_SUBMENU        	   	= "workspaceSubmenu";
    String ACTION_RECENT_WINDOWS_SUBMENU 	   	= "recentWindowsSubmenu";
    String ACTION_RECENT_REPORTS_SUBMENU   	   	= "recentReportsSubmenu";
    String ACTION_RECENT_WORKSPACES_SUBMENU    	= "recentWorkspacesSubmenu";
    String ACTION_EDIT_MENU                    	= "editMenu";
    String ACTION_SELECTED_PANEL_SUBMENU       	= "selectedPanelSubmenu";
    String ACTION_TOOLS_MENU                    = "toolsMenu";
    String ACTION_REPORT_EDITOR                	= "reportEditor";
    String ACTION_WINDOW_EDITOR                	= "windowEditor";
    String ACTION_VIEW_EDITOR                  	= "viewEditor";
    /**
     * The value is metaDataEditor; the TREE part of the field name does not appear in it.
     */
    String ACTION_TREE_METADATA_EDITOR         	= "metaDataEditor";
    String ACTION_CONVERTERS_SUBMENU            = "convertersSubmenu";
    String ACTION_EDITORS_SUBMENU               = "editorsSubmenu";
    String ACTION_HELP_MENU                  	= "helpMenu";
    /**
     * The field name is singular, but the value uses the plural Locations.
     */
    String ACTION_RESET_DIALOGS_LOCATION		= "resetDialogsLocations";
    String ACTION_FEEDBACK                 		= "feedback";
    String ACTION_FEEDBACK_WITH_IMAGES			= "feedbackWithImages";
    String ACTION_PRINT							= "print";
    String ACTION_PRINT_PREVIEW					= "printPreview";

    // permissions
    String PERMISSION_EXTERNAL_TOOLS    = "ExternalTools";
    /**
     * Permission names use upper camel case, unlike every action name above.
     */
    String PERMISSION_CREATE_VIEWS      = "CreateViews";


    // resource files
    String CUSTOM_ACTIONS_RESOURCE_NAME_BASE			       = "actions.xml";
    /**
     * Each base name is a bare file name with an .xml extension and no directory. A preset name is
     * built from its plain counterpart by prefixing preset and capitalizing the first letter:
     * actions.xml gives presetActions.xml, and actionProperties.xml gives
     * presetActionProperties.xml.
     */
    String PRESET_CUSTOM_ACTIONS_RESOURCE_NAME_BASE		       = "presetActions.xml";
    String CUSTOM_ACTION_PROPERTIES_RESOURCE_NAME_BASE		   = "actionProperties.xml";
    String PRESET_CUSTOM_ACTION_PROPERTIES_RESOURCE_NAME_BASE  = "presetActionProperties.xml";
    String DEFAULT_ACTION_PROPERTIES_RESOURCE_NAME_BASE	       = "defaultActionProperties.xml";
    String PRESET_DEFAULT_ACTION_PROPERTIES_RESOURCE_NAME_BASE = "presetDefaultActionProperties.xml";
    /**
     * The menu bar, toolbar and popup menu specs have no preset counterpart here.
     */
    String MENUBAR_SPEC_RESOURCE_NAME_BASE                     = "menu.xml";
    String TOOLBAR_SPEC_RESOURCE_NAME_BASE                     = "toolbars.xml";
    String POPUP_MENU_SPEC_RESOURCE_NAME_BASE                  = "popupMenu.xml";
    
}
