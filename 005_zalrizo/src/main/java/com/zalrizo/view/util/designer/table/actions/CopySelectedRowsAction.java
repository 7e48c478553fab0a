package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModelUtils;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.DesignerUtil;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * Copies one or many rows from the source table (a field name of which is provided via
 * <code>initialize</code> parameters) to the target table. The target table is the one that is
 * bound to this action via {@link com.zalrizo.view.util.designer.table.ITableDataProvider}.
 * <p>
 * Additionally, optional <code>initialize</code> configuration parameter
 * <code>columnMapping</code> allows specifying name mapping to be used to map names of columns of
 * the source table to names of columns of the target table. Format of a value of this parameter is
 * as follows:
 * 
 * <pre>
 * &lt;name1&gt;=&lt;name2&gt;;&lt;name3&gt;=&lt;name4&gt;;…
 * </pre>
 * </p>
 */
public class CopySelectedRowsAction extends AbstractModifyTableRowsAction {
	/**
	 * Only the field name is kept; the table model is read from the helper on each invocation.
	 */
	private static final String SOURCE_FIELD_NAME_ATTRIBUTE = "sourceFieldName";
	private static final String COLUMN_MAPPING_ATTRIBUTE = "columnMapping";

	private static final String NAME_VALUE_SEPARATOR = "=";
	private static final String MAPPING_PAIR_SEPARATOR = ";";

	private String sourceFieldName;
	private Map<String, String> columnMapping;

	@Override
	@SuppressWarnings("boxing")
	protected void initializeImpl(XMLData target) {
		super.initializeImpl(target);

		sourceFieldName = target.getAttributeStringValue(SOURCE_FIELD_NAME_ATTRIBUTE);
		// The map is always non-null after initialization, so the lookups during copying never see
		// null. It stays empty when columnMapping is absent.
		columnMapping = new HashMap<String, String>();

		final String mappingString =
			target.getAttributeStringValue(COLUMN_MAPPING_ATTRIBUTE, null);

		if (mappingString != null) {
			final String[] pairs = UtilityFunctions.getTokens(mappingString, MAPPING_PAIR_SEPARATOR);

			for (final String pair : pairs) {
				final String[] namePairs =
					UtilityFunctions.getTokens(pair, NAME_VALUE_SEPARATOR);

				// Every pair must split into exactly two names. One malformed pair rejects the
				// whole configuration, and nothing is kept.
				if (namePairs.length != 2) {
					throw new IllegalArgumentException(
						getClass().getName()
							+ ": wrong configuration. Parameter '"
							+ COLUMN_MAPPING_ATTRIBUTE
							+ "', if defined, should have following format: <name>=<name>;<name>=<name>;... Provided value is: "
							+ mappingString);
				}

				// If a source name appears twice, the later pair wins.
				columnMapping.put(namePairs[0], namePairs[1]);
			}
		}
	}

	@CheckForNull
	@Override
	protected ITableDataModel performActionImpl(IEditorHandlerHelper helper) throws DefaulterException {
		final IDesignerEditorHandlerHelper designerHelper = DesignerUtil.findDesignerHelper(helper);

		if (designerHelper == null) {
			throw new IllegalArgumentException(
				getClass().getName()
					+ ": this action requires "
					+ IDesignerEditorHandlerHelper.class.getName());
		}

		final IModifiableTableDataModel targetModel = getTableDataProvider().getTableModel();
		final Object tableValue = helper.getValue(sourceFieldName);

		// When the source field has no value, nothing is copied and the target model is returned
		// unchanged.
		if (tableValue != null) {
			if (!(tableValue instanceof TableDataModelValue)) {
				throw new IllegalArgumentException(
					getClass().getName()
						+ ": Source field '"
						+ sourceFieldName
						+ "' value should be a "
						+ TableDataModelValue.class.getName());
			}

			final ITableDataModel sourceModel =
				((TableDataModelValue) tableValue).tableModelValue();

			final int[] selectedRowsIndexes = TableUtils.getSelectedRows(designerHelper, sourceFieldName);

			// A null selection is treated as meaning more than one table is bound to the source
			// field.
			if (selectedRowsIndexes == null) {
				throw new IllegalArgumentException(getClass().getName() + ": More than one table found for source field '" + sourceFieldName + "'");
			}

			// The target selection is read once, so every copied row is applied against the same
			// target rows.
			final int[] targetRowsToModify = getTableDataProvider().getSelectedRows();

			for (int rowIndex : selectedRowsIndexes) {
				final Map<String, Object> row =
					TableDataModelUtils.getTableRow(sourceModel, rowIndex);

				// Checking if fields names mapping should be applied:

				final Map<String, Object> newRow = new HashMap<String, Object>();

				for (final String name : row.keySet()) {
					String targetName = columnMapping.get(name);

					// Unmapped columns keep their source name. If two source columns map to the
					// same target name, only one value survives, and which one depends on HashMap
					// order.
					if (targetName == null) {
						targetName = name;
					}

					newRow.put(targetName, row.get(name));
				}

				modifyTableImpl(newRow, targetRowsToModify, targetModel);
			}
		}

		return targetModel;
	}
}
