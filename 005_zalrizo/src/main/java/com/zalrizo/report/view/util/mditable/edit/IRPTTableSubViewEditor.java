/*
 * Contract for editors of table sub-views. Beyond the generic sub-view editor, it adds typed
 * settings access, initialization with a listener for icon changes, and a page refresh for a view
 * id and feature policy. Nested interfaces describe what initialization receives.
 */
package com.zalrizo.report.view.util.mditable.edit;

import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;

public interface IRPTTableSubViewEditor extends IRPTSubViewEditor{
	
	public IRPTTableSubViewSettings getTableSubViewSettings();
	
	public void setTableSubViewSettings(IRPTTableSubViewSettings settings);
	
	public void initialize(IEditorInitializationParameters initializationContext, IIconUpdateListener iconUpdateListener);
	
	public void refreshPages(Object viewId, RPTFeaturePolicy featurePolicy);
	
	/**
	 * Adds three items to the generic initialization data: the table's editing settings, the
	 * settings of all sub-views in the table, and parameters for a nested info panel.
	 */
	public interface IEditorInitializationParameters extends IRPTSubViewEditor.IEditorInitializationParameters{
		
		public IRPTTableViewEditingSettings getEditingSettings();
		
		public IRPTTableSubViewSettings[] getAllSettings();
		
		public IInfoPanelInitializationParameters getNestedInfoPanelInitializationParameters();
	}

	
	/**
	 * Gives a renderer settings key and the ids of the fields the info panel covers.
	 */
	public interface IInfoPanelInitializationParameters{
		
		public String getRendererSettingsKey();
		
		public String[] getFieldIds();
	}
	
	/**
	 * Callback the editor invokes when its icon changes.
	 */
	public interface IIconUpdateListener{

		public void onIconUpdated();
	}

}
