/*
 * Edits tree-selection chart settings by delegating the chart part to a nested chart editor and
 * adding name and tab settings kept on this editor. Reading settings wraps the nested editor's
 * chart settings in a new tree-selection object with an extra label-field check; writing sets the
 * name and tabs here, then passes the settings to the nested editor. The nested editor subclass
 * initializes its filter panel with this editor's level id. Template settings and a borderless
 * chart synchronization panel are also produced here.
 */
package com.zalrizo.report.view.util.mditree.chart.edit;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.chart.edit.RPTChartNestedSubViewEditor;
import com.zalrizo.report.view.util.chart.edit.RPTVChartSynchronizationParametersEditorPanel;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.chart.RPTTreeSelectionChartViewSettings;
import com.zalrizo.report.view.util.mditree.edit.RPTAbstractTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.sync.edit.RPTVBaseSynchronizationParametersEditorPanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.text.TextFormatter;

import javax.swing.BorderFactory;

public class RPTTreeSelectionChartViewSettingsEditor extends
		RPTAbstractTreeSelectionViewSettingsEditor {

	public RPTTreeSelectionChartViewSettingsEditor() {
	}

	public IRPTTreeSelectionViewSettings getTreeSelectionViewSettings() {
		// Kept in a final local so the anonymous class below can check fields against the metadata
		// seen when these settings were built.
		final IFieldsMetaData lastUsedFieldsMetaData = getFieldsMetaData();
		// Cast fails with ClassCastException if the nested editor yields anything other than
		// RPTChartViewSettings.
		final RPTChartViewSettings chartViewSettings = (RPTChartViewSettings)getNestedEditor().getSubViewSettings();
		RPTTreeSelectionChartViewSettings result = new RPTTreeSelectionChartViewSettings(chartViewSettings)
		{
			public void checkStructure(IFieldsMetaData fieldsMetaData) throws RPTViewStructureException
			{
				super.checkStructure(fieldsMetaData);
				// Only when called with null metadata are the label template's keys checked
				// against the captured metadata; the first key not found raises a field-not-found
				// exception, e.g. a template with keys "a" and "b" where only "a" exists fails on
				// "b".
				if (fieldsMetaData == null)
				{
					IFieldsMetaData fmd = lastUsedFieldsMetaData;
					String[] fields = TextFormatter.getInstance().getKeys(getChartDataInfo().getLabelTemplate());
					for (int i = 0; i < fields.length; i++)
					{
						if (!fmd.fieldExists(fields[i]))
						{
							throw RPTViewStructureException.createFieldNotFound(fields[i]);
						}
					}
				}
			}
		};
		// The copy constructor created fresh tab settings, so this replaces them with the editor's
		// current ones.
		result.setTabSettings(getTabSettings());
		return result;
	}
	
	/**
	 * Name and tabs are stored on this editor first; the whole settings object then goes to the
	 * nested editor for the chart part.
	 */
	public void setTreeSelectionViewSettings(IRPTTreeSelectionViewSettings settings) {
		setName(settings.getName());
		setTabSettings(settings.getTabSettings());
		getNestedEditor().setSubViewSettings(settings);
	}

	protected String getViewSettingsType() {
		return "Chart View Settings";
	}

	protected RPTNestedSubViewEditor createNestedEditor() {
		return new TreeSelectionChartNestedEditor(this);
	}

	/**
	 * Chart nested editor whose filter panel is tied to the tree level being edited.
	 */
	protected class TreeSelectionChartNestedEditor extends RPTChartNestedSubViewEditor
	{
		protected TreeSelectionChartNestedEditor(RPTSubViewEditor parentEditor) {
			super(parentEditor);
		}

		/**
		 * @see com.zalrizo.report.view.util.chart.edit.RPTChartNestedSubViewEditor#initFilterEditorPanel(com.zalrizo.report.view.util.edit.IRPTSubViewEditor.IEditorInitializationParameters)
		 */
		protected void initFilterEditorPanel(
				IRPTSubViewEditor.IEditorInitializationParameters initializationParameters) {
			// Uses the enclosing editor's level id, so the filter panel is set up for the level
			// passed to initialize.
			getFilterEditorPanel().initialize(getMetaDataId(), getFieldsMetaData(),
					RPTTreeSelectionChartViewSettingsEditor.this.getLevelId());
		}
	}

	protected IRPTTreeSelectionViewSettings createTreeSelectionViewSettingsFromTemplate(
			final RPTMDITableTreeSelectionViewSettingsTemplate template) {
		// The template's settings must be RPTChartViewSettings or the cast throws; name and tab
		// settings come from this editor, not from the template.
		IRPTTreeSelectionViewSettings result = 
			new RPTTreeSelectionChartViewSettings((RPTChartViewSettings)template.getSettings());
		result.setName(getName());
		result.setTabSettings(getTabSettings());
		return result;
	}
	
	/**
	 * @see com.zalrizo.report.view.util.mditree.edit.RPTAbstractTreeSelectionViewSettingsEditor#createSynchronizationPanel()
	 */
	protected RPTVBaseSynchronizationParametersEditorPanel createSynchronizationPanel() {
		RPTVChartSynchronizationParametersEditorPanel result = new RPTVChartSynchronizationParametersEditorPanel();
		// Empty border so the panel adds no frame of its own.
		result.setBorder(BorderFactory.createEmptyBorder());
		return result;
	}
}
