package com.zalrizo.report.timeseries.xml;

import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.timeseries.RPTTimeSeriesMetaData;
import com.zalrizo.report.util.xml.RPTXmlTableLikeMetaDataLoader;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;

/**
 * Class to convert xml structure into IRPTTimeSeriesMetaData.
 */
public class RPTXmlTimeSeriesMetaDataLoader extends RPTXmlTableLikeMetaDataLoader {

    /**
     * time-series id
     */
    public static final String TYPE = "Time-series";

    /**
     * {@inheritDoc}
     */
    public String getType() {
        // This string is the loader's type key and must stay equal to TYPE.
        return TYPE;
    }

    /**
     * {@inheritDoc}
     */
    public Class getMetaDataClass() {
        return IRPTTimeSeriesMetaData.class;
    }

    /**
     * Creates and returns new instance of IRPTTimeSeriesMetaData implementation
     *
     * @param pMetaDataId   identifier
     * @param pFieldsMetaData   fields metadata
     * @return new instance of IRPTTimeSeriesMetaData implementation
     */
    @Override
    public IMetaData createMetaData(final Object pMetaDataId, final IFieldsMetaData pFieldsMetaData) {
        // Each call builds a new RPTTimeSeriesMetaData, so the loader never hands out shared
        // instances.
        return new RPTTimeSeriesMetaData(pMetaDataId, pFieldsMetaData);
    }


}
