package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;

/**An internal view interface that accesses internal view functions and provides view-based modifiable access
 * to the view attributes.
 * 
*/
public interface IRPTRecordTableView extends IRPTViewAccessor, IRPTActiveRecordProvider, IRPTSourceRecordProvider {

	/**
	 * Setter for the provider that getRecordGrouping hands back. The records from getShownRecords
	 * are read through this view.
	 */
	void setRecordGrouping(IRPTRecordGroupingProvider grouping);
	IRPTRecordGroupingProvider getRecordGrouping();
	/** Returns the records shown by the view.
	 * @return the records shown by the view.
	 */
	IRPTRecord[] getShownRecords();
}
