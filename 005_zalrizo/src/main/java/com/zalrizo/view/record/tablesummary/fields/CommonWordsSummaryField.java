/*
 * Summarizes a text column as the row count in brackets followed by the words common to all cells,
 * with "..." as the ellipsis marker. The builder's cache is a map kept as the calculation
 * context's state, so it carries over between calculations on the same context. The cache is
 * attached only while the superclass pass runs.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class CommonWordsSummaryField extends ColumnSummaryField {
    private static final String ELLIPSIS = "...";

    private UtilityFunctions.CommonWordsStringBuilder commonWordsBuilder
            = new UtilityFunctions.CommonWordsStringBuilder();

    public CommonWordsSummaryField(ISummaryFieldMetaData info) {
        super(info);
    }

    protected void process(IFieldCalculationContext context,
                           DataChangesInfo changes, Value calculatedValue) {
        // The first call on a context creates the map and stores it as state; later calls reuse
        // it.
        Map cache = (Map) context.getState();
        if (cache == null) {
            cache = new HashMap();
            context.setState(cache);
        }
        commonWordsBuilder.setCache(cache);
        super.process(context, changes, calculatedValue);
        // Detaching the cache keeps the builder from holding the context's map after this call.
        commonWordsBuilder.setCache(null);
    }

    protected Value recalc(TableModel dataSource,
                           int columnIndex, IIntIterator rows) {
        List strings = new ArrayList();
        while (rows.hasNext()) {
            int row = rows.next();
            Object o = dataSource.getValueAt(row, columnIndex);
            // Null cells enter as empty strings so the bracketed count covers every row. For
            // example, three rows give the prefix "[3] ".
            strings.add((o != null) ? o.toString() : "");
        }
        return Value.valueOf("[" + strings.size() + "] " + commonWordsBuilder.getCommonWordsString(
                strings, ELLIPSIS));
    }

    public String getTypeString() {
        return "Common String Value";
    }
}
