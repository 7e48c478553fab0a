/*
 * Maps table rows to records and record ids back to rows.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;

public interface IRPTSourceRecordProvider {

	IRPTRecord getRecordByRow(int row);
	
	int getRowByRecordId(Object id);

}
