/*
 * Keeps one lazily loaded menu spec per profile and per type for the favorites toolbar, shortcuts
 * bar, shortcuts tree and external tools menu. A null profile is the default. Specs are read and
 * written through XmlPersonalMenuLoader, and a spec that cannot be read becomes an empty MenuSpec.
 * initialize must be called exactly once before getInstance returns anything but null.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.IMenuLoader;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.xml.XmlPersonalMenuLoader;

import java.util.HashMap;

/**
 * This class manages retrieves and saves favorites resources.
 * 
 * @see XmlPersonalMenuLoader
 * 
 */
public class RPTFavoritesManager {
	/**
	 * Type codes index RESOURCE_NAMES, so only 0 to 3 are valid.
	 */
	public static final int FAVORITES_TOOLBAR = 0;
	public static final int SHORTCUTS_BAR = 1;
	public static final int SHORTCUTS_TREE = 2;
	public static final int EXTERNAL_TOOLS_MENU = 3;
	
	protected static final String[] RESOURCE_NAMES = {
		"favoritesToolbar.xml",
		"shortcuts.xml",
		"actionTree.xml",
		"externalTools.xml"
	};
	
    private static RPTFavoritesManager instance;

    /**
     * Maps a profile name, null included, to an array with one cached spec per type.
     */
    private HashMap specsCache = new HashMap();

    private IMenuLoader menuLoader = new XmlPersonalMenuLoader();

    private RPTFavoritesManager() {
    }

    public static void initialize() {
        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        }

        instance = new RPTFavoritesManager();
    }

    public static RPTFavoritesManager getInstance() {
        return instance;
    }

    public IMenuSpec getMenuSpec(int type) {
    	return getMenuSpec(null, type);
    }
    
    public IMenuSpec getMenuSpec(String profileName, int type) {
    	IMenuSpec[] specs = (IMenuSpec[])specsCache.get(profileName);
    	if(specs == null) {
    		specs = new IMenuSpec[RESOURCE_NAMES.length];
    		specsCache.put(profileName, specs);
    	}
        // load never returns null, so each slot is read at most once per profile.
        if (specs[type] == null) {
        	specs[type] = load(profileName, type);
        }

        return specs[type];
    }
    
    public void setMenuSpec(int type, IMenuSpec menuSpec) {
    	setMenuSpec(null, type, menuSpec);
    }
    
    public void setMenuSpec(String profileName, int type, IMenuSpec menuSpec) {
        // Compares against the current spec, loading it if needed; an equal spec is neither saved
        // nor replaced.
        if (!getMenuSpec(profileName, type).equals(menuSpec)) {
            save(profileName, type, menuSpec);
            IMenuSpec[] specs = (IMenuSpec[])specsCache.get(profileName);
            specs[type] = menuSpec;
        }
    }
    
    protected IMenuSpec load(String profileName, int type) {
        IMenuSpec result = null;
        try {
        	// For example, profile "dev" with SHORTCUTS_BAR reads "dev_shortcuts.xml", and a null
        	// profile reads "shortcuts.xml".
        	result = menuLoader.load((profileName != null ? profileName + "_" : "") +
        			RESOURCE_NAMES[type]);
        } catch (Exception e) {
        	// falls back to an empty spec below
        }
        // A failed read or a null result gives an empty spec, which is then cached like a loaded
        // one.
        if (result == null) {
            result = new MenuSpec();
        }
        return result;
    }
    
    protected void save(String profileName, int type, IMenuSpec menuSpec) {
        try {
            menuLoader.save((profileName != null ? profileName + "_" : "") +
        			RESOURCE_NAMES[type], menuSpec);
        } catch (BadResourceException e) {
            VMessagingFacility.showWarningMessageEDT(
                    RPTActionDataProvider.getInstance().getParentFrame(),
                    VUtilityFunctions.getConfigurationSavingErrorHeader(e.getResourceName()), e.getMessage(),
                	"Warning");
        }
    }
}
