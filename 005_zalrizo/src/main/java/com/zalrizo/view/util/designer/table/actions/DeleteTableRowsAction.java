/*
 * Deletes the rows selected in the bound table after the user confirms, then re-applies defaulting
 * to every remaining row. An empty or null selection returns the model unchanged without
 * prompting, and a declined prompt returns null. Once rows are removed, getRowsToSelect clears the
 * selection.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Deletes one or many rows from the table associated with this action. Next parameters are
 * expected via <code>initialize</code>:
 * <ul>
 * <li><code>entityName</code> – optional: name of entity to be deleted.</li>
 * </ul>
 * 
 */
public class DeleteTableRowsAction extends AbstractTableCustomActionWithDefaulter {
	private static final String ENTITY_NAME_ATTRIBUTE = "entityName";
	
	private String entityName;

	@Override
	protected void initializeImpl(XMLData target) {
		super.initializeImpl(target);

		// Falls back to "row". The name is used only in the prompt, where "s" is added for more
		// than one row, so three selected rows give "Delete selected rows?".
		entityName = target.getAttributeStringValue(ENTITY_NAME_ATTRIBUTE, "row");
	}

	@Nullable
	@Override
	@SuppressWarnings("synthetic-access")
	protected ITableDataModel performActionWithDefaulting(IEditorHandlerHelper helper) throws DefaulterException {
		final IModifiableTableDataModel tableModel = getTableDataProvider().getTableModel();
		final int[] rowsToDelete = getTableDataProvider().getSelectedRows();

		if (rowsToDelete == null || rowsToDelete.length == 0) {
			return tableModel;
		}

		if (confirm("Delete selected " + entityName + (rowsToDelete.length > 1 ? "s" : "") + "?")) {
			// Sorting and then removing from the highest index down keeps each index still to be
			// removed pointing at its original row. For selection {3, 1}, row 3 goes first, then
			// row 1; going upward would move old row 3 to index 2 before it is reached.
			Arrays.sort(rowsToDelete);

			for (int index = rowsToDelete.length - 1; index >= 0; index--) {
				tableModel.removeRow(rowsToDelete[index]);
			}
			
			// Remaining rows get new indexes after removal, so defaulting is applied to each of
			// them rather than only to rows near the deleted ones.
			for (int row = 0; row < tableModel.getRowCount(); row++) {
				applyDefaulting(row, false);
			}

			return tableModel;
		} else {
			// Null tells the caller the user cancelled and nothing changed.
			return null;
		}
	}

	@Override
	protected int[] getRowsToSelect() {
		// The deleted indexes no longer exist, so no rows are reselected.
		return EmptyArrays.INT_ARRAY;
	}

	@Override
	protected String getOperationName() {
		final String name = super.getOperationName();
		return name != null ? name : "Delete Rows";
	}

	@Override
	protected boolean needsRowSelection() {
		return true;
	}

	@Override
	protected boolean isMultiRowEditingAllowed() {
		return true;
	}
}
