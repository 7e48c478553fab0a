/*
 * Summary field calculated from data changes plus a sibling record; SummaryFieldsContainer leaves
 * these out of its source ids.
 */
package com.zalrizo.view.record.tablesummary;

import com.zalrizo.util.record.IRecord;

public interface ISiblingDependentSummaryField extends ISummaryField {

	public Object calculateSummaryValue(DataChangesInfo changesInfo, IRecord sibling);

}
