/*
 * Lazily creates one shared instance. Its constructor loads the default transaction destinations
 * map, the default ex. destinations map and the external tools list from the user preferences
 * home, and registers each in UserPreferences under its public key. The getters read those objects
 * back from UserPreferences by key and cast them, so they return whatever is registered there at
 * call time.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.UserPreferences;

public class ELTUserPreferences {
	
	public static final String DEFAULT_TRANSACTION_DESTINATIONS_MAP_KEY = "Default transaction destinations map";
	public static final String DEFAULT_EX_DESTINATIONS_MAP_KEY = "Default ex. destinations map";
	public static final String EXTERNAL_TOOLS_LIST_KEY = "External tools list";

	private static ELTUserPreferences Instance_ = null;

	protected ELTUserPreferences() {
		loadDefaultTransactionDistinationsMap();
		loadDefaultExDistinationsMap();
		loadExternalToolsList();
	}
	
	/**
	 * The first call runs all three loads; later calls return the same instance.
	 */
	public static ELTUserPreferences getInstance() {
		if (Instance_ == null) Instance_ = new ELTUserPreferences();
		return Instance_;
	}

	public ELTDefaultExDestinations getDefaultExDestinationMap() {
		return (ELTDefaultExDestinations)UserPreferences.getInstance().get(false,DEFAULT_EX_DESTINATIONS_MAP_KEY);
	}

	public ELTDefaultTransactionDestinations getDefaultDestinationMap() {
		return (ELTDefaultTransactionDestinations)UserPreferences.getInstance().get(false,DEFAULT_TRANSACTION_DESTINATIONS_MAP_KEY);
	}

	public ELTExternalTools getExternalToolsList() {
		return (ELTExternalTools)UserPreferences.getInstance().get(false,EXTERNAL_TOOLS_LIST_KEY);
	}

	/**
	 * Load failures are swallowed, so the object is registered in whatever state it reached, and a
	 * null instance is registered as null; the other two loaders follow the same pattern.
	 */
	private void loadDefaultExDistinationsMap() {
		ELTDefaultExDestinations defaultExDestinationsMap = ELTDefaultExDestinations.getInstance();
		if( defaultExDestinationsMap != null ) {
			try {
				defaultExDestinationsMap.load(DirectorySystem.getUserPreferencesHome());
			} catch (Exception e) {	}
		}
		UserPreferences.getInstance().put(false,DEFAULT_EX_DESTINATIONS_MAP_KEY,defaultExDestinationsMap);
	}

	private void loadDefaultTransactionDistinationsMap() {
		ELTDefaultTransactionDestinations defaultDestinationsMap = ELTDefaultTransactionDestinations.getInstance();
		if( defaultDestinationsMap != null ) {
			try {
				defaultDestinationsMap.load(DirectorySystem.getUserPreferencesHome());
			} catch (Exception e) { }
		}
		UserPreferences.getInstance().put(false,DEFAULT_TRANSACTION_DESTINATIONS_MAP_KEY,defaultDestinationsMap);
	}

	private void loadExternalToolsList() {
		ELTExternalTools externalToolsList = ELTExternalTools.getInstance();
		if (externalToolsList != null ) {
			try {
				externalToolsList.load(DirectorySystem.getUserPreferencesHome());
			} catch (Exception e) {	}
		}
		UserPreferences.getInstance().put(false,EXTERNAL_TOOLS_LIST_KEY, externalToolsList);
	}
	
}
