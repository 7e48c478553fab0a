package com.zalrizo.view.renderer.chart;

import java.util.EventObject;

/**
 * Is used for information about changing of the default renderers for fields and selections of these renderers for chart
 */
public class DefaultChartRendererChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private ChartRendererSchema oldSchema;
    
    private ChartRendererSchema newSchema;

    public DefaultChartRendererChangedEvent(ChartFieldsMetaDataRendererSettings sourceObject, ChartRendererSchema oldSchema, ChartRendererSchema newSchema) {

        super(sourceObject);

        // Keeps the given schemas themselves. Only the getters hand out copies.
        this.oldSchema = oldSchema;
        this.newSchema = newSchema;
    }

    /**
     * @return a copy of the old schema, or null
     */
    public ChartRendererSchema getOldDefaultSchema() {
        // A fresh clone per call, so listeners cannot change the schema the event holds.
        return oldSchema != null ? (ChartRendererSchema)oldSchema.clone() : null;
    }

    /**
     * @return a copy of the new schema, or null
     */
    public ChartRendererSchema getNewDefaultSchema() {
        return newSchema != null ? (ChartRendererSchema)newSchema.clone() : null;
    }
}
