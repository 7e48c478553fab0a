/*
 * Computes summary values into a mutable record for a change of the given event type, using the
 * changed rows, all model rows and a helper. DefaultTableSummaryModel notifies listeners when it
 * returns true.
 */
package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.record.IMutableRecord;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import javax.swing.table.TableModel;

public interface ISummaryCalculator {

    public TableModel getSource();

    public boolean calculate(IMutableRecord recordModel, int eventType, AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider, IRowAccessInfo eventRowsInfo, IRowAccessInfo modelRowsInfo, ISummaryCalculationHelper helper);
}
