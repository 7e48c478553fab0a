/*
 * Builds the Summary annotation page, reusing the inherited annotation editor but reading and
 * writing the chart's statistics properties. setMetaData narrows the fields offered to the text
 * format editor to numeric fields with no predefined value list.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.IChartProperties;

public class VSummaryPropertiesEditPanel extends VAbstractAnnotationEditPanel {
    private static final long serialVersionUID = 1L;
    private static final String summaryTitle = "Summary";

    @Override
    public void setMetaData(IFieldsMetaData fieldsMetaData, Object[] items) {
        // If either argument is null, no filtering happens and the metadata, possibly null, goes
        // to the editor unchanged.
        if( fieldsMetaData != null && items != null) {
            // Offer only numeric fields that have no predefined list of values
            IItemFilter<IFieldMetaData> filter = new IItemFilter<IFieldMetaData>() {
                @Override
                public boolean accept(IFieldMetaData item) {
                    return Value.isTypeNumeric( item.getType()) && !hasValidValues( item);
                }
                // Only BaseFieldMetaData can report a value list. Other implementations count as
                // having none, so a numeric one still passes the filter.
                boolean hasValidValues( IFieldMetaData fmd) {
                    boolean result = false;
                    if( fmd instanceof BaseFieldMetaData) {                    
                        BaseFieldMetaData bfmd = (BaseFieldMetaData)fmd;
                        result = bfmd.getValueArray().length > 0;
                    }
                    return result;
                }
            };
            // First collects the ids of the accepted fields, then builds a metadata view limited
            // to those ids.
            Object[] filteredIds = UtilityFunctions.getFilteredFieldIds( fieldsMetaData, filter);
            fieldsMetaData = UtilityFunctions.buildFieldsMetaDataSubset( fieldsMetaData, filteredIds);
        }
        // textFormatEditor_ comes from the base class; this is the only place its field list is
        // set for this page.
        textFormatEditor_.setFieldsMetaData( fieldsMetaData);
    }

    @Override
    public void restoreChartProperties(IChartProperties chartProperties) {
        setProperties( chartProperties.getStatisticsProperties());        
    }

    @Override
    public void storeChartProperties(IChartProperties chartProperties) {
        chartProperties.setStatisticsProperties( getProperties());        
    }

    @Override
    public String getTitle() {
        return summaryTitle;
    }
}
