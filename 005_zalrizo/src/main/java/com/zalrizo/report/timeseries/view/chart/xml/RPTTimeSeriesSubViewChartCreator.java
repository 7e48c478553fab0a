/*
 * Creates time-series chart sub-views, their default settings, their editor and the converter that
 * stores their settings as XML. createSubView wraps chart settings in a RPTTimeSeriesSubViewChart.
 * createDefaultSettings builds a time chart drawn as connected lines without point markers or
 * labels. createConverter returns an anonymous converter that writes every settings section under
 * one "ChartSettings" root element and rebuilds a RPTTimeSeriesSubViewChartSettings from that
 * element. The time-series view data is written after the shared chart sections and read back
 * through the matching load method of RPTXmlTimeSeriesViewSpecToStringConverter.
 */
package com.zalrizo.report.timeseries.view.chart.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.timeseries.edit.view.chart.RPTTimeSeriesSubViewChartEditor;
import com.zalrizo.report.timeseries.view.chart.RPTTimeSeriesSubViewChart;
import com.zalrizo.report.timeseries.view.chart.RPTTimeSeriesSubViewChartSettings;
import com.zalrizo.report.timeseries.view.xml.RPTXmlTimeSeriesViewSpecToStringConverter;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.report.view.util.mditable.chart.xml.RPTTableSubViewChartCreator;
import com.zalrizo.report.view.util.mditable.chart.xml.RPTXmlTableSubViewChartSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.chart.ChartType;

public class RPTTimeSeriesSubViewChartCreator extends RPTTableSubViewChartCreator
{
    @Override
    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView view)
    {
        // The check accepts any RPTTableSubViewChartSettings, not only the time-series subclass,
        // so base chart settings also produce a time-series chart.
        if (settings instanceof RPTTableSubViewChartSettings)
        {
            return new RPTTimeSeriesSubViewChart((RPTTableSubViewChartSettings)settings, view);
        }
        // Any other settings type, including null (instanceof is false for null), ends here with
        // an IllegalArgumentException.
        throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewChartSettings.class);
    }

    @Override
    public IRPTTableSubViewSettings createDefaultSettings(final String name, final Object[] idParameters, Object viewEditor)
    {
        RPTTimeSeriesSubViewChartSettings settings = new RPTTimeSeriesSubViewChartSettings();
        settings.setName(name);
        // The default chart is a time chart with its points joined by lines, no point markers and
        // no labels.
        settings.getChartProperties().setChartType(ChartType.TIME);
        settings.getChartProperties().setConnectPoints(true);
        settings.getChartProperties().setDrawPoints(false);
        settings.getChartProperties().setLabelsVisible(false);
        // A fresh RPTTabSettings gives the new settings a non-null tab section, which the
        // converter's storeTabSettings later writes out.
        settings.setTabSettings(new RPTTabSettings());
        return settings;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.chart.xml.RPTTableSubViewChartCreator#createEditor()
     */
    @Override
    protected IRPTTableSubViewEditor createEditor()
    {
        return new RPTTimeSeriesSubViewChartEditor();
    }
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditable.chart.xml.RPTTableSubViewChartCreator#createConverter()
     */
    @Override
    protected IRPTTableSubViewSettingsToStringConverter createConverter()
    {
        return new RPTXmlTableSubViewChartSettingsToStringConverter() {
            
            @Override
            public String convert(IRPTTableSubViewSettings settings)
            {
                // Serialization accepts only time-series chart settings; null or base chart
                // settings are rejected before the cast.
                if(!(settings instanceof RPTTimeSeriesSubViewChartSettings)) {
                    throw new IllegalArgumentException("Settings should be " + RPTTimeSeriesSubViewChartSettings.class.getName());
                }
                RPTTimeSeriesSubViewChartSettings chartSettings = (RPTTimeSeriesSubViewChartSettings) settings;

                XMLData data = new XMLData();
                // The root element name must match the "ChartSettings" lookup in
                // stringToChartSettings, or saved settings can no longer be read back.
                data.setDocumentRoot(data.createNewElement("ChartSettings"));
                data.setAttributeValue("name", chartSettings.getName());
                storeTabSettings(data, chartSettings.getTabSettings());
                storeSynchronizationParameters(data, chartSettings.getSynchronizationParameters());
                storeChartDataInfo(data, chartSettings);
                storeChartProperties(data, chartSettings.getChartDataInfo(), chartSettings.getChartProperties());
                storeChartFormatSpec(data, chartSettings.getChartFormatSpec());
                storeFieldSortingCondition(data, chartSettings.getChartSortingCondition());
                storeFilterInfo(data, chartSettings.getFilterInfo());
                // The time-series data is appended to the same root after the shared chart
                // sections, and loadTimeSeriesViewData reads it from that root.
                RPTXmlTimeSeriesViewSpecToStringConverter.saveTimeSeriesViewData(data, chartSettings.getTimeSeriesData());
                
                return data.stringValue(true, false);
            }
            
            @Override
            public IRPTTableSubViewSettings convert(String serializedValue) throws RPTConfigurationException
            {
                // The cast cannot fail, because stringToChartSettings below always constructs a
                // RPTTimeSeriesSubViewChartSettings.
                return (RPTTimeSeriesSubViewChartSettings)stringToChartSettings(serializedValue);
            }
            
            @Override
            public RPTChartViewSettings stringToChartSettings(String xmlString) throws RPTConfigurationException
            {
                XMLData xmlData = XMLData.valueOf(xmlString);
                XMLData surfaceNode = xmlData.getDocumentPart("ChartSettings");
                // When the expected part is missing, the error reports the name of the root node
                // that was actually found.
                if(surfaceNode == null) {
                    throw new RPTConfigurationException(XMLException.createElementNotFoundInElement("ChartSettings", 
                            xmlData.getDocumentRoot().getNodeName()));
                }
                // A missing "name" attribute falls back to "Chart". The arguments follow the order
                // of the settings constructor, and the info panel settings are read with the
                // metadata id given as a string.
                return new RPTTimeSeriesSubViewChartSettings(
                        surfaceNode.getAttributeStringValue("name", "Chart"),                
                        loadSynchronizationParameters(surfaceNode),
                        loadChartDataInfo(surfaceNode),
                        loadChartProperties(surfaceNode),                
                        loadChartFormatSpec(surfaceNode),
                        loadFieldSortingCondition(surfaceNode),
                        loadFilterInfo(surfaceNode),
                        loadTabSettings(surfaceNode),
                        RPTVXmlUtilityFunctions.createInfoPanelSettingsFromXml(
                                surfaceNode, getMetaDataId().toString()),
                        RPTXmlTimeSeriesViewSpecToStringConverter.loadTimeSeriesViewData(surfaceNode));
                        
            }
        };
    }

}
