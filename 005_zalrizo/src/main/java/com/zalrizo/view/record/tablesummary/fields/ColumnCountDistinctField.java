/*
 * Counts distinct non-null Values in a column with a counter map kept in the calculation context,
 * and writes the map's size as the field value.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnCountDistinctField
extends ColumnOldDataOrientedSummaryField {
    /**
     * The metadata's field name when the metadata is a SummaryFieldMetaData with a non-null name,
     * otherwise the identifier as text.
     */
    private String fieldName;

    public ColumnCountDistinctField(ISummaryFieldMetaData fieldMetaData) {
        super(fieldMetaData);
        if(fieldMetaData instanceof SummaryFieldMetaData) {
            fieldName = ((SummaryFieldMetaData) fieldMetaData).getFieldName();
        }
        if(fieldName == null) fieldName = String.valueOf(fieldMetaData.getIdentifier());
    }

    protected void processCell(IFieldCalculationContext calculationContext, TableModel oldModel, Object cellValue, Value fieldValue) {
        ObjectCounterMap counterMap = getCounterMap(calculationContext);
        Object value = getCellValue(cellValue);
        // Null and non-Value cells are not counted, but the size is still written; cells A, B, A
        // and a null give 2.
        if (value != null) {
            counterMap.add(value);
        }
        fieldValue.setValue(counterMap.size());
    }

    protected void processCell(IFieldCalculationContext calculationContext, TableModel oldModel, TableModel newModel, Object newCellValue, Object oldCellValue, Value oldValue, Value newValue) {
        ObjectCounterMap counterMap = getCounterMap(calculationContext);
        // An edit lowers the old value's count by one, then adds the new value, so a change from A
        // to B moves one occurrence between keys.
        if (oldCellValue != null) {
            counterMap.modify(getCellValue(oldCellValue), -1);
        }
        Object value = getCellValue(newCellValue);
        if (value != null) {
            counterMap.add(value);
        }
        newValue.setValue(counterMap.size());
    }

    /**
     * Created on first use and stored in the context so counts persist between incremental calls.
     */
    private ObjectCounterMap<Object> getCounterMap(IFieldCalculationContext calculationContext) {
        ObjectCounterMap counterMap = (ObjectCounterMap) calculationContext.getState();
        if (counterMap == null) {
            counterMap = new ObjectCounterMap();
            calculationContext.setState(counterMap);
        }
        return counterMap;
    }

    protected Object getCellValue(Object cellValue) {
        // Cloning keeps the stored key independent of the table's own Value instance.
        return (cellValue instanceof Value) && (!((Value)cellValue).isNull()) ? ((Value) cellValue).clone() : null;
    }

    public String getTypeString() {
        return "Count of unique values";
    }
}
