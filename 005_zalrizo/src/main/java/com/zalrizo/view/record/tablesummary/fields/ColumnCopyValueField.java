/*
 * Summarises a column with a copy of the first Value cell in iterator order.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnCopyValueField extends ColumnSummaryField {

    public ColumnCopyValueField(ISummaryFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    protected Value recalc(TableModel model, int column, IIntIterator rows) {
        if(model.getRowCount() > 0){
            int row;
            while (rows.hasNext()) {
                row = rows.next();
                Object cellValue = model.getValueAt(row, column);
                // Null and non-Value cells are skipped, so rows yielding null then 5 give 5. The
                // Value is cloned so the summary does not share it.
                if (cellValue instanceof Value) {
                    return (Value)((Value) cellValue).clone();
                }
            }
        }
        return null;
    }

    public String getTypeString() {
        return "First row value";
    }

}
