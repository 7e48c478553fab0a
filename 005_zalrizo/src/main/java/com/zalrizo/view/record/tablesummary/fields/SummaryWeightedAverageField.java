package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.DataChangesInfo;
import com.zalrizo.view.record.tablesummary.IFieldCalculationContext;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryWeightedAverageFieldMetaData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.table.TableModel;

/**
 * Weighted Average summary field definition.
 */
public class SummaryWeightedAverageField extends OldDataOrientedSummaryFieldBase implements IMainMetaDataDependent {
    private int valueColumn = -1;

    private int oldValueColumn = -1;

    @Nonnull
    private final String fieldName;
    private int weightColumn = -1;

    private int oldWeightColumn = -1;

	@Nonnull
	private final String weightField;
    private int filterColumn = -1;

	@Nullable
	private final String filterField;

    public SummaryWeightedAverageField(ISummaryFieldMetaData fieldMetaData) {
        super(fieldMetaData);
		String fn = null;
		if (fieldMetaData instanceof SummaryFieldMetaData)
			fn = ((SummaryFieldMetaData) fieldMetaData).getFieldName();
		if (fn == null)
			fn = String.valueOf(fieldMetaData.getIdentifier());

		fieldName = fn;
		// Only weighted-average metadata carries the weight field, so any other metadata is
		// rejected.
		if (fieldMetaData instanceof SummaryWeightedAverageFieldMetaData) {
			filterField = ((SummaryWeightedAverageFieldMetaData) fieldMetaData)
					.getFilterField();
			weightField = ((SummaryWeightedAverageFieldMetaData) fieldMetaData)
					.getWeightField();
		} else
			throw new IllegalArgumentException(getClass().getSimpleName() +
					": incorrect field metadata is used for the field = " + fn + 
					" Must be of class " + SummaryWeightedAverageFieldMetaData.class.getSimpleName());

    }

	@Override
	public String getTypeString() {
		return "Weighted average";
	}

	@Override
	public String[] getDependencies() {
		// The value column is left out when it equals the summary's own identifier; the weight
		// column is listed in every case.
		return getIdentifier().equals(fieldName) ? 
				(filterField!=null? new String[]{weightField, filterField}:new String[]{weightField})
				: (filterField != null ? new String[] { fieldName, weightField, filterField }
						: new String[] { fieldName, weightField });
	}

	@Override
	public void setMainFieldMetaData(IFieldMetaData mainFieldMetaData) {
		if (!Value.canHaveNumericRepresentation(mainFieldMetaData.getType()))
			throw new IllegalArgumentException("Summary \"" + getClass().getSimpleName() 
					+"\" can be used for the numeric fields only.");
	}

	@Override
    protected void process(IFieldCalculationContext context, DataChangesInfo diff, Value value) {
		TableModel model = diff.getDataSource();
		valueColumn = findColumn(model, fieldName, valueColumn);
		if (valueColumn<0){
			GlobalSystem.getLogFacility().error().write("Column "+fieldName+" is not found in model");
			return;
		}
		weightColumn = findColumn(model, weightField, weightColumn);
		if (weightColumn<0){
			GlobalSystem.getLogFacility().error().write("Weight column "+weightField+" is not found in model");
			return;
		}
		if (filterField!=null){
			filterColumn = findColumn(model, filterField, filterColumn);
			if (filterColumn<0){
				GlobalSystem.getLogFacility().error().write("Filter column "+filterField+" is not found in model");
				return;
			}
		}

		int column = diff.getColumn();
		// Besides the value column, a change on the weight column also triggers the rescan.
		if (model.getColumnCount()>0 && (column==-1 || column==valueColumn || column==weightColumn)){
			State state = stateOf(context);
			recalculate(state, model, diff.getOverallRowIterator());
			// E.g. rows (10, weight 1) and (20, weight 3) give (10 + 60) / 4 = 17.5; no rows, or
			// weights summing to zero, give NaN.
			value.setValue(state.weightTotal != 0d ? state.weightedSum
					/ state.weightTotal : Double.NaN);
		}
    }

	/**
	 * Holds the running sums adjusted by the incremental branches plus the filter tracker; clear()
	 * resets the sums but not the tracker.
	 */
	private static final class State {

		private double weightedSum;

		private double weightTotal;

		private final SummaryHomogeneousValueInfo homogeneity = new SummaryHomogeneousValueInfo();

		State() {
			clear();
		}

		final void clear() {
			weightedSum = 0d;
			weightTotal = 0d;
		}
	}
    /**
     * Creates the State on first use and stores it in the context, so the sums survive between
     * calls.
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
    protected void process(IFieldCalculationContext context, DataChangesInfo diff, Value value, Value previousValue) {
		TableModel model = diff.getDataSource();
		valueColumn = findColumn(model, fieldName, valueColumn);
		weightColumn = findColumn(model, weightField, weightColumn);
		int column = diff.getColumn();
		if (model.getColumnCount()>0 && (column==-1 || column==valueColumn || column==weightColumn)){
			// Columns are also resolved in the old model, because removed and updated rows are
			// read from it.
			TableModel oldModel = diff.getOldDataSource();
			oldValueColumn = findColumn(oldModel, fieldName, oldValueColumn);
			oldWeightColumn = findColumn(oldModel, weightField, oldWeightColumn);
			
			IIntIterator rowIterator = diff.getRowIterator();
			value.setValue(previousValue);
			State state = stateOf(context);
			if (filterField!=null)
				filterColumn = findColumn(model, filterField, filterColumn);

			// action 1: rows inserted, -1: rows removed, otherwise rows updated
			if (diff.getAction() == 1) {
				// A filter mismatch zeroes the sums and stops; homogeneity stays false, so later
				// updates are skipped and the next removal triggers a rescan.
				boolean suitable = true;
				while (rowIterator.hasNext()) {
					int r = rowIterator.next();
					suitable = filterField == null || state.homogeneity.checkIfValueHomogeneous(model.getValueAt(r, filterColumn));
					if (suitable){
					    double v2 = toDouble(model.getValueAt(r, valueColumn));
						double weight = toDouble(model.getValueAt(r, weightColumn));
						state.weightedSum += v2 * weight;
						state.weightTotal += weight;
					}
					else {
						state.clear();
						break;
					}
				}
			} else if (diff.getAction() == -1) {
				// After a filter mismatch the sums are zero, so only a rescan can rebuild them.
				boolean recalc = !state.homogeneity.isValueHomogeneous();
				if (recalc)
					recalculate(state, model, diff.getOverallRowIterator());
				else {
					// Sums, unlike min/max, can be undone term by term; e.g. removing (20, weight
					// 3) from the example takes 70 / 4 to 10 / 1.
					while (rowIterator.hasNext()) {
						int r = rowIterator.next();
						double v2 = toDouble(oldModel.getValueAt(r, oldValueColumn));
						double weight = toDouble(oldModel.getValueAt(r, oldWeightColumn));
						state.weightedSum -= v2 * weight;
						state.weightTotal -= weight;
					}
				}
			} else if ((diff.isColumnChanged(valueColumn) || diff.isColumnChanged(weightColumn))
					&& state.homogeneity.isValueHomogeneous()) {
				// Each updated row's old term (old value × old weight, read from the old model) is
				// replaced by its new term.
				while (rowIterator.hasNext()) {
					int r = rowIterator.next();
					double newV = toDouble(model.getValueAt(r, valueColumn));
					double oldV = toDouble(diff.getOldDataSource()
							.getValueAt(r, oldValueColumn));
					double weight = toDouble(model.getValueAt(r, weightColumn));
					double oldWeight = toDouble(diff.getOldDataSource()
							.getValueAt(r, oldWeightColumn));
					// E.g. changing (10, weight 1) to (10, weight 2) with (20, weight 3) present:
					// 70 + 20 − 10 = 80, total 4 + 2 − 1 = 5, average 16.
					state.weightedSum = state.weightedSum + newV * weight - oldV * oldWeight;
					state.weightTotal = state.weightTotal + weight - oldWeight;
				}
			}

			value.setValue(state.weightTotal != 0d ? state.weightedSum
					/ state.weightTotal : Double.NaN);
		}
    }

    /**
     * Zeroes the sums and the filter tracker, then adds each row; a filter mismatch zeroes the
     * sums and stops, giving NaN.
     */
    private void recalculate(State state, TableModel model,
            IIntSizedIterator iterator) {
        state.clear();
        state.homogeneity.clear();
        while (iterator.hasNext()) {
            int r = iterator.next();
            Object value = model.getValueAt(r, valueColumn);
            boolean suitable = filterField == null
                    || state.homogeneity
                            .checkIfValueHomogeneous(model.getValueAt(r, filterColumn));
            if (suitable) {
                double v2 = toDouble(value);
                double weight = toDouble(model.getValueAt(r, weightColumn));
                state.weightedSum += v2 * weight;
                state.weightTotal += weight;
            }
            else {
                state.clear();
                break;
            }
        }
    }

    /**
     * Non-numeric or null cells count as 0, so a row with a non-numeric value still adds its
     * weight to the total; numeric values pass through ColumnSummationField.maskNaN.
     */
    private static double toDouble(Object value) {
        return value instanceof Value ? ColumnSummationField.maskNaN(((Value) value).doubleValue())
                : value instanceof Number ? ColumnSummationField.maskNaN(((Number) value)
                        .doubleValue()) : 0;
    }
}
