/*
 * Pairs a chart renderer schema with an identifier and reports the fixed type "Global Chart
 * Format". The schema is kept as given, without a copy. The identifier can be changed after
 * construction.
 */
package com.zalrizo.view.renderer.chart;

import com.zalrizo.util.template.ITemplate;

public class GlobalChartFormatTemplate implements ITemplate {

    public static final String TYPE = "Global Chart Format";

    private ChartRendererSchema rendererSchema;

    private Object identifier;

    public GlobalChartFormatTemplate(ChartRendererSchema rendererSchema, Object identifier) {
        this.rendererSchema = rendererSchema;
        this.identifier = identifier;
    }

    public ChartRendererSchema getRendererSchema() {
        return rendererSchema;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    public Object getIdentifier() {
        return identifier;
    }

    public Object getType() {
        return TYPE;
    }

}
