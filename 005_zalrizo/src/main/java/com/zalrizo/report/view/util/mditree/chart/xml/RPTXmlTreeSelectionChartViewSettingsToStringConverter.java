/*
 * Converts tree-selection chart settings to an XML string and back. Writing checks the type,
 * creates a ChartSettings root with a name attribute, and stores tabs, synchronization, data info,
 * properties, format, sorting, filter and info panel sections through inherited helpers. Reading
 * parses the string, requires a ChartSettings part, loads each section and passes them all to the
 * nine-argument settings constructor. Tab settings are read and written through
 * RPTVXmlUtilityFunctions.
 */
package com.zalrizo.report.view.util.mditree.chart.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlBaseChartViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.chart.RPTTreeSelectionChartViewSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTreeSelectionChartViewSettingsToStringConverter extends RPTXmlBaseChartViewSettingsToStringConverter
implements IRPTTreeSelectionViewSettingsToStringConverter
{

	public String convert(IRPTTreeSelectionViewSettings aSettings) {
		// Any other settings type, and null, fails here with IllegalArgumentException.
		if (!(aSettings instanceof RPTTreeSelectionChartViewSettings))
		{
			throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionChartViewSettings.class.getName());
		}
		RPTTreeSelectionChartViewSettings settings = (RPTTreeSelectionChartViewSettings)aSettings;
		XMLData xmlData = new XMLData();
		xmlData.setDocumentRoot(xmlData.createNewElement("ChartSettings"));
		xmlData.setAttributeValue("name", settings.getName());
		storeTabSettings(xmlData, settings.getTabSettings());
		storeSynchronizationParameters(xmlData, settings.getSynchronizationParameters());
		storeChartDataInfo(xmlData, settings);
		// Chart properties are stored with the data info alongside them.
		storeChartProperties(xmlData, settings.getChartDataInfo(), settings.getChartProperties());
		storeChartFormatSpec(xmlData, settings.getChartFormatSpec());
		storeFieldSortingCondition(xmlData, settings.getChartSortingCondition());
		storeFilterInfo(xmlData, settings.getFilterInfo());
		storeInfoPanelSettings(xmlData, settings.getInfoPanelSettings());
		return xmlData.stringValue(true, false);
	}

	public IRPTTreeSelectionViewSettings convert(String aXMLSettings)
			throws RPTConfigurationException {
		XMLData xmlData = XMLData.valueOf(aXMLSettings);
		// A document without a ChartSettings part is reported as a configuration error naming the
		// root element.
		XMLData chartSettings = xmlData.getDocumentPart("ChartSettings");
		if (chartSettings == null)
		{
			throw new RPTConfigurationException(XMLException.createElementNotFoundInElement("ChartSettings", xmlData.getDocumentRoot().getNodeName()));
		}
		// A missing name attribute falls back to "Chart".
		return new RPTTreeSelectionChartViewSettings(
				chartSettings.getAttributeStringValue("name", "Chart"),
				loadSynchronizationParameters(chartSettings),
				loadChartDataInfo(chartSettings),
				loadChartProperties(chartSettings),
				loadChartFormatSpec(chartSettings),
				loadFieldSortingCondition(chartSettings),
				loadFilterInfo(chartSettings),
				loadTabSettings(chartSettings),
				loadInfoPanelSettings(chartSettings));
	}

	/**
	 * Overridable hook for reading tab settings from the loaded element.
	 */
	protected IRPTTabSettings loadTabSettings(XMLData xmlData) {
		return RPTVXmlUtilityFunctions.createTabSettingsFromXml(xmlData);
	}

	/**
	 * Overridable hook for writing tab settings into the document being built.
	 */
	protected void storeTabSettings(XMLData preloadedData,
			IRPTTabSettings settings) {
		RPTVXmlUtilityFunctions.storeTabSettingsToXml(preloadedData, settings);
	}

}
