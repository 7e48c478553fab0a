/*
 * Produces a text summary by running a format expression over a record's field values. The
 * constructor requires expression metadata and builds a quick formatter from it, and
 * getDependencies reports the formatter's key identifiers without duplicates.
 * calculateSummaryValue points the shared RecordValueFiller at the record, formats while holding a
 * lock on that filler, and detaches the record afterwards. The incremental process hook does
 * nothing.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.ISiblingDependentSummaryField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryExprFieldMetaData;

import java.util.HashSet;
import java.util.Set;

/**
 * Text formatting field implementation
 */
public class SummaryTextFormatField extends SummaryFieldBase implements
		ISiblingDependentSummaryField {

	private TextFormatter.QuickFormatter formatter;

	public SummaryTextFormatField(ISummaryFieldMetaData fieldMetaData)
			throws Exception {
		super(fieldMetaData);

		if (!(fieldMetaData instanceof SummaryExprFieldMetaData))
			throw new IllegalStateException("Field meta data should be of \""
					+ SummaryExprFieldMetaData.class.getName() + "\" type");

		SummaryExprFieldMetaData md = (SummaryExprFieldMetaData) fieldMetaData;
		this.formatter = new TextFormatter().createQuickFormatter(
				md.getExpression(), md.getFieldsMetaData());
	}

	@Override
	public String[] getDependencies() {
		Set<String> s = new HashSet<String>();
		String[] keyIdentifiers = formatter.getKeyIdentifiers();
		for (String key : keyIdentifiers)
			s.add(key);
		return s.toArray(new String[s.size()]);
	}

	@Override
	public Object calculateSummaryValue(DataChangesInfo allChanges,
			IRecord record) {
		Value value = getValue();
		value.clear();
		// The lock is needed because the single filler keeps the record in a field; without it,
		// concurrent calls could read each other's record.
		synchronized (valueFiller) {
			try {
				valueFiller.setRecord(record);
				value.setValue(formatter.format(valueFiller));
			} finally {
				// Cleared in finally so the filler does not keep a reference to the record, even
				// when formatting throws.
				valueFiller.setRecord(null);
			}
		}
		return value;
	}

	@Override
	protected void process(IFieldCalculationContext context,
			DataChangesInfo diff, Value value) {
	}

	private final RecordValueFiller valueFiller = new RecordValueFiller();

	static class RecordValueFiller implements IValueFiller {

		private IRecord record;

		public void setRecord(IRecord record) {
			this.record = record;
		}

		@Override
		public boolean fillValue(Object id, Value value) {
			Object valueAt = record.getFieldValue(id);
			// A null field returns false without touching the value; otherwise the copy is done by
			// UtilityFunctions.fillValue.
			return valueAt != null ? UtilityFunctions.fillValue(valueAt, value) : false;
		}
	}

	@Override
	public String getTypeString() {
		return "Text format";
	}
}
