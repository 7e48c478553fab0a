package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.DefaultAppViewModel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.IDefaultActionConstants;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuBarCreator;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.ToolBarCreator;
import com.zalrizo.view.menu.xml.XmlMenuLoader;
import com.zalrizo.view.menu.xml.XmlPersonalMenuLoader;

import javax.swing.JOptionPane;

/**
 * Global view model for the application.  Encapsulates the various model objects
 * in the view tier.
 * 
 * This class should be a source of only GLOBAL view data which is not dependent
 * on any particular view frame or other such object.
 */
public class RPTAppViewModel
    extends DefaultAppViewModel
    implements IDefaultActionConstants {
    
    /**
     * Schema name used by uninitialize when saving local actions.
     */
    private static final String PROFILE_ACTIONS_SCHEMA = "ProfileActions";
    
    /**
     * The singleton instance.  Null indicates that the view model has not
     * been initialized.
     */
    private static RPTAppViewModel instance;
    
    private IMenuSpec menubarSpec; // The menubar menu specs
    private IMenuSpec toolbarSpec; // The toolbar menu specs
    private boolean menubarChanged = false;
    private boolean toolbarChanged = false;
    /**
     * Static, so the value set by the three-argument initialize is still there for uninitialize;
     * the two-argument overload leaves it as it was.
     */
    private static boolean localActionsEnabled=false;

    /**
     * Private constructor.  Use the static initialize() method to initialize
     * the singleton.
     */
    private RPTAppViewModel(IMenuSpec menubarSpec, IMenuSpec toolbarSpec) {
        this.menubarSpec = menubarSpec;
        // The creators are initialized each time a view model is built, so once per successful
        // initialize.
        MenuBarCreator.initialize();

        this.toolbarSpec = toolbarSpec;
        ToolBarCreator.initialize();
    }
    
    /**
     * Load a menuspec from the resloader using the given *Loader object
     * @param fileName the name of the object in the resloader
     * @param personal boolean stating if this is a personal or not loader
     * @return a menuspec for the resource; or null if it can't be loaded
     */
    private static IMenuSpec loadMenuSpec(String fileName, boolean personal) {
        IMenuSpec spec = null;
        
        // The flag only chooses which loader reads the file. Any exception while loading is logged
        // and gives null, so a missing or unreadable file never stops startup.
        Object loader = personal ? new XmlPersonalMenuLoader() : new XmlMenuLoader();
        
        try {
            spec = ((XmlMenuLoader)loader).load(fileName);
        }
        catch (Exception be) {
            GlobalSystem.getLogFacility().error().write(be);
        }
    
        return spec;
    }
    
    /**
     * Initializes the singleton instance of the object for use in the
     * application.  NB - it is assumed that the action registry and the
     * application view model have been initialized first.
     */
    public static void initialize(String menuSpecFileName, 
            String toolbarSpecFileName, boolean localActionEnabled) {
    	// This is set before the already-initialized check, so it changes even if that check
    	// throws.
    	localActionsEnabled = localActionEnabled;
    	initialize(menuSpecFileName, toolbarSpecFileName);
    }
    
    /**
     * Initializes the singleton instance of the object for use in the
     * application.  NB - it is assumed that the action registry and the
     * application view model have been initialized first.
     */
	public static void initialize(String menuSpecFileName, String toolbarSpecFileName) {
		// A second call throws. Call uninitialize first to build the view model again.
		if(isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}
		
		// Only the exact name "menu.xml" goes through the personal loader. A null result falls
		// back to an empty MenuSpec, so the specs are never null right after initialize.
		IMenuSpec menuSpecs = loadMenuSpec(menuSpecFileName, "menu.xml".equals(menuSpecFileName));
        if(menuSpecs == null) {
            menuSpecs = new MenuSpec();
        }
		
		// Same rule as above, with "toolbars.xml" as the personal name.
		IMenuSpec toolbarSpecs = loadMenuSpec(toolbarSpecFileName, "toolbars.xml".equals(toolbarSpecFileName));
        if(toolbarSpecs == null) {
            toolbarSpecs = new MenuSpec();
        }
        
		instance = new RPTAppViewModel(menuSpecs, toolbarSpecs);
	}
    
    /**
     * @return the singleton instance of the view model for the application,
     * or null if it is not initialized.
     */
    public static RPTAppViewModel getInstance() {
        return instance;
    }
    
    /**
     * Uninitialize any global application view classes
     */
    public static void uninitialize() {
    	// Local actions are saved before the menus. If that save fails, only a warning dialog is
    	// shown and shutdown carries on.
    	if (localActionsEnabled) {
	     	IDirectoryResourceSchema dirResSchema = RPTWorkspaceResourceSchemaFactory.
    			getInstance().createSchema(PROFILE_ACTIONS_SCHEMA);
    		RPTActionManager.getInstance().setWorkspaceResourceSchema(
    				dirResSchema);
    		try {
				RPTActionManager.getInstance().saveLocalActions();
			} catch (BadResourceException be) {
				 JOptionPane.showMessageDialog(
						 null, 
						 VUtilityFunctions.getConfigurationSavingErrorHeader(be.getResourceName()) + 
						 "\n" + be.getMessage(), 
						 "Warning", 
						 JOptionPane.WARNING_MESSAGE);
			}
    	}
    	
        // Must be initialized, because instance is used without a check. Clearing it afterwards
        // lets initialize run again.
        instance.save();
        instance = null;
    }

    /**
     * @return <code>true</code> iff the singleton has been instantiated
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Fired when the application need to store resources, e.g. on shutdown.
     */
    protected void save() {
        // A spec is written only if a setter replaced it with a non-equal value. It is always
        // written under the personal names, whatever file name it was loaded from.
        if(menubarChanged == true) {
            saveMenuSpec(menubarSpec, "menu.xml");
        }
        if(toolbarChanged == true) {
            saveMenuSpec(toolbarSpec, "toolbars.xml");
        }
    }
    
    /**
     * Save the given menuspec to the resource loader using the given filename
     * @param spec the menuspec to store
     * @param fileName the name of the resource to store the menuspec to
     */
    private void saveMenuSpec(IMenuSpec spec, String fileName) {
        try {
            XmlPersonalMenuLoader loader = new XmlPersonalMenuLoader();
            loader.save(fileName, spec);
        }
        catch(BadResourceException be) {
            GlobalSystem.getLogFacility().error().write(be);
        }
    }

    /**
     * @return the currently selected document view.
     */
    public IRPTView getSelectedReportView() {
        return RPTActionDataProvider.getInstance().getSelectedView();
    }

    /**
     * @return the menubarSpec.
     */
    public IMenuSpec getMenubarSpec() {
        return menubarSpec;
    }

    /**
     * @return the toolbarSpec.
     */
    public IMenuSpec getToolbarSpec() {
        return toolbarSpec;
    }

    /**
     * @param menubarSpec the menubarSpec to set.
     */
    public void setMenubarSpec(IMenuSpec menubarSpec) {
        // A change is flagged only when the current spec is non-null and not equal to the new one.
        // Replacing null, or setting an equal spec, leaves the flag alone. Nothing here ever
        // clears it.
        if(this.menubarSpec != null) {
            if(!this.menubarSpec.equals(menubarSpec)) {
                menubarChanged = true;
            }
        }
        this.menubarSpec = menubarSpec;
    }

    /**
     * @param toolbarSpec the toolbarSpec to set.
     */
    public void setToolbarSpec(IMenuSpec toolbarSpec) {
        // Same change rule as setMenubarSpec, applied to the toolbar.
        if(this.toolbarSpec != null) {
            if(!this.toolbarSpec.equals(toolbarSpec)) {
                toolbarChanged = true;
            }
        }
        this.toolbarSpec = toolbarSpec;
    }
}
