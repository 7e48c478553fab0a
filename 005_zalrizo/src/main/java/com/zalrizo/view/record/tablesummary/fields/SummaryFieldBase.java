/*
 * Common base for summary fields. It holds metadata, which must not be null, and one reusable
 * Value whose type follows the metadata type. calculateSummaryValue clears that value, lets the
 * subclass's process fill it from the change info, and returns the same object, so the next
 * calculation overwrites what a caller received. findColumn gives subclasses a column lookup by
 * name that reuses a cached index.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.ISummaryField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

import javax.swing.table.TableModel;

public abstract class SummaryFieldBase implements ISummaryField {
	private ISummaryFieldMetaData metaData;
	/**
	 * Single result holder; its type is the field's value type.
	 */
	private Value value = new Value();
	
	public SummaryFieldBase(final ISummaryFieldMetaData data) {
		setFieldMetaData(data);
	}
	
	public ISummaryFieldMetaData getFieldMetaData() {
		return metaData;
	}

	protected void setFieldMetaData(final ISummaryFieldMetaData data) {
		if (data == null) {
			throw new IllegalArgumentException("Field metadata cannot be null");
		}
		this.metaData = data;
		// Re-typing the value here keeps getValueType in step with the metadata whenever the
		// metadata is set.
		updateValueSettings();
	}
	
	protected void updateValueSettings() {
		setValueType(metaData.getType());
	}

	public final int getValueType() {
		return value.type();
	}
	
	protected void setValueType(int newType) {
		value.setType(newType);
	}

	public final String getName() {
		return String.valueOf(metaData.getIdentifier());
	}

	/**
	 * The identifier is the metadata identifier as text, so the column subclasses can compare it
	 * directly with a column name in getDependencies.
	 */
	public final Object getIdentifier() {
		return getName();
	}

	protected final Value getValue() {
		return value;
	}
	
	public static int findColumn(TableModel dataSource, final String fieldName, int lastFoundColumnIndex) {
		// The cached index is kept only if it is in range and still names fieldName; otherwise a
		// scan returns the first match or -1. For example, after a column is inserted ahead of it,
		// cached index 2 names another column and the scan returns 3.
		if (lastFoundColumnIndex < 0 || lastFoundColumnIndex >= dataSource.getColumnCount() || !fieldName.equals(dataSource.getColumnName(lastFoundColumnIndex))) {
			lastFoundColumnIndex = -1;
			for (int i = 0; i < dataSource.getColumnCount(); i++) {
				if (fieldName.equals(dataSource.getColumnName(i))) {
					lastFoundColumnIndex = i;
					break;
				}
			}
		}
		return lastFoundColumnIndex;
	}

	public Object calculateSummaryValue(IFieldCalculationContext context, DataChangesInfo info) {
		final Value calculatedValue = getValue();
		calculatedValue.clear();
		process(context, info, calculatedValue);
		return calculatedValue;
	}

	/**
	 * The record is ignored, so the result equals that of the context-and-info version.
	 */
	public Object calculateSummaryValue(IFieldCalculationContext context, DataChangesInfo info,
										IRecord record) {
		return calculateSummaryValue(context, info);
	}

	protected abstract void process(final IFieldCalculationContext context, final DataChangesInfo info, final Value calculatedValue);

	/**
	 * By default a field depends on no other fields.
	 */
	public String[] getDependencies() {
		return EmptyArrays.STRING_ARRAY;
	}
}
