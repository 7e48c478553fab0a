/*
 * Holds the workspace manager's configuration base folder, read from ViewSystem when the single
 * instance is first requested. If no folder is set, the constructor throws and the instance stays
 * null, so the next getInstance call tries again.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.view.ViewSystem;

public class RPTWorkspaceManagerConfig {

	private static RPTWorkspaceManagerConfig instance;
	private String baseFolder;

	private RPTWorkspaceManagerConfig(){
		baseFolder = ViewSystem.getWorkspaceManagerBaseFolder();
		if (baseFolder == null) {
			throw new IllegalStateException("Could not initialize workspace manger: workspaceManagerConfigFolder parameter is not specified");
		}
	}

	public static RPTWorkspaceManagerConfig getInstance(){
		if(instance==null){
			instance= new RPTWorkspaceManagerConfig();
		}
		return instance;
	}

	public final String getConfigurationBaseFolder(){
		return baseFolder;
	}
	
	
}
