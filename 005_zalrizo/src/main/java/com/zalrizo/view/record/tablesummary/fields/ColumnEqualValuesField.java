/*
 * Summarises a column with its common value when every visited cell holds an equal Value, and with
 * null otherwise.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnEqualValuesField extends ColumnSummaryField {

    public ColumnEqualValuesField(ISummaryFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    protected Value recalc(TableModel model, int column, IIntIterator rows) {
        Value cellValue = null;
        if(model.getRowCount() > 0){
            Object currCellValue;
            while (rows.hasNext()) {
                currCellValue = model.getValueAt(rows.next(), column);
                // Any null cell ends the check with null.
                if(currCellValue == null){
                    return null;
                }
                if(currCellValue instanceof Value){
                    if(cellValue == null){
                        cellValue = (Value)currCellValue;
                    }
                }
    
                // The first Value becomes the reference, so a leading cell of another type returns
                // null. Cells 3, 3, 3 give 3, while 3, 3, 4 give null. An empty iterator also
                // gives null, and the table's own instance is returned rather than a clone.
                if((cellValue == null) || (!cellValue.equals(currCellValue))) {
                    return null;
                }
            }
        }
        return cellValue;
    }

    public String getTypeString() {
        return "If the same value";
    }

}
