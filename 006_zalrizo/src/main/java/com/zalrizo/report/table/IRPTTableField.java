/*
 * Table field contract: a field declares what it depends on, both other table fields and a source
 * record field, and yields numeric or string values for a record, given the table element and the
 * event being handled. The no-dependency sentinel is null, while the all-fields sentinel is
 * created with new String, which makes it a distinct instance from any equal string literal, so
 * identity comparison tells it apart.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTField;

/**
 * A calculated field of a table element record.
 */
public interface IRPTTableField extends IRPTField, Cloneable {
	/**
	 * Returned by getSourceRecordDependency when the field does not depend on the source record.
	 */
	public static final Object NO_SOURCE_FIELD_DEPENDENCY = null;

	/**
	 * Returned by getSourceRecordDependency when the field depends on every field of the source record.
	 */
	public static final Object ALL_SOURCE_FIELD_DEPENDENCY = new String("ALL_SOURCE_FIELDS");

	/**
	 * Gets the identifiers of the table fields this field is calculated from.
	 */
	public Object[] getDependencies(RPTTableElementSpec spec);

	/**
	 * Gets the identifier of the source record field this field is taken from.
	 */
	public Object getSourceRecordDependency(RPTTableElementSpec spec);

	public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event);

	public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent event);

	public Object clone();
}
