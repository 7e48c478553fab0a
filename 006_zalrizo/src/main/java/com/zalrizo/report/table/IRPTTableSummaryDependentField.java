/*
 * A table field that lists the summary fields it needs and names its grouping field.
 */
package com.zalrizo.report.table;

/**
 * A table field calculated from the table summary of a grouping field.
 */
public interface IRPTTableSummaryDependentField extends IRPTTableField {
	public Object[] getSummaryDependencies();

	public Object getGroupingFieldIdentifier();
}
