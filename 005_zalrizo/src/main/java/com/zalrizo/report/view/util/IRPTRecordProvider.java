/*
 * Gives view access to single records, looked up by key.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;

public interface IRPTRecordProvider extends IRPTViewAccessor {
	public IRPTRecord getRecord(Object key);
}
