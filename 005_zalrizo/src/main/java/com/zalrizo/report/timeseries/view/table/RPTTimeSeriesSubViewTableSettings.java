/*
 * Holds the settings of one time-series table sub-view: the general table settings kept by
 * RPTTableSubViewTableSettings plus one IRPTTimeSeriesSubViewData. The converter and creator in
 * the xml package build these objects and then attach the time-series data through
 * setTimeSeriesData. The copy constructor carries that data over, so a copy and its original point
 * at the same data object.
 */
package com.zalrizo.report.timeseries.view.table;

import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.Point;

public class RPTTimeSeriesSubViewTableSettings extends RPTTableSubViewTableSettings {

    private IRPTTimeSeriesSubViewData timeSeriesData;    

    /**
     * Delegates with the fixed name "Table" and null field ids, so only the metadata describes the
     * fields.
     */
    public RPTTimeSeriesSubViewTableSettings(Object source, IFieldsMetaData fieldsMetaData) {
        this("Table", source, fieldsMetaData, null);
    }

	/**
	 * Delegates with null fields metadata, so the fields are described only by the given ids.
	 */
	public RPTTimeSeriesSubViewTableSettings(String name, Object source, 
		Object[] fieldIds) {
		this(name, source, null, fieldIds);
	}

	public RPTTimeSeriesSubViewTableSettings(String name, Object source, 
		IFieldsMetaData fieldsMetaData, Object[] fieldIds) {
		super(name, source, fieldsMetaData, fieldIds);
	}
    
	/**
	 * Used when settings are rebuilt from stored values. Null goes to two base-class slots: the
	 * one after the freezing info and the last one.
	 */
	public RPTTimeSeriesSubViewTableSettings(
        String name,
        ISynchronizationParameters syncParams,
        IRPTGeneralTableInfo generalTableInfo,
        IRPTTableFreezingInfo tableFreezingInfo,
        IRPTColumnSortingOrderInfo colSortingOrder,
        IRPTColumnInfo colInfo,
        IRPTCompositeFilterInfo filterinfo,
        IRPTSummaryInfo summaryInfo,
        Point scrollPosition,
        RendererSchema renderingSchema,
        IRPTTimeSeriesSubViewData timeSeriesData,
        IRPTTabSettings tabSettings) {
        super(name, syncParams, generalTableInfo,
            tableFreezingInfo, null, colSortingOrder, colInfo, filterinfo,
            summaryInfo, scrollPosition, renderingSchema, tabSettings, null);

        // May be null. The XML converter passes null here and sets the real data after the base
        // conversion finishes.
        this.timeSeriesData = timeSeriesData;
    }

    public RPTTimeSeriesSubViewTableSettings(RPTTimeSeriesSubViewTableSettings toCopy) {
        super(
            toCopy.getName(),
            toCopy,
            toCopy.getRendererSchema(),
            toCopy.getTabSettings());
        // Copies the reference returned by the getter, not the data itself, so changes made
        // through either settings object show in both.
        this.timeSeriesData = toCopy.getTimeSeriesData();
    }

    public IRPTTimeSeriesSubViewData getTimeSeriesData() {
        return this.timeSeriesData;
    }

    public void setTimeSeriesData(IRPTTimeSeriesSubViewData data) {
        this.timeSeriesData = data;
    }

}
