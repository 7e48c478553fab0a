/*
 * Owns one native record container, created from the record, its name and the converted name, and
 * exposes its handle for native provider calls. finalize releases the native container and zeroes
 * the handle, so a second release is skipped.
 */
package com.zalrizo.recorddata.cppgate;

import com.zalrizo.recorddata.IRDRecord;

/**
 * Container for RDRecordContainer (C++ implementation allowing to publish IRDRecords)
 */

public class RDCppRecordContainer
{
    /**
     * Ctor
     * @param record - IRDRecord
     */
    public RDCppRecordContainer(IRDRecord record, String convertedName)
    {
        cppRecordContainer_ = createCppRecordContainer(record, record.getName(), convertedName);
        record_ = record;
    }

    /**
     * Return handle to C++ record container
     */
    public long getCppRecordContainer()
    {
        return cppRecordContainer_;
    }


    /**
     * Package-private accessor that RDCppProvider.resubscribeAll uses to reach the record again.
     */
    IRDRecord getRecord(){
        return record_;

    }

    protected void finalize()
    {
        uninitialize();
    }

    private void uninitialize()
    {
        if (cppRecordContainer_ != 0)
        {
            destroyCppRecordContainer(cppRecordContainer_);
            cppRecordContainer_ = 0;
        }
    }

    private native long createCppRecordContainer(IRDRecord record,
                                                 String name, String convertedName);
    private native void destroyCppRecordContainer(long cppRecordContainer);

    private long cppRecordContainer_;
    private IRDRecord record_;
}
