/*
 * Loads and stores pivot table options as attributes placed directly on the given pivot element,
 * not on a child element. Load checks the two totals modes and the update type first, throwing an
 * XMLException for any value outside its allowed set. Only after all three checks pass does it
 * hand every option to the inherited initialize method in one call, so initialize is never reached
 * with a rejected value. The save method writes each getter back under the same attribute names,
 * so a saved element loads again unchanged.
 */
package com.zalrizo.report.view.util.table.xml;

import com.zalrizo.report.view.util.table.IRPTPivotTableInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableInfo;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlPivotTableInfo extends RPTPivotTableInfo {

    /**
     * Attribute names read and written on the pivot element itself.
     */
    protected static final String ATTR_KEEP_ROW_HEADER_FROZEN = "keepRowHeaderFrozen";

    protected static final String ATTR_DATA_COLUMN_VISIBLE = "dataColumnVisible";
    
    protected static final String ATTR_SHOW_GROUPER_NAMES = "showGrouperNames";
    
    protected static final String ATTR_ROW_TOTAL_PRECEDING_DATA = "rowTotalPrecedingData";
    
    protected static final String ATTR_ROW_TOTALS_MODE = "rowTotalsMode";
    
    protected static final String ATTR_COLUMN_TOTAL_PRECEDING_DATA = "columnTotalPrecedingData";
    
    protected static final String ATTR_COLUMN_TOTALS_MODE = "columnTotalsMode";
    
    protected static final String ATTR_UPDATE_TYPE = "updateType";
    
    protected static final String ATTR_SELF_UPDATE_DELAY = "selfUpdateDelay";

    /**
     * Ctor.
     * 
     * @param pivotData XmlData that contains data to be loaded
     * @throws XMLException  
     */
    public RPTXmlPivotTableInfo(
            XMLData pivotData) throws XMLException
    {
        super();
        load(pivotData);
    }

    /**
     * Ctor.
     * 
     * @param pivotTableInfo the table info's object.
     */
    public RPTXmlPivotTableInfo(
            IRPTPivotTableInfo pivotTableInfo) {
        super(pivotTableInfo);
    }

    public void load(
            XMLData pivotData) throws XMLException {

        // Each totals mode accepts only 0 to 3, and a missing attribute means 0; for example, a
        // column totals mode of 4 throws and lists 3, 0, 1 and 2 as the allowed values.
        int columnTotalsMode = pivotData.getAttributeIntValue(ATTR_COLUMN_TOTALS_MODE,0);
        
        if(columnTotalsMode != 3 && columnTotalsMode != 0 &&
                columnTotalsMode != 1 && columnTotalsMode != 2)
            throw new XMLException(ATTR_COLUMN_TOTALS_MODE,pivotData.getName(),
                    String.valueOf(columnTotalsMode),new Object[] { Integer.valueOf(3),0,1,2 });
        
        // The row totals mode is checked with the same rule as the column totals mode.
        int rowTotalsMode = pivotData.getAttributeIntValue(ATTR_ROW_TOTALS_MODE,0);
        
        if(rowTotalsMode != 3 && rowTotalsMode != 0 &&
                rowTotalsMode != 1 && rowTotalsMode != 2)
            throw new XMLException(ATTR_ROW_TOTALS_MODE,pivotData.getName(),
                    String.valueOf(rowTotalsMode),new Object[] { Integer.valueOf(3),0,1,2 });
        
        // The update type accepts only 0 or 1, with 0 when the attribute is absent.
        int updateType = pivotData.getAttributeIntValue(ATTR_UPDATE_TYPE,0);
        
        if(updateType != 0 && 
                updateType != 1)
            throw new XMLException(ATTR_UPDATE_TYPE,pivotData.getName(),
                    String.valueOf(updateType),new Object[] { 0 ,
                                                              1});
        
        // By default the row header stays frozen, the data column and grouper names are shown,
        // totals follow the data, and the self-update delay is 30.
        initialize(
            pivotData.getAttributeBooleanValue(ATTR_KEEP_ROW_HEADER_FROZEN, true),
            pivotData.getAttributeBooleanValue(ATTR_DATA_COLUMN_VISIBLE, true), 
            pivotData.getAttributeBooleanValue(ATTR_SHOW_GROUPER_NAMES, true),
            pivotData.getAttributeBooleanValue(ATTR_ROW_TOTAL_PRECEDING_DATA, false),
            rowTotalsMode,
            pivotData.getAttributeBooleanValue(ATTR_COLUMN_TOTAL_PRECEDING_DATA, false),
            columnTotalsMode,
            updateType,
            pivotData.getAttributeIntValue(ATTR_SELF_UPDATE_DELAY,30));
    }

    /**
     * Writes all nine attributes unconditionally, including those that hold their load defaults.
     */
    public void save(
            XMLData pivotData) {

        pivotData.setAttributeValue(ATTR_KEEP_ROW_HEADER_FROZEN, isKeepRowHeaderFrozen());

        pivotData.setAttributeValue(ATTR_DATA_COLUMN_VISIBLE, isDataColumnVisible());
        
        pivotData.setAttributeValue(ATTR_SHOW_GROUPER_NAMES, isShowGrouperNames());
        
        pivotData.setAttributeValue(ATTR_ROW_TOTAL_PRECEDING_DATA, isRowTotalPrecedingData());

        pivotData.setAttributeValue(ATTR_ROW_TOTALS_MODE, getRowTotalsMode());
        
        pivotData.setAttributeValue(ATTR_COLUMN_TOTAL_PRECEDING_DATA, isColumnTotalPrecedingData());

        pivotData.setAttributeValue(ATTR_COLUMN_TOTALS_MODE, getColumnTotalsMode());
        
        pivotData.setAttributeValue(ATTR_UPDATE_TYPE, getUpdateType());
        
        pivotData.setAttributeValue(ATTR_SELF_UPDATE_DELAY, getSelfUpdateDelay());
    }
}
