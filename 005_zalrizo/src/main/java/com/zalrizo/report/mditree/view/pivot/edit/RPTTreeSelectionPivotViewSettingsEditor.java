/*
 * Edits tree-selection pivot view settings by splitting them between the base editor's name and
 * tab settings and a nested pivot editor that holds the pivot table settings.
 * setTreeSelectionViewSettings pushes a settings object into these parts, and
 * getTreeSelectionViewSettings builds a fresh one from them, so both rely on the nested editor
 * created in the constructor. The inner editor ties its format panel, filter panel and renderer
 * normalization to the outer editor's level id, and it keeps renderer counters in one map shared
 * by every instance.
 */
package com.zalrizo.report.mditree.view.pivot.edit;

import com.zalrizo.report.mditree.view.pivot.RPTTreeSelectionPivotViewSettings;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.edit.RPTAbstractTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.report.view.util.table.edit.RPTPivotNestedSubViewEditor;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;

public class RPTTreeSelectionPivotViewSettingsEditor extends RPTAbstractTreeSelectionViewSettingsEditor {
	/**
	 * Static, so every editor instance counts renderer settings in this one map.
	 */
	private static ObjectCounterMap<Object> rendererCounters = new ObjectCounterMap<Object>();

	public RPTTreeSelectionPivotViewSettingsEditor(Class<? extends IRPTViewSpec> viewSpecClass) {
		super();
		// The nested editor has to be set here because the settings getter and setter below both
		// go through getNestedEditor.
		this.setNestedEditor(this.createNestedEditor(viewSpecClass));
	}

	/**
	 * Builds a new settings object on each call; the cast fails with ClassCastException if the
	 * nested editor holds anything other than pivot table settings.
	 */
	public IRPTTreeSelectionViewSettings getTreeSelectionViewSettings() {
		return new RPTTreeSelectionPivotViewSettings(this.getName(),
				(RPTPivotTableViewSettings) this.getNestedEditor().getSubViewSettings(), this.getTabSettings());
	}

	/**
	 * Only RPTTreeSelectionPivotViewSettings is accepted; any other implementation fails the cast
	 * below with ClassCastException after the name and tab settings have already been changed.
	 */
	public void setTreeSelectionViewSettings(IRPTTreeSelectionViewSettings settings) {
		this.setName(settings.getName());
		this.setTabSettings(settings.getTabSettings());
		this.getNestedEditor().setSubViewSettings(
				((RPTTreeSelectionPivotViewSettings) settings).getPivotSettings());
	}

	/**
	 * Only the pivot settings are taken from the template; the name and tab settings come from the
	 * editor's current state.
	 */
	protected IRPTTreeSelectionViewSettings createTreeSelectionViewSettingsFromTemplate(RPTMDITableTreeSelectionViewSettingsTemplate template) {
		RPTPivotTableViewSettings pivotSettings = (RPTPivotTableViewSettings) template.getSettings();
		return new RPTTreeSelectionPivotViewSettings(this.getName(), pivotSettings, this.getTabSettings());
	}

	protected RPTNestedSubViewEditor createNestedEditor() {
		return null;
	}

	protected RPTNestedSubViewEditor createNestedEditor(Class<? extends IRPTViewSpec> viewSpecClass) {
		return new TreeSelectionPivotNestedEditor(this, viewSpecClass);
	}

	protected String getViewSettingsType() {
		return "Pivot View Settings";
	}

	/**
	 * Declared as an inner class so it can read the enclosing editor's level id;
	 * initFormatEditorPanel calls toString on that id, so it must be non-null there.
	 */
	protected class TreeSelectionPivotNestedEditor extends RPTPivotNestedSubViewEditor {
		protected TreeSelectionPivotNestedEditor(RPTSubViewEditor subViewEditor, Class<? extends IRPTViewSpec> viewSpecClass) {
			super(subViewEditor, viewSpecClass);
		}

		protected void initFormatEditorPanel(IRendererSchema rs, String[] titles) {
			RendererSchema format = null;
			// A missing or default schema starts the panel from default renderers, with one level
			// id key paired with one row of titles; for example, titles {"A","B"} are passed as
			// {{"A","B"}}.
			if (rs == null || rs instanceof DefaultSchema) {
				this.getFormatEditorPanel().initializationWithDefaultRenderers(this.getRendererSettingsKey(), new String[]{RPTTreeSelectionPivotViewSettingsEditor.this.getLevelId().toString()}, new String[][]{titles});
				return;
			}

			// When there are extra field ids, the schema is rebuilt under this editor's renderer
			// settings key; otherwise the panel gets a clone of rs.
			if (this.getExtraFieldIds().length > 0) {
				format = new RendererSchema(this.getRendererSettingsKey(), rs);
			} else {
				format = rs.clone();
			}

			this.getFormatEditorPanel().initialization(this.getRendererSettingsKey(), new String[]{RPTTreeSelectionPivotViewSettingsEditor.this.getLevelId().toString()}, titles, format);
		}

		protected void initFilterEditorPanel(IRPTSubViewEditor.IEditorInitializationParameters parameters) {
			this.getFilterEditorPanel().initialize(this.getMetaDataId(), this.getFieldsMetaData(), RPTTreeSelectionPivotViewSettingsEditor.this.getLevelId());
		}

		protected RendererSchema normalizeRendererSchema(RendererSchema formatting, String deflt) {
			return this.normalizeRendererSchema(formatting, deflt, RPTTreeSelectionPivotViewSettingsEditor.this.getLevelId());
		}

		/**
		 * Returns the static map shared by all editors, not a map per editor.
		 */
		protected ObjectCounterMap<Object> getRendererSettingsCounters() {
			return rendererCounters;
		}
	}
}
