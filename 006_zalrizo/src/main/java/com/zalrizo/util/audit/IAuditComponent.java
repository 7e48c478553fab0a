/*
 * Life cycle and sending side of an audit component: it is initialized and terminated, reports
 * through an IRPTReport, and sends one record or an array of records.
 */
package com.zalrizo.util.audit;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.record.IRPTRecord;

/**
 * Sends audit records (to a topic) and, with an auditor, audits those it receives.
 */
public interface IAuditComponent
{
    public void initialize();

    public void terminate();

    public IRPTReport getReport();

    public void send(IRPTRecord record);

    public void send(IRPTRecord[] records);
}
