/*
 * One summary field: an identifier, value calculation from a context and data changes, a display
 * type label and dependency names.
 */
package com.zalrizo.view.record.tablesummary;

public interface ISummaryField {

    public Object getIdentifier();

    public Object calculateSummaryValue(IFieldCalculationContext calculationContext, DataChangesInfo changesInfo);

    public String getTypeString();

    public String[] getDependencies();

}
