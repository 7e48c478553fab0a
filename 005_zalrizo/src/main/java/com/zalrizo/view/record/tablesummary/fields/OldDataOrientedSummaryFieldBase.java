/*
 * Base for summaries computed from the previous result. calculateSummaryValue clears the field's
 * own value and wraps the old result in a Value of the field type unless it already is one. It
 * then passes both to the four-argument process, which writes into the field value. The returned
 * object is that same field value, reused and overwritten on every call.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.IOldDataOrientedSummaryField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;

/**
 *
 * Filter for table-like data model. Provides access old model values at changed values position
 */
public abstract class OldDataOrientedSummaryFieldBase extends SummaryFieldBase implements IOldDataOrientedSummaryField {
	public OldDataOrientedSummaryFieldBase(final ISummaryFieldMetaData info) {
		super(info);
	}

	public final Object calculateSummaryValue(IFieldCalculationContext context, final DataChangesInfo info, final Object oldCalculatedValue) {
		Object calculatedValue = null;
		final int type = getValueType();
		Value currentFieldValue = getValue();
		currentFieldValue.clear();
		// An old result that is already a Value is passed on without copying; otherwise a new
		// Value of the field type takes its contents.
		if (oldCalculatedValue instanceof Value) {
			calculatedValue = oldCalculatedValue;
		}
		else {
			calculatedValue = new Value(type);
			((Value)calculatedValue).setValue(oldCalculatedValue);
		}
		process(context, info, currentFieldValue, (Value)calculatedValue);
		return currentFieldValue;
	}

	protected abstract void process(final IFieldCalculationContext context, final DataChangesInfo changes, final Value calculatedValue, final Value oldCalculatedValue);
}
