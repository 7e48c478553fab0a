/*
 * Holds one connection's fourteen latency statistics, one ELTStatRecord per measured stage, and
 * turns them into a single text report. Each record is created once and stored both in its own
 * field and in allRecords_, so a getter and the array reach the same object. Callers time a stage
 * and feed the result into the record they get from the matching getter. The array order sets the
 * report order: totals come first, followed by their parts, which are marked with two spaces and
 * an asterisk. The copy constructor and clone give an independent set of records with the same
 * counts, and reset clears all of them in place.
 */
package com.zalrizo.eltrader.engine.stats;

public final class ELTConnectionStats implements Cloneable
{
    private final ELTStatRecord inTableWriteTime_;
    private final ELTStatRecord outTableWriteTime_;
    private final ELTStatRecord pendTableWriteTime_;
    private final ELTStatRecord sessionInfoTableUpdateTime_;
    private final ELTStatRecord parsingTime_;
    private final ELTStatRecord formattingTime_;
    private final ELTStatRecord socketWritingTime_;
    private final ELTStatRecord outOfProcessTravelTime_;
    private final ELTStatRecord fromParsingToPublishTime_;
    private final ELTStatRecord inSendingQueueTime_;
    private final ELTStatRecord validationTime_;
    private final ELTStatRecord inProcessSendingTotal_;
    private final ELTStatRecord inProcessReceivingTotal_;
    private final ELTStatRecord cppToJavaBridgeTime_;
    /**
     * Same objects as the named fields, in report order; filled at construction and never
     * replaced.
     */
    private final ELTStatRecord[] allRecords_;

    
    public ELTConnectionStats()
    {
        // Each element is an assignment expression, so this one statement sets a final field and
        // its array slot together. Adding a record means declaring its field and placing it here,
        // where its position decides where it prints. Only the out-of-process travel time is kept
        // in milliseconds; every other record counts nanoseconds.
        allRecords_ =
            new ELTStatRecord[] {
                outOfProcessTravelTime_ =
                    new ELTStatRecord("Out-of process travel time", ELTStatTimeUnit.MILLIS),
                cppToJavaBridgeTime_ = 
                    new ELTStatRecord("Cpp to Java bridge time", ELTStatTimeUnit.NANOS),
                inProcessSendingTotal_ =
                    new ELTStatRecord(
                        "Total in-process sending (including writing to socket but excluding out-of process travel time)", ELTStatTimeUnit.NANOS),
                pendTableWriteTime_ =
                    new ELTStatRecord("  * Writing to PEND table", ELTStatTimeUnit.NANOS),
                inSendingQueueTime_ =
                    new ELTStatRecord("  * Time message was waiting in sending queue.", ELTStatTimeUnit.NANOS),
                outTableWriteTime_ =
                    new ELTStatRecord("  * Writing to OUT table", ELTStatTimeUnit.NANOS),
                formattingTime_ =
                    new ELTStatRecord("  * FIX formatting (excluding writing to socket)", ELTStatTimeUnit.NANOS),
                socketWritingTime_ =
                    new ELTStatRecord("  * Writing to socket", ELTStatTimeUnit.NANOS),
                inProcessReceivingTotal_ =
                    new ELTStatRecord(
                        "Total in-process receiving (including parsing but excluding publishing time)", ELTStatTimeUnit.NANOS),
                parsingTime_ =
                    new ELTStatRecord("  * FIX parsing (including reading from socket)", ELTStatTimeUnit.NANOS),
                inTableWriteTime_ =
                    new ELTStatRecord("  * Writing to IN table", ELTStatTimeUnit.NANOS),
                fromParsingToPublishTime_ =
                    new ELTStatRecord("  * From parsing to publish (excluding parsing and excluding publishing time)", ELTStatTimeUnit.NANOS),
                sessionInfoTableUpdateTime_ =
                    new ELTStatRecord("SessionInfo table update", ELTStatTimeUnit.NANOS),
                validationTime_ =
                    new ELTStatRecord("Message validation", ELTStatTimeUnit.NANOS)
            };
    }
    
    
    /**
     * Deep copy: each record goes through ELTStatRecord's copy constructor, so later measurements
     * on either object do not show in the other. The element order matches the no-argument
     * constructor, so both objects report alike.
     */
    public ELTConnectionStats(final ELTConnectionStats orig)
    {
        allRecords_ =
            new ELTStatRecord[] {
                outOfProcessTravelTime_ = new ELTStatRecord(orig.outOfProcessTravelTime_),
                cppToJavaBridgeTime_ = new ELTStatRecord(orig.cppToJavaBridgeTime_),
                inProcessSendingTotal_ = new ELTStatRecord(orig.inProcessSendingTotal_),
                pendTableWriteTime_ = new ELTStatRecord(orig.pendTableWriteTime_),
                inSendingQueueTime_ = new ELTStatRecord(orig.inSendingQueueTime_),
                outTableWriteTime_ = new ELTStatRecord(orig.outTableWriteTime_),
                formattingTime_ = new ELTStatRecord(orig.formattingTime_),
                socketWritingTime_ = new ELTStatRecord(orig.socketWritingTime_),
                inProcessReceivingTotal_ = new ELTStatRecord(orig.inProcessReceivingTotal_),
                parsingTime_ = new ELTStatRecord(orig.parsingTime_),
                inTableWriteTime_ = new ELTStatRecord(orig.inTableWriteTime_),
                fromParsingToPublishTime_ = new ELTStatRecord(orig.fromParsingToPublishTime_),
                sessionInfoTableUpdateTime_ = new ELTStatRecord(orig.sessionInfoTableUpdateTime_),
                validationTime_ = new ELTStatRecord(orig.validationTime_)
            };
    }
    
    
    /**
     * Returns a deep copy through the copy constructor rather than Object.clone, whose
     * field-by-field copy would share the final record fields.
     */
    public Object clone()
    {
        return new ELTConnectionStats(this);
    }
    
    
    /**
     * Copies only the array; the records inside are the live ones, so a caller can read or reset
     * them but cannot reorder or replace slots.
     */
    public ELTStatRecord[] getAllRecords()
    {
        return allRecords_.clone();
    }
    
    
    /**
     * Clears every record in place, so references already handed out by the getters keep working
     * and start again from empty.
     */
    public void reset()
    {
        for (int i = 0, icount = allRecords_.length; i < icount; i++) {
            allRecords_[i].reset();
        }
    }
    

    public ELTStatRecord getInTableWriteTimeRecord()
    {
        return inTableWriteTime_;
    }


    public ELTStatRecord getOutTableWriteTimeRecord()
    {
        return outTableWriteTime_;
    }


    public ELTStatRecord getPendTableWriteTimeRecord()
    {
        return pendTableWriteTime_;
    }


    public ELTStatRecord getSessionInfoTableUpdateTimeRecord()
    {
        return sessionInfoTableUpdateTime_;
    }


    public ELTStatRecord getParsingTimeRecord()
    {
        return parsingTime_;
    }


    public ELTStatRecord getFormattingTimeRecord()
    {
        return formattingTime_;
    }


    public ELTStatRecord getSocketWritingTimeRecord()
    {
        return socketWritingTime_;
    }


    public ELTStatRecord getOutOfProcessTravelTimeRecord()
    {
        return outOfProcessTravelTime_;
    }


    public ELTStatRecord getFromParsingToPublishTimeRecord()
    {
        return fromParsingToPublishTime_;
    }


    public ELTStatRecord getInSendingQueueTimeRecord()
    {
        return inSendingQueueTime_;
    }


    public ELTStatRecord getValidationTimeRecord()
    {
        return validationTime_;
    }


    public ELTStatRecord getCppToJavaBridgeTimeRecord()
    {
        return cppToJavaBridgeTime_;
    }


    public ELTStatRecord getInProcessSendingTotalTimeRecord()
    {
        return inProcessSendingTotal_;
    }


    public ELTStatRecord getInProcessreceivingTotalTimeRecord()
    {
        return inProcessReceivingTotal_;
    }


    /**
     * Concatenates each record's own report in array order, skipping records with no measurements,
     * so an idle connection yields an empty string. With verbose set, each record also prints min
     * and max lines.
     */
    public String report(final String indent, final boolean verbose)
    {
        StringBuffer retVal = new StringBuffer();
        for (int i = 0, icount = allRecords_.length; i < icount; i++) {
            ELTStatRecord statRecord = allRecords_[i];
            if (statRecord.getCount() != 0) {
                retVal.append(statRecord.reportState(indent, verbose));
            }
        }
        return retVal.toString();
    }
}
