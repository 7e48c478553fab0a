/*
 * Plugs the chart kind of table sub-view into the generic creator. It supplies four pieces: the
 * runtime sub-view, default settings, an editor and an XML string converter.
 */
package com.zalrizo.report.view.util.mditable.chart.xml;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChart;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.report.view.util.mditable.chart.edit.RPTTableSubViewChartEditor;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;

public class RPTTableSubViewChartCreator extends RPTAbstractTableSubViewCreator {

	/**
	 * Only chart sub-view settings are accepted. Any other type, null included, fails the
	 * instanceof test and throws IllegalArgumentException naming the expected class.
	 */
	public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView view) {
		if(settings instanceof RPTTableSubViewChartSettings) {
			return new RPTTableSubViewChart((RPTTableSubViewChartSettings)settings, view);
		}else{
			throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewChartSettings.class);
		}
	}

	/**
	 * Apart from the given name, the settings keep whatever the no-argument constructor sets.
	 */
	public IRPTTableSubViewSettings createDefaultSettings(String name, Object[] initData, Object defaultDataSourceParams)
	{
		IRPTTableSubViewSettings settings = new RPTTableSubViewChartSettings();
		settings.setName(name);
		
		return settings;
	}
	
	/**
	 * A new editor and, below, a new converter are returned on each call.
	 */
	protected IRPTTableSubViewEditor createEditor() {
		return new RPTTableSubViewChartEditor();
	}
	
	protected IRPTTableSubViewSettingsToStringConverter createConverter() {
		return new RPTXmlTableSubViewChartSettingsToStringConverter();
	}
}
