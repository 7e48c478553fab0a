/*
 * Edits one chart sub-view of a table view by handing the chart content to a nested chart editor
 * and keeping the name and tab settings on this outer editor. Reading settings takes the nested
 * editor's chart settings and wraps them with the current tab settings. Writing settings splits
 * them the other way: name and tab settings stay here, and the whole object goes to the nested
 * editor. A template becomes settings by copying its chart settings and stamping on this editor's
 * current name and tab settings.
 */
package com.zalrizo.report.view.util.mditable.chart.edit;

import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.chart.edit.RPTChartNestedSubViewEditor;
import com.zalrizo.report.view.util.chart.edit.RPTVChartSynchronizationParametersEditorPanel;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.report.view.util.mditable.edit.RPTAbstractTableSubViewEditor;
import com.zalrizo.report.view.util.sync.edit.RPTVBaseSynchronizationParametersEditorPanel;
import com.zalrizo.util.IFieldsMetaData;

import javax.swing.BorderFactory;

public class RPTTableSubViewChartEditor extends RPTAbstractTableSubViewEditor {

	/**
	 * A new settings object is built on every call. The cast relies on the nested editor from
	 * createNestedEditor returning chart view settings; any other type throws ClassCastException.
	 */
	public IRPTTableSubViewSettings getTableSubViewSettings() {
		RPTChartViewSettings chartViewSettings = (RPTChartViewSettings)getNestedEditor().getSubViewSettings();
		RPTTableSubViewChartSettings result = new RPTTableSubViewChartSettings(chartViewSettings);
		result.setTabSettings(getTabSettings());
		return result;
	}

	/**
	 * The nested editor gets the full settings object, not only its chart part, so it must accept
	 * table chart settings.
	 */
	public void setTableSubViewSettings(IRPTTableSubViewSettings settings) {
		setName(settings.getName());
		setTabSettings(settings.getTabSettings());
		getNestedEditor().setSubViewSettings(settings);
	}

	protected RPTNestedSubViewEditor createNestedEditor() {
		return new TableChartNestedEditor(this);
	}
	
	/**
	 * The format editor starts from the full fields metadata this editor holds, with no subset
	 * taken.
	 */
	protected IFieldsMetaData getFormatEditorInitMetaData() {
		return getFieldsMetaData();
	}

	protected String getViewSettingsType() {
		return "Chart View Settings";
	}

	/**
	 * The chart-specific synchronization panel is given an empty border.
	 */
	protected RPTVBaseSynchronizationParametersEditorPanel createSynchronizationPanel() {
		RPTVChartSynchronizationParametersEditorPanel result = new RPTVChartSynchronizationParametersEditorPanel();
		result.setBorder(BorderFactory.createEmptyBorder());
		return result;
	}
	
	
	/**
	 * The nested chart editor ignores the initialization context when setting up its filter panel.
	 * It uses only its own metadata id and fields metadata.
	 */
	protected static class TableChartNestedEditor extends RPTChartNestedSubViewEditor {

		protected TableChartNestedEditor(RPTSubViewEditor editor) {
			super(editor);
		}
		protected void initFilterEditorPanel(IRPTSubViewEditor.IEditorInitializationParameters context) {
			getFilterEditorPanel().initialize(getMetaDataId(), getFieldsMetaData());
		}
		
	}

	/**
	 * The name comes from this editor, not the template, so applying a template keeps the
	 * sub-view's current name and tab settings.
	 */
	protected IRPTTableSubViewSettings createTableSubViewSettingsFromTemplate(
			RPTMDITableTreeSelectionViewSettingsTemplate template) {
		RPTTableSubViewChartSettings settings = new RPTTableSubViewChartSettings((RPTChartViewSettings)template.getSettings());
		settings.setName(getName());
		settings.setTabSettings(getTabSettings());
		return settings;
	}

}
