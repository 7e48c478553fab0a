/*
 * Base for editors of tree-selection settings, adapting the generic sub-view editor to them.
 * Initialization records the level id and tree panel settings before the superclass runs, and
 * later methods read both. Generic get and set of sub-view settings route to the tree-selection
 * methods subclasses implement, and template creation checks the template type before calling an
 * abstract factory. Sibling settings and field subsets are derived from the stored level.
 */
package com.zalrizo.report.view.util.mditree.edit;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;

public abstract class RPTAbstractTreeSelectionViewSettingsEditor extends
		RPTSubViewEditor implements IRPTTreeSelectionViewSettingsEditor {

	private Object levelId;
	private IRPTTreePanelSettings treePanelSettings;
	
	public RPTAbstractTreeSelectionViewSettingsEditor() {
		super();
	}

	/**
	 * Casts to the tree-selection parameter type, so other parameter types throw
	 * ClassCastException.
	 */
	public void initialize(IRPTSubViewEditor.IEditorInitializationParameters ep, IRPTTableSubViewEditor.IIconUpdateListener iconUpdateListener) {
		initialize((IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters)ep, iconUpdateListener);
	}

	public void initialize(IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters ep, 
			IRPTTableSubViewEditor.IIconUpdateListener iconUpdateListener) {
		// Level id and panel settings are stored before the superclass initializes, so they are
		// already set while it runs.
		levelId = ep.getLevelId();
		treePanelSettings = ep.getTreePanelSettings();
		super.initialize(ep, iconUpdateListener);
	}

	protected Object getLevelId() {
		return levelId;
	}
	
	protected IRPTTreePanelSettings getPanelSettings() {
		return treePanelSettings;
	}

	/**
	 * Parent settings changes need no page refresh here.
	 */
	public void refreshPages(Object oldParentSettings, Object newParentSettings)
	{
		// Nothing.
	}

	public IRPTSubViewSettings getSubViewSettings() {
		return getTreeSelectionViewSettings();
	}

	public void setSubViewSettings(IRPTSubViewSettings settings) {
		setTreeSelectionViewSettings((IRPTTreeSelectionViewSettings)settings);
	}

	/**
	 * @see com.zalrizo.report.view.util.edit.IRPTSubViewEditor#shouldUpdateStructure()
	 */
	public boolean shouldUpdateStructure() {
		// Decided by the nested editor.
		return getNestedEditor().shouldUpdateStructure();
	}

	/**
	 * @see com.zalrizo.report.view.util.edit.RPTSubViewEditor#getAllSettings()
	 */
	protected IRPTSubViewSettings[] getAllSettings() {
		// Gathers every sub-view settings of this editor's level from the panel settings; depends
		// on initialize having stored both.
		IRPTLevelSettings levelSettings = getPanelSettings().getLevelSettings(getLevelId());
		IRPTTreeSelectionViewSettings[] settings = new IRPTTreeSelectionViewSettings[levelSettings.getSubViewCount()];
		for (int i = 0; i < settings.length; i++) {
			settings[i] = levelSettings.getSubViewSettingsAt(i);
		}
		return settings;
	}
	
	/**
	 * @see com.zalrizo.report.view.util.edit.RPTSubViewEditor#buildFieldsMetaDataSubset(com.zalrizo.util.IFieldsMetaData, java.lang.Object[])
	 */
	protected IFieldsMetaData buildFieldsMetaDataSubset(IFieldsMetaData fmd, Object[] fieldIds) {
		// Adds the level id to the requested field ids, so the subset also holds the level field;
		// for ids {"a"} and level "L" the united array holds both.
		return RPTVUtilityFunctions.buildFieldsMetaDataSubset(fmd, 
				UtilityFunctions.uniteArrays(fieldIds, new Object[] {getLevelId()}));
	}
	
	/**
	 * @see com.zalrizo.report.view.util.edit.RPTSubViewEditor#createSubViewSettingsFromTemplate(com.zalrizo.util.template.ITemplate)
	 */
	protected IRPTSubViewSettings createSubViewSettingsFromTemplate(
			ITemplate template) throws CannotConsumeTemplateException {
		// Templates of any other kind are refused with both the expected and the given template
		// type.
		if (!(template instanceof RPTMDITableTreeSelectionViewSettingsTemplate))
		{
			throw new CannotConsumeTemplateException(getTemplateConsumer().getTemplateType(), template.getType());
		}
		return createTreeSelectionViewSettingsFromTemplate((RPTMDITableTreeSelectionViewSettingsTemplate)template);
	}

	/**
	 * Subclasses build the concrete settings for their view kind from the template.
	 */
	protected abstract IRPTTreeSelectionViewSettings createTreeSelectionViewSettingsFromTemplate(
			RPTMDITableTreeSelectionViewSettingsTemplate template);

	protected String getTemplateSelectorId() {
		// Identifier used for this editor's template selector.
		return "TreeSelectionViewSelectorId";
	}

}
