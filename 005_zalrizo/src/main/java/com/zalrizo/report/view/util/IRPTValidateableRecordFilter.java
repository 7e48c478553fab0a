/*
 * Item filter over records that can also report whether it is valid.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.IItemFilter;

public interface IRPTValidateableRecordFilter extends IItemFilter<IRPTRecord> {
	public boolean isValid();
}
