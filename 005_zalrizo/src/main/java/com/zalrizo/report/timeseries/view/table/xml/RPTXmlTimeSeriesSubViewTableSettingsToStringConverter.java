/*
 * Reads and writes time-series table sub-view settings as XML. It extends the generic table
 * converter and adds the time-series data to both directions. On load, the data is read from the
 * same XMLData, the base conversion builds the settings with the data set to null, and the data is
 * attached afterward. On save, the base output is written first and the time-series data is then
 * added to it. Field metadata is resolved through MetaDataRegistry, and the default time-series
 * metadata is used when a key is unknown.
 */
package com.zalrizo.report.timeseries.view.table.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.timeseries.view.IRPTTimeSeriesSubViewData;
import com.zalrizo.report.timeseries.view.table.RPTTimeSeriesSubViewTableSettings;
import com.zalrizo.report.timeseries.view.xml.RPTXmlTimeSeriesViewSpecToStringConverter;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditable.table.xml.RPTXmlTableSubViewTableSettingsToStringConverter;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.Point;

public class RPTXmlTimeSeriesSubViewTableSettingsToStringConverter extends
        RPTXmlTableSubViewTableSettingsToStringConverter {

    public RPTXmlTimeSeriesSubViewTableSettingsToStringConverter(
            ISummaryMetaDataTable mdt, Class ownerClass) {
        super(mdt, ownerClass);
    }

    @Override
    protected IRPTTableSubViewSettings convert(XMLData xmlData)
            throws RPTConfigurationException {

        // Reads the time-series part straight from the XMLData, independent of the base
        // conversion, so this line and the next can run in either order.
        IRPTTimeSeriesSubViewData timeSeriesData = RPTXmlTimeSeriesViewSpecToStringConverter
                .loadTimeSeriesViewData(xmlData);

        // The cast holds as long as the base conversion builds its settings with
        // createTableSettings below.
        RPTTimeSeriesSubViewTableSettings settings = (RPTTimeSeriesSubViewTableSettings) super
                .convert(xmlData);

        settings.setTimeSeriesData(timeSeriesData);

        return settings;
    }

    protected RPTTableSubViewTableSettings createTableSettings(String name,
            IRPTTabSettings tabSettings,
            ISynchronizationParameters syncParams,
            IRPTGeneralTableInfo generalTableInfo,
            IRPTTableFreezingInfo tableFreezingInfo,
            IRPTTableEditingInfo tableEditingInfo,
            IRPTColumnSortingOrderInfo colSortingOrder,
            IRPTColumnInfo colInfo, IRPTCompositeFilterInfo filterinfo,
            IRPTSummaryInfo summaryInfo, Point scrollPosition,
            RendererSchema renderingSchema) {

        // The time-series data is passed as null because convert sets it afterward.
        // tableEditingInfo is not passed on, so editing info read from XML is not kept.
        return new RPTTimeSeriesSubViewTableSettings(name, syncParams,
                generalTableInfo, tableFreezingInfo, colSortingOrder, colInfo,
                filterinfo, summaryInfo, scrollPosition, renderingSchema, null,
                tabSettings);
    }

    @Override
    protected XMLData save(RPTTableSubViewTableSettings tableSettings) {
        // The base writes the general table settings first. The time-series data is then added to
        // the same XMLData, which load reads back from.
        XMLData xmlData = super.save(tableSettings);
        RPTXmlTimeSeriesViewSpecToStringConverter
                .saveTimeSeriesViewData(xmlData,
                        ((RPTTimeSeriesSubViewTableSettings) tableSettings)
                                .getTimeSeriesData());
        return xmlData;
    }

    protected IFieldsMetaData getFieldsMetaData(String fieldsMetaDataKey) {
        // The registry entry for the key must implement IRPTTimeSeriesMetaData, or this cast
        // throws.
        IRPTTimeSeriesMetaData timeSeriesMetaData = (IRPTTimeSeriesMetaData) MetaDataRegistry
                .getInstance().getMetaData(fieldsMetaDataKey);
        if (timeSeriesMetaData == null) {
            // For example, an unregistered key "X" logs Metadata with name "X" not found, and
            // loading continues with the default metadata.
            GlobalSystem.getLogFacility().error().write(
                    "Metadata with name \"" + fieldsMetaDataKey
                            + "\" not found");
            timeSeriesMetaData = (IRPTTimeSeriesMetaData) MetaDataRegistry
                    .getInstance().getDefaultMetaData(
                            IRPTTimeSeriesMetaData.class);
        }
        // If the default metadata is also absent from the registry, this dereference throws.
        return timeSeriesMetaData.getFieldsMetaData();
    }

}
