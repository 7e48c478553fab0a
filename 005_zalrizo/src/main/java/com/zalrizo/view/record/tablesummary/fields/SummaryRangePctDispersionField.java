/*
 * Computes (max − min) / max of a numeric column over the table rows. When a filter column is set,
 * every counted row must share one filter value, or the result becomes NaN. The full process
 * rescans all rows, while the incremental process applies inserted, removed or updated rows to the
 * min/max counts in the per-context State. It rescans only when those counts return false. Column
 * indexes are looked up on every call and cached in fields.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFilterFieldMetaData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.table.TableModel;

/**
 * Range Pct Dispersion summary field definition.
 */

public class SummaryRangePctDispersionField extends
		OldDataOrientedSummaryFieldBase implements IMainMetaDataDependent {
	@Nonnull
	private final String fieldName;
	private int valueColumn = -1;
	private int oldValueColumn = -1;
	private int filterColumn = -1;
	@Nullable
	private final String filterField;

	public SummaryRangePctDispersionField(ISummaryFieldMetaData fieldMetaData) {
		super(fieldMetaData);
		// The column name falls back to the identifier's text when the metadata gives none.
		String fn = null;
		if (fieldMetaData instanceof SummaryFieldMetaData)
			fn = ((SummaryFieldMetaData) fieldMetaData).getFieldName();
		if (fn == null)
			fn = String.valueOf(fieldMetaData.getIdentifier());
		fieldName = fn;
		if (fieldMetaData instanceof SummaryFilterFieldMetaData)
			filterField = ((SummaryFilterFieldMetaData) fieldMetaData)
					.getFilterField();
		else
			filterField = null;
	}

	@Override
	public String[] getDependencies() {
		// When the summary's own identifier equals the column name, that column is left out of the
		// dependencies; the filter column is added when set.
		return getIdentifier().equals(fieldName) ?
				(filterField!=null? new String[]{filterField}:EmptyArrays.STRING_ARRAY)
				: (filterField != null ? new String[] { fieldName, filterField }
						: new String[] { fieldName });
	}

	@Override
	public void setMainFieldMetaData(IFieldMetaData mainFieldMetaData) {
		if (!Value.canHaveNumericRepresentation(mainFieldMetaData.getType()))
			throw new IllegalArgumentException("Summary \""
					+ getClass().getSimpleName()
					+ "\" can be used for the numeric fields only.");
	}

	@Override
	protected void process(IFieldCalculationContext context,
			DataChangesInfo diff, Value value) {
		TableModel model = diff.getDataSource();
		// The previously found index is handed back to findColumn, and the result is cached again
		// on each call.
		valueColumn = findColumn(model, fieldName, valueColumn);
		if (valueColumn < 0) {
			GlobalSystem.getLogFacility().error()
					.write("Column " + fieldName + " is not found in model");
			return;
		}
		if (filterField != null) {
			filterColumn = findColumn(model, filterField, filterColumn);
			if (filterColumn < 0) {
				GlobalSystem.getLogFacility().error()
						.write("Filter column " + filterField + " is not found in model");
				return;
			}
		}
		int column = diff.getColumn();
		// Only a change reported as column -1 or one on the value column triggers the rescan.
		if (model.getColumnCount() > 0
				&& (column == -1 || column == valueColumn)) {
			State state = stateOf(context);
			recalculate(state, model, diff.getOverallRowIterator());
			// E.g. min 80 and max 100 give (100 − 80) / 100 = 0.2; an empty or filtered-out State
			// gives NaN, since both bounds are NaN.
			value.setValue((state.getMax() - state.getMin()) / state.getMax());
		}
	}

	@Override
	protected void process(IFieldCalculationContext context,
			DataChangesInfo diff, Value value, Value previousValue) {
		TableModel model = diff.getDataSource();
		valueColumn = findColumn(model, fieldName, valueColumn);
		int column = diff.getColumn();
		if (model.getColumnCount() > 0
				&& (column == -1 || column == valueColumn)) {
			oldValueColumn = findColumn(diff.getOldDataSource(), fieldName,
					oldValueColumn);
			// Inserted rows are read only from the new model, so a missing old column matters only
			// for removals and updates.
			if (valueColumn < 0 || (oldValueColumn < 0 && diff.getAction() != 1)) {
				GlobalSystem.getLogFacility().error()
						.write("Column " + fieldName + " is not found in model");
				return;
			}
			IIntIterator rowIterator = diff.getRowIterator();
			value.setValue(previousValue);
			State state = stateOf(context);
			if (filterField != null)
				filterColumn = findColumn(model, filterField, filterColumn);
			// action 1: rows inserted, -1: rows removed, otherwise rows updated
			if (diff.getAction() == 1) {
				while (rowIterator.hasNext()) {
					int r = rowIterator.next();
					// A row whose filter value differs from the first one clears min/max;
					// homogeneity then stays false, so each later row clears again.
					boolean suitable = filterField == null
							|| state.homogeneity.checkIfValueHomogeneous(model
									.getValueAt(r, filterColumn));
					if (suitable)
						state.processInsertedValue(toDouble(model.getValueAt(r,
								valueColumn)));
					else
						state.clear();
				}
			} else if (diff.getAction() == -1) {
				// Once the filter has differed, removing rows may restore homogeneity, so
				// everything is rescanned.
				if (state.homogeneity.isValueHomogeneous()) {
					boolean recalc = false;
					// Stops at the first removal the min/max counts cannot absorb, such as the
					// last copy of a bound, and then rescans the remaining rows.
					while (rowIterator.hasNext())
						if (!state
								.processRemovedValue(toDouble(diff
										.getOldDataSource().getValueAt(
												rowIterator.next(),
												oldValueColumn)))) {
							recalc = true;
							break;
						}
					if (recalc)
						recalculate(state, model, diff.getOverallRowIterator());
				} else {
					recalculate(state, model, diff.getOverallRowIterator());
				}
			} else if (diff.isColumnChanged(valueColumn)
					&& state.homogeneity.isValueHomogeneous()) {
				// Updates are applied only when the value column changed and the filter is still
				// uniform; a change to the filter column alone leaves the State as it was.
				boolean recalc = false;
				while (rowIterator.hasNext()) {
					int r = rowIterator.next();
					double newValue = toDouble(model.getValueAt(r,
							valueColumn));
					double oldValue = toDouble(diff.getOldDataSource()
							.getValueAt(r, oldValueColumn));
					if (!state.processUpdatedValue(oldValue, newValue)) {
						recalc = true;
						break;
					}
				}
				if (recalc)
					recalculate(state, model, diff.getOverallRowIterator());
			}
			value.setValue((state.getMax() - state.getMin()) / state.getMax());
		}
	}

	/**
	 * Resets both trackers and feeds each row in order; the first filter mismatch clears min/max
	 * and stops, so the result is NaN.
	 */
	private void recalculate(State state, TableModel model,
			IIntSizedIterator iterator) {
		state.clear();
		state.homogeneity.clear();
		while (iterator.hasNext()) {
			int r = iterator.next();
			Object value = model.getValueAt(r, valueColumn);
			boolean suitable = filterField == null
					|| state.homogeneity.checkIfValueHomogeneous(model
							.getValueAt(r, filterColumn));
			if (suitable) {
				state.processInsertedValue(toDouble(value));
			} else {
				state.clear();
				break;
			}
		}
	}

	/**
	 * Non-numeric cells become NaN, which puts the min/max tracker into its NaN state.
	 */
	private static double toDouble(Object value) {
		return value instanceof Value ? ((Value) value).doubleValue()
				: value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
	}

	/**
	 * Per-context state holding the min/max counts together with the filter homogeneity tracker.
	 */
	private static class State extends SummaryMinMaxInfo {
		private final SummaryHomogeneousValueInfo homogeneity = new SummaryHomogeneousValueInfo();

		State() {
		}
	}

	/**
	 * Creates the State on first use and stores it in the context, so it persists between calls
	 * for that context.
	 */
	private static State stateOf(IFieldCalculationContext context) {
		State state = (State) context.getState();
		if (state == null) {
			state = new State();
			context.setState(state);
		}
		return state;
	}

	@Override
	public String getTypeString() {
		return "Range Pct Dispersion";
	}
}
