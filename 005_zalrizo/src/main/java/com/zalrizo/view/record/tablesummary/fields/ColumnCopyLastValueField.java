/*
 * Summarises a column by copying the cell of the last row the iterator yields, provided that cell
 * holds a Value.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public class ColumnCopyLastValueField extends ColumnSummaryField {

    public ColumnCopyLastValueField(ISummaryFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    /**
     * Drops the row count that recalcImpl also reports.
     */
    protected Value recalc(TableModel model, int column, IIntIterator rows) {
        Pair<Value, Integer> result = recalcImpl(model, column, rows);
        return result != null ? result.getFirst() : null;
    }

    protected Pair<Value, Integer> recalcImpl(TableModel model, int column, IIntIterator rows) {
        int cnt = 0;
        // The iterator is drained to find its final row and count. Rows 2, 5 and 7 give row 7's
        // value with a count of 3. An empty model returns null without touching the iterator.
        if(model.getRowCount() > 0){
            int last = -1;
            int row;
            while (rows.hasNext()) {
                row = rows.next();
                last = row;
                cnt++;
            }
            if(last > -1){
                Object cellValue = model.getValueAt(last, column);
                if (cellValue instanceof Value) {
                    // The clone keeps the summary from sharing the table's Value instance.
                    return new Pair<Value, Integer>((Value)((Value) cellValue).clone(), cnt);
                }
            }
        }
        return null;
    }

    public String getTypeString() {
        return "Last row value";
    }

}
