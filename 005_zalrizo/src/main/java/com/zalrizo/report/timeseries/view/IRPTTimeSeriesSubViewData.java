package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.timeseries.IRPTTimeSeriesFieldIdentifier;

/**
 * 
 * Represents the subview data of a RPTTimeSeriesView.
 *
 */
public interface IRPTTimeSeriesSubViewData {
    /**
     * Gets the fields count.
     * 
     * @return the fields count.
     */
    int getFieldCount();

    /**
     * Gets the TimeSeries field identifier at the specified index.
     * 
     * @param index the index of the TimeSeries field identifier to be retrieved.
     * @return the TimeSeries field identifier at the specified index.
     */
    IRPTTimeSeriesFieldIdentifier getFieldIdentifierAt(int index);
    
    /**
     * Gets whether this subview is in excluding mode or not.
     * In including mode, fields are included in the subview, and in excluding mode,
     * the fields are excluded from the subivew.
     * @return whether this subview is in excluding mode or not.
     */
    boolean isExcludingMode();
}
