/*
 * Declares an editor for tree-selection view settings: reading and writing the settings,
 * initializing with parameters that add a level id and tree panel settings, and refreshing pages
 * when parent settings change.
 */
package com.zalrizo.report.view.util.mditree.edit;

import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;

public interface IRPTTreeSelectionViewSettingsEditor extends
		IRPTSubViewEditor {
	public void setTreeSelectionViewSettings(IRPTTreeSelectionViewSettings settings);
	public IRPTTreeSelectionViewSettings getTreeSelectionViewSettings();
	public void initialize(IEditorInitializationParameters ep, IRPTTableSubViewEditor.IIconUpdateListener iconUpdateListener);

	/**
	 * Initialization parameters that also carry the tree level being edited and the tree panel
	 * settings holding that level.
	 */
	public interface IEditorInitializationParameters extends IRPTSubViewEditor.IEditorInitializationParameters
	{
		public Object getLevelId();
		public IRPTTreePanelSettings getTreePanelSettings();
	}

	/**
	 * @param oldParentSettings
	 * @param newParentSettings
	 */
	public void refreshPages(Object oldParentSettings, Object newParentSettings);
}
