/*
 * Variant of ColumnSummationField whose cell conversion returns the absolute value, so a cell read
 * as -3 contributes 3.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

public class ColumnAbsSummationField extends ColumnSummationField {

    public ColumnAbsSummationField(ISummaryFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    protected double getCellValue(Object cellValue) {
        return Math.abs(super.getCellValue(cellValue));
    }

    public String getTypeString() {
        return "Summation - absolute";
    }

}
