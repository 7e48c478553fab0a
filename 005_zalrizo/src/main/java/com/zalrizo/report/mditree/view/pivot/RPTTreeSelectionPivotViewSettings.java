/*
 * Holds the settings of a pivot view shown for a tree selection: a display name, the pivot table
 * settings and the tab settings. Structure checks, used field identifiers, filter info and the
 * renderer schema are all delegated to the wrapped pivot table settings, so pivotSettings must be
 * non-null before any of them is called. The fixed identifier "Pivot" is also what the pivot view
 * creator returns as its identifier.
 */
package com.zalrizo.report.mditree.view.pivot;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.table.RPTPivotTableStructureException;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.IRendererSchema;

public class RPTTreeSelectionPivotViewSettings
		implements IRPTTreeSelectionViewSettings {
	/**
	 * Also serves as the default name, both from the no-argument constructor and when the XML
	 * reader finds no name attribute.
	 */
	public static final String IDENTIFIER = "Pivot";

	private String name;
	private RPTPivotTableViewSettings pivotSettings;
	private IRPTTabSettings tabSettings;

	public RPTTreeSelectionPivotViewSettings() {
		this(IDENTIFIER, new RPTPivotTableViewSettings(), new RPTTabSettings());
	}

	/**
	 * Copies the three references as they are, so the new object shares its pivot and tab settings
	 * with the source; clone gives a separate pivot settings object instead.
	 */
	public RPTTreeSelectionPivotViewSettings(RPTTreeSelectionPivotViewSettings settings) {
		this(settings.getName(), settings.getPivotSettings(), settings
				.getTabSettings());
	}

	public RPTTreeSelectionPivotViewSettings(String name,
			RPTPivotTableViewSettings pivotSettings, IRPTTabSettings tabSettings) {
		this.name = name;
		this.pivotSettings = pivotSettings;
		this.tabSettings = tabSettings;
	}

	public Object getIdentifier() {
		return IDENTIFIER;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RPTPivotTableViewSettings getPivotSettings() {
		return pivotSettings;
	}

	public void setPivotSettings(RPTPivotTableViewSettings pivotSettings) {
		this.pivotSettings = pivotSettings;
	}

	public IRPTTabSettings getTabSettings() {
		return tabSettings;
	}

	public void setTabSettings(IRPTTabSettings tabSettings) {
		this.tabSettings = tabSettings;
	}

	/**
	 * A pivot table structure failure is rethrown as a view structure exception that carries this
	 * view's name.
	 */
	public void checkStructure(IFieldsMetaData fmd)
			throws RPTViewStructureException {
		try {
			pivotSettings.checkStructure();
		} catch (RPTPivotTableStructureException ex) {
			throw RPTViewStructureException.createProblemInView(getName(), ex);
		}
	}

	/**
	 * Only the pivot settings are cloned; the tab settings object is shared with the original, so
	 * changing it through either object affects both.
	 */
	public Object clone() {
		return new RPTTreeSelectionPivotViewSettings(name,
				(RPTPivotTableViewSettings) getPivotSettings().clone(), tabSettings);
	}

	public Object[] getUsedFieldIdentifiers(boolean b) {
		return pivotSettings.getUsedFieldIdentifiers();
	}

	public Object getTargetLevelId() {
		return null;
	}

	public IRPTCompositeFilterInfo getFilterInfo() {
		return pivotSettings.getFilterInfo();
	}

	@Override
	public IRendererSchema getRendererSchema() {
		return getPivotSettings().getRendererSchema();
	}

	/**
	 * Same text the editor returns from getViewSettingsType.
	 */
	public String getType() {
		return "Pivot View Settings";
	}

}
