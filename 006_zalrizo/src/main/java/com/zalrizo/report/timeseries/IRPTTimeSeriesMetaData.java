/*
 * Metadata for a time series: an identifier plus the fields metadata of its records.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;

public interface IRPTTimeSeriesMetaData extends IMetaData
{
   Object getIdentifier();

   IFieldsMetaData getFieldsMetaData();
}
