package com.zalrizo.report.view.util.chart.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.value.Value;

import org.junit.Test;

/**
 * Chart settings of a view are read from their stored text and stored again.
 */
public class RPTXmlBaseChartViewSettingsToStringConverterTest
{
    @Test
    public void settingsWithoutChartDataAreReadAndStored() throws Exception
    {
        FieldsMetaData fields = new FieldsMetaData();
        fields.addFieldMetaData(new AbstractFieldMetaData(0, "Qty", Value.typeInteger));
        RPTXmlBaseChartViewSettingsToStringConverter converter = new RPTXmlBaseChartViewSettingsToStringConverter();
        converter.initialize(fields, "Orders");

        RPTChartViewSettings settings = converter.stringToChartSettings("<ChartSettings name=\"Volume\"/>");
        assertEquals("Volume", settings.getName());
        assertTrue(converter.chartSettingsToString(settings).contains("Volume"));
    }
}
