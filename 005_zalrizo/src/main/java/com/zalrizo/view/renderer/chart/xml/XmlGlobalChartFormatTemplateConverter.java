/*
 * Handles "Global Chart Format" templates by passing the XML work to the chart renderer settings'
 * schema converter, which it reaches through the RendererSystem singleton. Loading builds a schema
 * from the template data and wraps it with the description. Storing appends the schema's XML to
 * the given data.
 */
package com.zalrizo.view.renderer.chart.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.chart.ChartRendererSchema;
import com.zalrizo.view.renderer.chart.GlobalChartFormatTemplate;

public class XmlGlobalChartFormatTemplateConverter extends XmlAbstractTemplateConverter {
    @Override
    public Object getType() {
        return "Global Chart Format";
    }

    protected ITemplate createTemplate(final String name, final XMLData data, final String description) throws CannotConvertTemplateException {
        final ChartRendererSchema schema = RendererSystem.getInstance().getChartRendererSettings().getConverter().convertRendererSchema(data);
        return new GlobalChartFormatTemplate(schema, description);
    }

    protected void storeTemplateData(final XMLData data, final ITemplate template) throws CannotConvertTemplateException {
        // Any other template type is rejected with an IllegalArgumentException, not a
        // CannotConvertTemplateException.
        if (!(template instanceof GlobalChartFormatTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + GlobalChartFormatTemplate.class);
        }
        final ChartRendererSchema schema =
            ((GlobalChartFormatTemplate)template).getRendererSchema();
        // The schema is added as a child part of the template data, under a RendererSchema root
        // element.
        data.addData(RendererSystem.getInstance().getChartRendererSettings().getConverter().convertRendererSchema(schema));
    }
}
