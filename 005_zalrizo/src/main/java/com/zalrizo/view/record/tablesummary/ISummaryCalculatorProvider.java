/*
 * Supplies calculators by id for a table model, decides which field values are exposed, and can
 * lock calculation.
 */
package com.zalrizo.view.record.tablesummary;

import javax.swing.table.TableModel;

public interface ISummaryCalculatorProvider {

    public ISummaryCalculator getCalculator(String calculatorId, TableModel model);

    public boolean shouldExposeValue(String fieldId);

    public boolean isCalculationLocked();
}
