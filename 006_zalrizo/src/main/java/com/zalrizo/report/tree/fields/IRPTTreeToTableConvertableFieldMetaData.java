/*
 * Tree field metadata that can hand out its table field counterpart through
 * convertToTableMetaData.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;

/**
 * Metadata of a tree field that has a table field counterpart, used when tree data is shown as a
 * table.
 */
public interface IRPTTreeToTableConvertableFieldMetaData extends IRPTTreeFieldMetaData {
	public IRPTTableFieldMetaData convertToTableMetaData();
}
