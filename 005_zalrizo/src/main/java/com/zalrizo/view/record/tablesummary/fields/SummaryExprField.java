/*
 * Computes a summary from an expression over field values of a record. The constructor builds the
 * expression from SummaryExprFieldMetaData, and getDependencies reports the field names that the
 * expression uses. calculateSummaryValue(changes, record) evaluates the expression, resolving each
 * field from the record through a RecordValueFiller. The inherited table-based path runs an empty
 * process, so there it returns a cleared value.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprUtils;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.ISiblingDependentSummaryField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryExprFieldMetaData;

public class SummaryExprField extends SummaryFieldBase implements ISiblingDependentSummaryField {
	/**
	 * Built once in the constructor, with the metadata type as its result type.
	 */
	private IExpression expression;
	/**
	 * Reused across calls; it holds a record only for the length of one evaluation.
	 */
	private RecordValueFiller valueFiller = new RecordValueFiller();
	
	public SummaryExprField(final ISummaryFieldMetaData data) throws Exception {
		super(data);
		
		// Other metadata types are rejected here, because the expression text and its field list
		// come only from SummaryExprFieldMetaData.
		if (!(data instanceof SummaryExprFieldMetaData)) {
			throw new IllegalStateException("Field meta data should be of \"" + SummaryExprFieldMetaData.class.getName() + "\" type");
		}
		SummaryExprFieldMetaData exprMetaData = (SummaryExprFieldMetaData)data;
		expression = UtilityFunctions.createExpression(exprMetaData.getExpression(), data.getType(),
													   exprMetaData.getFieldsMetaData());
	}

	public String[] getDependencies() {
		return ExprUtils.getFieldNames(expression);
	}

	public Object calculateSummaryValue(DataChangesInfo changes, IRecord record) {
		Value value = getValue();
		value.clear();

		// The record is bound just before evaluation and released right after, so the filler does
		// not keep it between calls.
		valueFiller.setRecord(record);
		UtilityFunctions.calculateExpression(valueFiller, expression, getValueType(), value);
		valueFiller.setRecord(null);
		return value;
	}
	
	protected void process(IFieldCalculationContext context, DataChangesInfo changes, Value calculatedValue) {
		// do nothing
	}
	
	static class RecordValueFiller implements IValueFiller {
		private IRecord record;
		
		public void setRecord(IRecord rec) {
			record = rec;
		}

		//
		// IValueFiller implementation
		//
		public boolean fillValue(final Object fieldId, final Value value) {
			// A field whose record value is null reports false and leaves the target Value
			// unchanged; otherwise the record value is converted into it.
			Object objValue = record.getFieldValue(fieldId);
			return objValue != null ? UtilityFunctions.fillValue(objValue, value) : false;
		}
	}

	public String getTypeString() {
		return "Expression";
	}
}
