/*
 * Plugs time-series types into the generic table sub-view creator. It supplies the sub-view, the
 * default settings, the editor and the XML converter, each built for time-series views. The
 * constructor reads the summary metadata table singleton, so RPTTimeSeriesSummaryMetaDataTable
 * must be initialized before this creator is built. Otherwise null is handed to the base class.
 */
package com.zalrizo.report.timeseries.view.table.xml;

import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.edit.view.table.RPTTimeSeriesSubViewTableEditor;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewData;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesViewSpec;
import com.zalrizo.report.timeseries.view.table.RPTTimeSeriesSubViewTable;
import com.zalrizo.report.timeseries.view.table.RPTTimeSeriesSubViewTableSettings;
import com.zalrizo.report.timeseries.view.table.RPTTimeSeriesSummaryMetaDataTable;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditable.table.xml.RPTTableSubViewTableCreator;

public class RPTTimeSeriesSubViewTableCreator extends
        RPTTableSubViewTableCreator {

    public RPTTimeSeriesSubViewTableCreator() {
        super(RPTTimeSeriesSummaryMetaDataTable.getInstance(),
                RPTTimeSeriesViewSpec.class);
    }

    @Override
    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings,
            IRPTView view) {
        // The settings must be RPTTimeSeriesSubViewTableSettings, as made by createDefaultSettings
        // or the XML converter, or the cast throws.
        return new RPTTimeSeriesSubViewTable(
                (RPTTimeSeriesSubViewTableSettings) settings, view);
    }

    @Override
    public RPTTableSubViewTableSettings createDefaultSettings(String name,
            Object[] fieldIds, Object fieldsMetaDataKey) {
        // The metadata key is passed as the settings source, with no fields metadata object.
        RPTTimeSeriesSubViewTableSettings settings = new RPTTimeSeriesSubViewTableSettings(
                name, fieldsMetaDataKey, fieldIds);
        // New settings start with empty time-series data rather than null, so saving and the
        // sub-view get a data object from the start.
        settings
                .setTimeSeriesData(new RPTTimeSeriesSubViewData());
        return settings;
    }

    @Override
    protected IRPTTableSubViewEditor createEditor() {
        // Called before the editor is built, and its return value is not kept.
        RPTTimeSeriesElementSpec.getDefaultMetaData();
        return new RPTTimeSeriesSubViewTableEditor(summaryMetaDataTable_,
                settingsOwnerViewSpecClass_);
    }

    @Override
    protected IRPTTableSubViewSettingsToStringConverter createConverter() {
        return new RPTXmlTimeSeriesSubViewTableSettingsToStringConverter(
                summaryMetaDataTable_, settingsOwnerViewSpecClass_);
    }

}
