/*
 * Wraps an IChartProperties instance as an ITemplate. The properties are fixed at construction,
 * the identifier can be replaced later, and the type is always the TYPE constant.
 */
package com.zalrizo.view.chart.template;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.view.chart.IChartProperties;

/**
 * Simple template for <code>IChartProperties</code> instances.
 *
 */
public class ChartPropertiesTemplate implements ITemplate {
    /**
     * Returned by getType for every instance, so all chart properties templates report the same
     * type.
     */
    public static final String TYPE = "Chart Properties";

    private IChartProperties chartProperties;
    private Object identifier;

    public ChartPropertiesTemplate(IChartProperties theChartProperties, Object theIdentifier) {
        chartProperties = theChartProperties;
        identifier = theIdentifier;
    }

    public IChartProperties getChartProperties() {
        return chartProperties;
    }

    /**
     * Only the identifier can change after construction; the properties object stays the one
     * passed to the constructor.
     */
    public void setIdentifier(Object theIdentifier)  {
        identifier = theIdentifier;
    }

    public Object getIdentifier() {
        return identifier;
    }

    public Object getType() {
        return TYPE;
    }
}
