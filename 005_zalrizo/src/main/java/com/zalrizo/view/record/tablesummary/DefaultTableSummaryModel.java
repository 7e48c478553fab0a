/*
 * Keeps a record of grand-summary values for a Swing table model and recalculates them as the
 * table changes. Setting a source model registers this object as its listener, and each
 * TableModelEvent goes to tableChanged. That method gets a new calculator on a structure change
 * and then runs calculateFields. The calculator comes from the provider under
 * SUMMARY_CALCULATOR_ID and writes field values into this record. It is given the changed rows,
 * all model rows and a helper whose state is cleared whenever a full pass starts. Listeners learn
 * of new values through RecordEvents.
 */
package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.IteratorUtils;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.util.record.AbstractRecordModel;
import com.zalrizo.util.record.RecordEvent;
import com.zalrizo.view.table.UniversalColumnChangeProvider;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class DefaultTableSummaryModel
        extends AbstractRecordModel
        implements IUsedFieldsProvider, ITableSummaryModel, TableModelListener {

    public static final String SUMMARY_CALCULATOR_ID = "Grand Summary Calculator";
    private TableModel sourceModel = null;
    private ISummaryCalculator calculator;
    private ISummaryCalculatorProvider calculatorProvider;
    private UniversalColumnChangeProvider columnChangeProvider = new UniversalColumnChangeProvider();
    /**
     * Grand-summary helper: it offers no group data and ignores change notifications.
     */
    private AbstractSummaryCalculationHelper calculationHelper = new AbstractSummaryCalculationHelper() {

        public IGroupSummaryData getGroupData() {
            return null;
        }

        public void setChanged(Object propertyId) {
        }
    };

    public DefaultTableSummaryModel(ISummaryCalculatorProvider calculatorProvider) {
        this.calculatorProvider = calculatorProvider;
    }

    public TableModel getSourceModel() {
        return sourceModel;
    }

    /**
     * Order matters: unbind and bind act on the sourceModel field, so the listener leaves the old
     * model before the field is replaced. A calculator for the new model is then obtained before
     * any values are computed.
     */
    public void setSourceModel(TableModel model) {
        if (sourceModel != null) unbindSourceModel(sourceModel);
        this.sourceModel = model;
        if (sourceModel != null) bindSourceModel(sourceModel);
        structureChanged();
        recalculateFields();
    }

    protected void unbindSourceModel(TableModel model) {
        sourceModel.removeTableModelListener(this);
    }

    protected void bindSourceModel(TableModel model) {
        sourceModel.addTableModelListener(this);
    }

    public void setSummaryCalculatorProvider(ISummaryCalculatorProvider calculatorProvider) {
        this.calculatorProvider = calculatorProvider;
        structureChanged();
        recalculateFields();
    }

    /**
     * Delegates to the calculator when it reports used fields; otherwise returns an empty array.
     */
    public Object[] getUsedFieldIdentifiers(boolean recalculateNow) {
        return calculator instanceof IUsedFieldsProvider ? ((IUsedFieldsProvider) calculator).getUsedFieldIdentifiers(recalculateNow) : EmptyArrays.OBJECT_ARRAY;
    }

    /**
     * Discards all values and helper state and asks the provider for a calculator for the current
     * source. If the instance changed and the old one is a DefaultSummaryCalculator, the old one
     * stops listening to its summary fields. With no provider the calculator becomes null and
     * later calculations do nothing.
     */
    protected void structureChanged() {
        clearAllFields();
        ISummaryCalculator oldCalculator = calculator;
        calculator = calculatorProvider != null ? calculatorProvider.getCalculator(SUMMARY_CALCULATOR_ID, getSourceModel()) : null;
        calculationHelper.clearState();
        if ((oldCalculator != calculator) &&
                (oldCalculator instanceof DefaultSummaryCalculator)) {
            ((DefaultSummaryCalculator) oldCalculator).stopSummaryFieldsListening();
        }
        fireEvent(new RecordEvent(this, null, 4));
    }

    /**
     * new TableModelEvent(source) marks rows 0 to Integer.MAX_VALUE as changed, so calculateFields
     * treats it as a full pass.
     */
    public void recalculateFields() {
        if (getSourceModel() != null) {
            calculateFields(new TableModelEvent(getSourceModel()));
        }
    }

    protected void calculateFields(TableModelEvent e) {
        if (calculator != null) {
			// While the provider locks calculation the event is dropped and the current values
			// remain.
			if (!calculatorProvider.isCalculationLocked()) {
                if(getSourceModel().getRowCount() > 0) {
                    // A full pass runs for a header-row (-1) event or for one whose last row is
                    // Integer.MAX_VALUE, as in recalculateFields; fields and helper state are
                    // cleared first.
                    boolean fullRecalculate = ((e.getFirstRow() == -1) || (e.getLastRow() == Integer.MAX_VALUE));
                    if(fullRecalculate) {
                        clearAllFields();
                        calculationHelper.clearState();
                    }

					// In a full pass every row is offered as newly inserted into the emptied
					// record, and no event rows are passed.
					int changeType = fullRecalculate ? TableModelEvent.INSERT : e.getType();

                    AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider = this.columnChangeProvider.initAndGet(e);

                    IRowAccessInfo modelRows = getModelRowInfo(getSourceModel());
                    IRowAccessInfo rows = fullRecalculate ? null : getEventRowInfo(e);
                    // column -100 stands for the grand summary
                    boolean calculate = columnChangeProvider == null || columnChangeProvider.isColumnChanged(-100);
                    if(calculate) {
                        calculate = calculator.calculate(this, changeType, columnChangeProvider, rows, modelRows, calculationHelper);
                    }
                    // A full pass always notifies listeners, even when the calculator reports no
                    // change, because the record was cleared.
                    if(calculate || fullRecalculate) {
                        fireEvent(new RecordEvent(this));
                    }
                }
                else {
                    // An empty source yields an empty record without consulting the calculator.
                    clearAllFields();
                    calculationHelper.clearState();
                    fireEvent(new RecordEvent(this));
                }
            }
        }
    }

    /**
     * A first row of -1 signals a structure change, so the calculator is replaced before the
     * fields are recalculated; the same event then counts as a full pass.
     */
    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == -1) {
            structureChanged();
        }
        calculateFields(e);
    }

    /**
     * The iterator is built from the event on each call: an AdvancedTableModelEvent lists its rows
     * explicitly, otherwise the range from first to last row is used.
     */
    private IRowAccessInfo getEventRowInfo(final TableModelEvent event) {
		return new IRowAccessInfo() {
			public IIntSizedIterator getIterator() {
				return event instanceof AdvancedTableModelEvent ?
							IteratorUtils.createIntIterator(((AdvancedTableModelEvent) event).getRows()) :
							IteratorUtils.createIntIterator(event.getFirstRow(), event.getLastRow());
			}
		};
    }

    private IRowAccessInfo getModelRowInfo(final TableModel model) {
    	// The row count is read once here, so the info covers rows 0 to rowCount - 1 as they were
    	// when the event was handled; 3 rows give 0, 1 and 2, and zero rows give the empty
    	// iterator.
    	final int rowCount = model.getRowCount();
        return new IRowAccessInfo() {
            public IIntSizedIterator getIterator() {
                return rowCount > 0 ? IteratorUtils.createIntIterator(0, rowCount - 1) :
                        IteratorUtils.EMPTY_INT_ITERATOR;
            }
        };
    }

}
