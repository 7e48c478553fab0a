/*
 * Gives row-by-row access to a table model together with its metadata, name mapping and selection;
 * value lookups read the row chosen by setCurrentRow.
 */
package com.zalrizo.view.util.designer.table;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

public interface ITableDataProvider<K, V> extends IValueProvider<K, V> {
	IModifiableTableDataModel getTableModel();

	IFieldsMetaData getFieldsMetaData();

	INameMapping getNameMapping();

	int[] getSelectedRows();

	void setCurrentRow(int row);
}
