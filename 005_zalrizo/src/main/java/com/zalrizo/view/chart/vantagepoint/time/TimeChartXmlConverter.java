/*
 * Registers the property converters that a time chart uses to load chart properties from an XML
 * document and save them back. It hands each converter to the base class through
 * registerConverter, inside the prepareConverters hook.
 */
package com.zalrizo.view.chart.vantagepoint.time;

import com.zalrizo.view.chart.vantagepoint.AbstractChartXmlConverter;

/**
 * TimeChartXmlConverter extends AbstractChartXmlConverter and implements
 * methods to load ChartProperties or save ChartProperties to xml docuemnt
 */
class TimeChartXmlConverter extends AbstractChartXmlConverter
{
    /**
     * Registers eight converters, one per property group, with one new instance of each created on
     * every call.
     */
    @Override
    protected void prepareConverters()
    {
        registerConverter(new GeneralPropertiesConverter());
        registerConverter(new LegendPropertiesConverter());
        registerConverter(new AxesPropertiesConverter());
        registerConverter(new PointLabelsPropertiesConverter());
        registerConverter(new CoordinateTrackingPropertiesConverter());
        registerConverter(new SummaryPropertiesConverter());
        registerConverter(new SeriesPropertiesConverter());
        registerConverter(new CurvesPropertiesConverter());
    }
}
