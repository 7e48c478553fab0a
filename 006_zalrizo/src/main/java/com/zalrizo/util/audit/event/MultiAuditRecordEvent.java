/*
 * Collects any number of IRPTRecord objects in one audit event and serializes them after the base
 * event fields, as a count followed by the records. The first addAuditRecord call creates the
 * list, so an event that never had a record added holds null and getAuditRecords returns null
 * rather than an empty array.
 */
package com.zalrizo.util.audit.event;

import com.zalrizo.report.record.IRPTRecord;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class MultiAuditRecordEvent extends AuditEventBase
{
    protected List auditRecords_;

    public MultiAuditRecordEvent()
    {
    }

    public IRPTRecord[] getAuditRecords()
    {
        return null == auditRecords_
            ? null
            : ((IRPTRecord[])
                auditRecords_.toArray(
                    new IRPTRecord[auditRecords_.size()]));
    }

    public boolean addAuditRecord(IRPTRecord auditRecord)
    {
        if (null == auditRecords_)
            auditRecords_ = new ArrayList();
        return auditRecords_.add(auditRecord);
    }

    public void writeExternal(ObjectOutput outStream) throws IOException
    {
        super.writeExternal(outStream);
        // A null list and an empty list both write a count of 0, so a reader cannot tell them
        // apart.
        if (null == auditRecords_ || auditRecords_.isEmpty()) {
            outStream.writeInt(0);
        } else {
            outStream.writeInt(auditRecords_.size());
            // Records are written from the last index down, so records A, B and C put 3, C, B, A
            // on the stream.
            for (int i = auditRecords_.size()-1; 0 <= i; i--)
                outStream.writeObject((IRPTRecord)auditRecords_.get(i));
        }
    }

    public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer)
                throws IOException,
                ClassNotFoundException
    {
        super.readExternal(inStream, reusableBuffer);
        int size = inStream.readInt();
        // With a count of 0 nothing more is read, and auditRecords_ keeps whatever it held before
        // the call.
        if (0 < size) {
            auditRecords_ = new ArrayList(size);
            // records were written last first, so each one read goes to the front
            for (int i = size-1; 0 <= i; i--)
                auditRecords_.add(0, inStream.readObject());
        }
    }

}
