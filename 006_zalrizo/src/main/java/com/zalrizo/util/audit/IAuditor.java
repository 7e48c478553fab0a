/*
 * Receiving side of auditing: records are handed over singly, as an array or as a raw List, and
 * the auditor has a name and a report, with an initialize and terminate life cycle.
 */
package com.zalrizo.util.audit;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.record.IRPTRecord;

import java.util.List;

/**
 * Audits records: logs them through its report.
 */
public interface IAuditor
{
    public void initialize();

    public void terminate();

    public IRPTReport getReport();

    public String getName();

    public void processRecord(IRPTRecord record);

    public void processRecords(IRPTRecord[] records);

    public void processRecords(List records);
}
