/*
 * Base for column summaries that recompute from scratch on each call. process finds the column
 * whose name equals the field name, or the identifier as text. When the change touches that column
 * or all columns, it hands every overall row to the subclass's recalc. A non-null result is copied
 * into the calculated value, and null clears it.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;

import javax.swing.table.TableModel;

/**
 * Simple table column based summary field. It searches column by specified name and calculates
 * some unique operation on the data selected in column
 */
public abstract class ColumnSummaryField extends SummaryFieldBase {
	/**
	 * Column name matched against getColumnName; never null after construction, because the
	 * identifier is turned into text.
	 */
	protected String fieldName_;
	
	public ColumnSummaryField(final ISummaryFieldMetaData info) {
		super(info);
		if (info instanceof SummaryFieldMetaData) {
			fieldName_ = ((SummaryFieldMetaData)info).getFieldName();
		}
		if (fieldName_ == null) {
			fieldName_ = String.valueOf(info.getIdentifier());
		}
	}

	public String[] getDependencies() {
		return !getIdentifier().equals(fieldName_) ? new String[]{fieldName_} : super.getDependencies();
	}

	protected void process(final IFieldCalculationContext context, final DataChangesInfo changes, final Value calculatedValue) {
		final TableModel dataSource = changes.getDataSource();
		int columnIndex = -1;
		// A fresh linear scan runs on each call, without findColumn's cache. When names repeat,
		// the first matching column wins.
		for (int i = 0; i < dataSource.getColumnCount(); i++) {
			if (fieldName_.equals(dataSource.getColumnName(i))) {
				columnIndex = i;
				break;
			}
		}
		// A missing column, or a change to a different single column, leaves the calculated value
		// as calculateSummaryValue cleared it.
		if (columnIndex != -1 && (changes.getColumn() == -1 ||
				 								changes.getColumn() == columnIndex)) {
			final Value v = recalc(dataSource, columnIndex, changes.getOverallRowIterator());
			if (v != null) {
				calculatedValue.setValue(v);
			}
			else {
				calculatedValue.clear();
			}
		}
	}
	
	/**
	 * Returns the summary for the given rows, or null when there is no result.
	 */
	protected abstract Value recalc(final TableModel dataSource, final int columnIndex, final IIntIterator rows);
}
