/*
 * Singleton that fills the shared field value alias registry from one XML resource when initialize
 * is called. It writes the registry back to that resource on request. Load errors are logged; save
 * errors go to the caller.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.valuealias.FieldValueAliasRegistry;
import com.zalrizo.view.valuealias.xml.XMLFieldValueAliasRegistryLoader;

/**
 * This class manages loads and saves field value aliases.
 * 
 * @see XMLFieldValueAliasRegistryLoader
 * 
 */
public class RPTFieldValueAliasManager {
     
    protected static final String RESOURCE_NAME = "FieldValueAliases.xml";
    
    private static RPTFieldValueAliasManager instance;

    private RPTFieldValueAliasManager() {
    	// Aliases are loaded during initialize, before getInstance can return the instance.
    	loadFieldValueAliases();
    }

    public static void initialize() {
        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        }

        instance = new RPTFieldValueAliasManager();
    }

    public static RPTFieldValueAliasManager getInstance() {
        return instance;
    }

    protected void loadFieldValueAliases() {
    	try {
			XMLFieldValueAliasRegistryLoader.getInstance().load(
					FieldValueAliasRegistry.getInstance(),
					RESOURCE_NAME);
		} catch (BadResourceException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
    }
    
    /**
     * Unlike loading, a BadResourceException here is passed to the caller.
     */
    public void saveFieldValueAliases() throws BadResourceException {
		XMLFieldValueAliasRegistryLoader.getInstance().save(
				FieldValueAliasRegistry.getInstance(),
				RESOURCE_NAME);
    }
}
