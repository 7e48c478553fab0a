/*
 * Event carrying one RDFacilityInfo: writeExternal writes the base event fields and then the info
 * as a serialized object, and readExternal reads them back in the same order.
 */
package com.zalrizo.recorddata.event;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.recorddata.backup.RDFacilityInfo;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Notification of the record data backup service: whether a facility is available on the current
 * server.
 */
public class RDFacilityInfoEvent extends ESEventBase
{
    public RDFacilityInfoEvent(){}

    public RDFacilityInfo
    getFacilityInfo(){return facilityInfo_;}

    @Override
    public void
    readExternal(ObjectInput objectIn, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        super.readExternal(objectIn, reusableBuffer);
        // Must mirror the order in writeExternal; readObject needs the RDFacilityInfo class to be
        // loadable, otherwise it throws ClassNotFoundException, and a null that was written is
        // read back as null.
        facilityInfo_ = (RDFacilityInfo) objectIn.readObject();
    }

    @Override
    public void
    writeExternal(ObjectOutput objectOut) throws IOException {
        super.writeExternal(objectOut);
        objectOut.writeObject(facilityInfo_);
    }

    protected RDFacilityInfo	facilityInfo_;
}
