/*
 * Strategy that turns a report record event into the string key of its record.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.report.record.RPTRecordEvent;

/**
 * Builds the key (record name) under which the record of a report record event is kept.
 * @see RDDefaultKeyBuilder
 */
public interface IRDKeyBuilder {

	public String buildKey(RPTRecordEvent event);
}
