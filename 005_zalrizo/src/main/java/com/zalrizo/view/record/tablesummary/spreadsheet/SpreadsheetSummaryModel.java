/*
 * A summary model whose field identifiers are the source model's column names, recomputed on every
 * structure change.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.view.record.tablesummary.DefaultTableSummaryModel;
import com.zalrizo.view.record.tablesummary.ISummaryCalculatorProvider;

import javax.swing.table.TableModel;

public class SpreadsheetSummaryModel extends DefaultTableSummaryModel {

	private Object[] fieldIdentifiers;

	public SpreadsheetSummaryModel(ISummaryCalculatorProvider provider) {
		super(provider);
	}

	@Override
	public Object[] getFieldIdentifiers() {
		return fieldIdentifiers;
	}

	protected void setFieldIdentifiers(TableModel sourceModel) {
		// A null source leaves the previous identifiers in place.
		if (sourceModel != null) {
			int columnCount = sourceModel.getColumnCount();
			String[] idents = new String[columnCount];
			for (int i = 0; i < columnCount; i++) {
				idents[i] = sourceModel.getColumnName(i);
			}
			setFieldIdentifiers(idents);
		}
	}

	protected void setFieldIdentifiers(Object[] fieldIdentifiers) {
		this.fieldIdentifiers = fieldIdentifiers;
	}

	@Override
	protected void structureChanged() {
		// Identifiers are refreshed before the superclass reacts, so anything it reads through
		// getFieldIdentifiers sees the new columns.
		setFieldIdentifiers(getSourceModel());
		super.structureChanged();
	}

}
