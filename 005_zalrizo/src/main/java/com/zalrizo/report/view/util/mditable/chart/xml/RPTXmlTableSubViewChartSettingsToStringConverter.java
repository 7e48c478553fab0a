/*
 * Turns chart sub-view settings into an XML string under a ChartSettings root element and parses
 * such a string back. Writing stores the name as a root attribute, then hands each part to a
 * helper: tab settings, synchronization, data info, properties, format, sorting, filter and info
 * panel. Reading finds the ChartSettings part, loads the same parts with the matching helpers and
 * passes them to the overridable createSettings factory. Tab settings go through shared XML
 * utility functions, and the other parts go through the inherited chart converter helpers.
 */
package com.zalrizo.report.view.util.mditable.chart.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.xml.RPTXmlBaseChartViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.sync.ISynchronizationParameters;

public class RPTXmlTableSubViewChartSettingsToStringConverter
		extends RPTXmlBaseChartViewSettingsToStringConverter
		implements IRPTTableSubViewSettingsToStringConverter {

	/**
	 * Any other settings type, null included, throws IllegalArgumentException naming the expected
	 * class.
	 */
	public String convert(IRPTTableSubViewSettings settings) {
		if(!(settings instanceof RPTTableSubViewChartSettings)){
			throw new IllegalArgumentException("Settings should be " + RPTTableSubViewChartSettings.class.getName());
		}
		RPTTableSubViewChartSettings castedSettings = (RPTTableSubViewChartSettings)settings;
		
		XMLData xmlData = new XMLData();
		// The root must exist before the name attribute and the parts below are written onto the
		// document.
		xmlData.setDocumentRoot(xmlData.createNewElement("ChartSettings"));
		
		xmlData.setAttributeValue("name", castedSettings.getName());
		storeTabSettings(xmlData, castedSettings.getTabSettings());
		storeSynchronizationParameters(xmlData, castedSettings.getSynchronizationParameters());

		storeChartDataInfo(xmlData, castedSettings);
		// Chart properties are written with the chart data info passed alongside, so the data info
		// is available when storing them.
		storeChartProperties(xmlData, castedSettings.getChartDataInfo(), castedSettings.getChartProperties());
		storeChartFormatSpec(xmlData, castedSettings.getChartFormatSpec());
		storeFieldSortingCondition(xmlData, castedSettings.getChartSortingCondition());
		storeFilterInfo(xmlData, castedSettings.getFilterInfo());
		storeInfoPanelSettings(xmlData, castedSettings.getInfoPanelSettings());
		
		return xmlData.stringValue(true, false);
	}

	/**
	 * Parsing needs a ChartSettings part. If it is absent, the thrown configuration exception
	 * names the element that was searched instead.
	 */
	public IRPTTableSubViewSettings convert(String settings) throws RPTConfigurationException {
		XMLData xmlData = XMLData.valueOf(settings);
		XMLData chartSettingsxmlData = xmlData.getDocumentPart("ChartSettings");
		if(chartSettingsxmlData == null) {
			throw new RPTConfigurationException(XMLException.createElementNotFoundInElement("ChartSettings",
					xmlData.getDocumentRoot().getNodeName()));
		}
		
		// A missing name attribute defaults to "Chart".
		String name = chartSettingsxmlData.getAttributeStringValue("name", "Chart");
		
		// The arguments follow createSettings' parameter order, not the order in which convert
		// stores the parts, so tab settings come eighth here even though they are stored second.
		return createSettings(
				name,
				loadSynchronizationParameters(chartSettingsxmlData),
				loadChartDataInfo(chartSettingsxmlData),
				loadChartProperties(chartSettingsxmlData),
				loadChartFormatSpec(chartSettingsxmlData),
				loadFieldSortingCondition(chartSettingsxmlData),
				loadFilterInfo(chartSettingsxmlData),
				loadTabSettings(chartSettingsxmlData),
				loadInfoPanelSettings(chartSettingsxmlData)
			);
	}

	/**
	 * Overridable factory, so a subclass can return its own settings type from the same loaded
	 * parts.
	 */
	protected RPTTableSubViewChartSettings createSettings(String name, 
			ISynchronizationParameters syncParams,
			IRPTChartDataInfo chartDataInfo,
			IChartProperties chartProperties,
			ChartFormatSpec chartFormatSpec,
			IFieldSortingCondition chartSortingCondition,
			IRPTCompositeFilterInfo filterInfo,
			IRPTTabSettings tabSettings,
			IRPTInfoPanelSettings infoPanelSettings
		) {
		return new RPTTableSubViewChartSettings(name, syncParams,
				chartDataInfo,
				chartProperties,
				chartFormatSpec,
				chartSortingCondition,
				filterInfo,
				tabSettings,
				infoPanelSettings
			);
	}

	/**
	 * Tab settings are read and written through the shared XML utility functions, not the chart
	 * converter helpers.
	 */
	protected IRPTTabSettings loadTabSettings(XMLData chartXmlData) {
		return RPTVXmlUtilityFunctions.createTabSettingsFromXml(chartXmlData);
	}
	
	protected void storeTabSettings(XMLData xmlData, IRPTTabSettings tabSettings){
		RPTVXmlUtilityFunctions.storeTabSettingsToXml(xmlData, tabSettings);
	}

}
