package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.timeseries.view.chart.RPTTimeSeriesSubViewChartSettings;
import com.zalrizo.report.timeseries.view.xml.RPTXmlTimeSeriesViewSpecToStringConverter;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlBaseChartViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts between an RPTChartViewSettings and its RPTMDITableTreeSelectionViewSettingsTemplate
 * representation.   Supports both instances of RPTChartViewSettings and RPTTimeSeriesSubViewChartSettings.
 * @see RPTMDITableTreeSelectionViewSettingsTemplate
 * @see RPTChartViewSettings
 * @see RPTTimeSeriesSubViewChartSettings
 */
public class RPTXmlChartViewSettingsTemplateConverter extends RPTXmlBaseViewSettingsTemplateConverter {

	@Override
	public Object getType() {
		return "Chart View Settings";
	}
	
	/**
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#createTemplate(java.lang.String, com.zalrizo.util.xml.XMLData, java.lang.String)
	 */
	protected ITemplate createTemplate(String type, XMLData data, String identifier) throws CannotConvertTemplateException {
		// Try to convert to appropriate chart settings...
		// This looks for possible time series data -- if there is none, these are plain chart settings
		IRPTTimeSeriesSubViewData timeSeriesData = null;
		// Time series data is optional. Any failure to load it is taken to mean plain chart
		// settings, so parsing continues.
		try {
			//Look for time series data embedded in the xml - if found, then these Chart View Settings
			//are for a time series
			timeSeriesData = RPTXmlTimeSeriesViewSpecToStringConverter.loadTimeSeriesViewData(data);
		} catch (Exception e) {
		    //Found no time series data
			timeSeriesData = null;
		}
		RPTChartViewSettings chartSettings = null;
		try{
			RPTXmlBaseChartViewSettingsToStringConverter converter = createSettingsConverter();
			// Field metadata and the metadata id come from the properties, so those must be
			// installed before reading.
			converter.initialize(getFieldsMetaData(), getMetaDataId());
			chartSettings = converter.stringToChartSettings(data.toString());
		}
		catch(Exception e){
			throw new CannotConvertTemplateException(e);
		}
		// When time series data was found, the parsed settings are wrapped twice: first as table
		// sub-view chart settings, then together with the time series data. This lets
		// storeTemplateData write that data back.
		if (timeSeriesData != null){
			chartSettings = new RPTTimeSeriesSubViewChartSettings( new RPTTableSubViewChartSettings(chartSettings), timeSeriesData);
		}
		// getType here always returns a String, so the else branch is only reached if a subclass
		// overrides getType.
		if (getType() instanceof String){
			return new RPTMDITableTreeSelectionViewSettingsTemplate((String) getType(), chartSettings, identifier);
		} else {
			throw new IllegalStateException();
		}
	} 

	/**
	 * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
	 */
	@Override
	protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
		// This rejects templates of the wrong class before the cast on the next line.
		super.storeTemplateData(xmlData, template);
		RPTChartViewSettings settings = (RPTChartViewSettings) getSettings(template);
		XMLData subelemData = new XMLData();
		try {
			subelemData = XMLData.valueOfWithException(createSettingsConverter().chartSettingsToString(settings));
		} catch (XMLBadDataException e) {
			throw new CannotConvertTemplateException(e);
		}
		// The time series data is written into the same element as the chart settings, so one
		// element holds both parts.
		if (settings instanceof RPTTimeSeriesSubViewChartSettings) {
			RPTXmlTimeSeriesViewSpecToStringConverter.saveTimeSeriesViewData(subelemData, ((RPTTimeSeriesSubViewChartSettings) settings).getTimeSeriesData());
		}
		xmlData.addData(subelemData);
	}

	/**
	 * A fresh converter is made per call. Writing uses it without initialize.
	 */
	private RPTXmlBaseChartViewSettingsToStringConverter createSettingsConverter()
	{
		return new RPTXmlBaseChartViewSettingsToStringConverter();
	}
}
