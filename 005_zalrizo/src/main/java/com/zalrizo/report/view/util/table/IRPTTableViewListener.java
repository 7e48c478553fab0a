/*
 * Listener for record clicks and for record additions, removals, changes, removal of all records
 * and refiltering, each reported through a table view event.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTRecordClickListener;

public interface IRPTTableViewListener extends IRPTRecordClickListener {
	void recordsAdded(RPTTableViewEvent evt);
    void recordsRemoved(RPTTableViewEvent evt);
    void recordsChanged(RPTTableViewEvent evt);
    void allRecordsRemoved(RPTTableViewEvent evt);
    void recordsRefiltered(RPTTableViewEvent evt);
}
