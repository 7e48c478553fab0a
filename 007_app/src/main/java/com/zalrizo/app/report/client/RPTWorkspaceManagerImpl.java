/*
 * Sets the standard workspace manager's choices on top of RPTDefaultWorkspaceManagerImpl. The
 * default schema name is "LoadDefault" and the preferences resource name comes from
 * RPTUserPreferencesApplier. Workspace backups are unsupported, preferences are applied through
 * RPTViewAppInitializer, and the single-group schema name is null.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.workspacesharing.RPTUserPreferencesApplier;

/**
 * Standard workspace implementation
 */
public class RPTWorkspaceManagerImpl extends RPTDefaultWorkspaceManagerImpl {

	private static final String defaultSchemaName = "LoadDefault";
	
	@Override
	public String getSchemaNameForDefaultWorkspace() {
		return defaultSchemaName;
	}
	
	@Override
	protected String getPreferencesResourceName() {
		return RPTUserPreferencesApplier.getPreferencesName();
	}
	
	@Override
	public boolean isWorkspaceBackupingSupported() {
		return false;
	}
	
	@Override
	protected void applyUserPreferences() {
		RPTViewAppInitializer.applyOptions();
	}
	
	@Override
	protected String getDefaultSingleGroupSchemaName() {
		return null;
	}

}
