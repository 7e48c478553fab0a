/*
 * Holds one shared alert sub-view creator registry. getInstance creates the default one on first
 * use, registering the "Default Container" and "Table" creators. initialize(registry) installs a
 * given one and throws if one is already set, and uninitialize clears it so a later call can
 * install another.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.mditable.view.table.RPTTableSummaryMetaDataTable;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreatorRegistry;

/**
 * Registry of sub-view creators for alert views.
 * @see RPTAlertSubViewTabbedContainerCreator
 *
 */
public class RPTAlertSubViewCreatorRegistry
		extends RPTAbstractTableSubViewCreatorRegistry {
	
	private static RPTAlertSubViewCreatorRegistry instance = null;

	public static void initialize() {
		initialize(new RPTAlertSubViewCreatorRegistry());
		
		// The registry is already installed at this point, so these getInstance calls do not
		// recurse into initialize.
		getInstance().registerCreator("Default Container", new RPTAlertSubViewTabbedContainerCreator());
		getInstance().registerCreator("Table", new RPTAlertSubViewTableCreator(RPTTableSummaryMetaDataTable.getInstance(), RPTTableViewSpec.class));
	}
	
	public static void initialize(RPTAlertSubViewCreatorRegistry registry) {
		if (isInitialized()){
			throw new IllegalStateException("Already initialized");
		}
		
		instance = registry;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static RPTAlertSubViewCreatorRegistry getInstance(){
		if (!isInitialized()){
			initialize();
		}
		
		return instance;
	}
	
	public static void uninitialize() {
		instance = null;
	}
}
