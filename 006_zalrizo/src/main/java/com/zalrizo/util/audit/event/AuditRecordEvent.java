/*
 * Wraps one IRPTRecord in an audit event and serializes it after the fields that AuditEventBase
 * writes. The record therefore travels with the base event data through writeExternal and
 * readExternal.
 */
package com.zalrizo.util.audit.event;

import com.zalrizo.report.record.IRPTRecord;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AuditRecordEvent extends AuditEventBase
{
    protected IRPTRecord auditRecord_;

    public AuditRecordEvent()
    {
    }

    public AuditRecordEvent(IRPTRecord auditRecord)
    {
        setAuditRecord(auditRecord);
    }

    public IRPTRecord getAuditRecord()
    {
        return auditRecord_;
    }

    public void setAuditRecord(IRPTRecord auditRecord)
    {
        auditRecord_ = auditRecord;
    }

    public void writeExternal(ObjectOutput outStream) throws IOException
    {
        // Base fields go first and the record goes last, and readExternal reads them in the same
        // order, so the two methods must change together.
        super.writeExternal(outStream);
        outStream.writeObject(auditRecord_);
    }

    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer)
                throws IOException,
                ClassNotFoundException
    {
        super.readExternal(inStream, reusableBuffer);
        auditRecord_ = (IRPTRecord)inStream.readObject();
    }

}
