/*
 * Registers the pivot variant of tree-selection views. It reports the "Pivot" identifier shared
 * with the settings class and supplies the view, the XML settings converter, the default settings
 * and the settings editor for that variant.
 */
package com.zalrizo.report.mditree.view.pivot.xml;

import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.mditree.view.pivot.RPTTreeSelectionPivotView;
import com.zalrizo.report.mditree.view.pivot.RPTTreeSelectionPivotViewSettings;
import com.zalrizo.report.mditree.view.pivot.edit.RPTTreeSelectionPivotViewSettingsEditor;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewCreator;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;

public class RPTTreeSelectionPivotViewCreator extends RPTAbstractTreeSelectionViewCreator
{
	public Object getIdentifier()
	{
		return RPTTreeSelectionPivotViewSettings.IDENTIFIER;
	}

	public IRPTTreeSelectionView createTreeSelectionView(IRPTTreeSelectionViewSettings settings, IRPTView view, Object navigationKey)
	{
		// Any other settings type is rejected with IllegalArgumentException before the cast.
		if(!(settings instanceof RPTTreeSelectionPivotViewSettings))
			throw new IllegalArgumentException("Settings should be "+RPTTreeSelectionPivotViewSettings.class.getName());

		return new RPTTreeSelectionPivotView((RPTTreeSelectionPivotViewSettings) settings, view, navigationKey);
	}

	public IRPTTreeSelectionViewSettingsToStringConverter getSettingsConverter()
	{
		// A new converter is created on each call.
		return new RPTXmlTreeSelectionPivotViewSettingsToStringConverter();
	}

	public IRPTTreeSelectionViewSettings createDefaultSettings(Object[] columns, Object additionalData, Object extra)
	{
		// Default settings are named "Pivot" and get new pivot and tab settings.
		return new RPTTreeSelectionPivotViewSettings();
	}

	protected IRPTTreeSelectionViewSettingsEditor createSettingsEditor()
	{
		// The editor is built for RPTTreeViewSpec, which its nested pivot editor receives as its
		// view spec class.
		return new RPTTreeSelectionPivotViewSettingsEditor(RPTTreeViewSpec.class);
	}
}
