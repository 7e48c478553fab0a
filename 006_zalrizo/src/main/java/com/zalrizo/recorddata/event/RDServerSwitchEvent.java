/*
 * Event naming a facility group and the server now serving it. The two strings follow the base
 * event fields in the stream, group first, through the UtilityFunctions string helpers.
 */
package com.zalrizo.recorddata.event;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Notification of the record data backup service (read from its topic): the facilities of a
 * facility group are now served by the named server.
 */
public class RDServerSwitchEvent extends ESEventBase
{
    public RDServerSwitchEvent(){}

    public String
    getFacilityGroupName(){return facilityGroupName_;}

    public String
    getServerName(){return serverName_;}

    @Override
    public void
    readExternal(ObjectInput objectIn, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        super.readExternal(objectIn, reusableBuffer);
        // Reads in exactly the order writeExternal writes, group name before server name; swapping
        // either side would put the server name into the group field. The reusable buffer is
        // handed to each string read.
        facilityGroupName_ = UtilityFunctions.readString(objectIn, reusableBuffer);
        serverName_ = UtilityFunctions.readString(objectIn, reusableBuffer);
    }

    @Override
    public void
    writeExternal(ObjectOutput objectOut) throws IOException {
        super.writeExternal(objectOut);
        UtilityFunctions.writeString(objectOut, facilityGroupName_);
        UtilityFunctions.writeString(objectOut, serverName_);
    }

    protected String	facilityGroupName_;
    protected String	serverName_;
}
