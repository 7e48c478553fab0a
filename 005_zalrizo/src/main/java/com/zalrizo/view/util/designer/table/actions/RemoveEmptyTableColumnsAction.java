/*
 * Removes from the bound table each column in which no row holds a value. A cell counts as empty
 * when it is null or a Value whose isNull() is true. Columns whose field names appear in
 * fieldNamesToPreserve are skipped. If there is no model, or it has no columns or no rows, the
 * action returns null; otherwise it returns the same model after removing columns in place.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import javax.annotation.Nullable;

/**
 * Removes table columns that have no data.
 * <p>
 * This action is bound to a table with configured table data provider that provides access to a
 * table.
 * <p>
 * Optional configuration parameter <CODE>fieldNamesToPreserve</CODE> specifies field names to be
 * preserved even if the values of all data rows are empty for these columns.
 * </p>
 **/
public class RemoveEmptyTableColumnsAction extends AbstractTableCustomAction {
	private static final String FIELD_NAMES_TO_PRESERVE_ATTRIBUTE = "fieldNamesToPreserve";
	private String[] fieldNamesToPreserve;

	@Override
	protected void initializeImpl(XMLData target) {
		super.initializeImpl(target);
		// Names may be separated by comma, semicolon, tab or pipe and are trimmed. The field stays
		// null when the attribute is absent, which disables preservation.
		fieldNamesToPreserve =
			target.getAttributeArrayValue(
				FIELD_NAMES_TO_PRESERVE_ATTRIBUTE,
				",;\t|",
				true, // trim
				null);
	}

	@Nullable
	@Override
	protected ITableDataModel performActionImpl(IEditorHandlerHelper helper) throws DefaulterException {
		final IModifiableTableDataModel tableModel =
			getTableDataProvider().getTableModel();

		if (tableModel == null || tableModel.getColumnCount() <= 0) {
			return null;
		}

		final int rowCount = tableModel.getRowCount();
		final int colCount = tableModel.getColumnCount();

		// With zero rows every column would test as empty and be removed, so such a table is left
		// alone.
		if (rowCount <= 0 || colCount <= 0) {
			return null;
		}

		final INameMapping nameMapping = getTableDataProvider().getNameMapping();

		final boolean hasFieldsToPreserve =
			fieldNamesToPreserve != null && fieldNamesToPreserve.length > 0;

		// Walking from the last column to the first means removing a column shifts only indexes
		// already visited. For example, removing column 4 of 6 leaves columns 0 to 3 where they
		// were.
		for (int colIdx = colCount - 1; colIdx >= 0; colIdx--) {
			if (hasFieldsToPreserve) {
				final String colName = tableModel.getColumnName(colIdx);
				// With a mapping, the displayed column name is translated back to its field name,
				// so the preserve list is matched against field names, not column titles.
				final String origColName =
					nameMapping != null ? (String) nameMapping.getFieldName(colName) : colName;

				if (UtilityFunctions.indexOfInArray(origColName, fieldNamesToPreserve) >= 0) {
					continue;
				}
			}

			boolean hasContent = false;

			for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
				Object cellValue = tableModel.getValueAt(rowIdx, colIdx);

				// Each cell overwrites the flag, and the scan stops at the first non-empty cell. A
				// column is removed only if the flag is still false after the last row.
				hasContent = cellValue != null;

				if (cellValue instanceof Value) {
					hasContent = !((Value) cellValue).isNull();
				}

				if (hasContent) {
					break;
				}
			}

			if (!hasContent) {
				tableModel.removeColumn(colIdx);
			}
		}

		return tableModel;
	}

	@Override
	protected int[] getRowsToSelect() {
		// Removing columns leaves rows untouched, so the current row selection is kept.
		return getTableDataProvider().getSelectedRows();
	}

	@Override
	protected boolean needsRowSelection() {
		return false;
	}

	@Override
	protected boolean isMultiRowEditingAllowed() {
		return true;
	}

	@Override
	protected String getOperationName() {
		return "Remove empty columns";
	}
}
