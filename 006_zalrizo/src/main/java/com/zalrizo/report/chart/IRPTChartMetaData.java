package com.zalrizo.report.chart;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;

/**
 * An interface defining meta data parameters of some chart record. It is used on step of chart construction.
 * <p>
 * A chart metadata extends IMetaData.
 *
 */
public interface IRPTChartMetaData extends IMetaData
{
    /**
     * Returns the identifier of this chart metadata.
     *
     * @return the chart metadata identifier.
     */
    public Object getIdentifier();

    /**
     * Returns the FieldsMetaData object assigned to this ChartMetaData. The FieldsMetaData object
     * holds information about valid parameters of the Data Map the chart is based on
     *
     * @return FieldsMetaData object describing the Data Map parameters.
     */
    public IFieldsMetaData getFieldsMetaData();
}
