/*
 * Base feed event holding a facility name, a provider name and a feed status. The constructors set
 * only provider and status, so the facility name is filled only by setName or readExternal.
 * Serialization writes the ESEventBase data first, then the three strings in a fixed order.
 * Subclasses call super first and append their own data after.
 */
package com.zalrizo.recorddata.event;

import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RDFeedEvent extends ESEventBase
{
    public RDFeedEvent(){}
    
    public
    RDFeedEvent(String providerName, String feedStatus)
    {
        providerName_ = providerName;
        feedStatus_ = feedStatus;
    }
    
    public void 
    setName(String name){facilityName_ = name;}
    
    public String
    getName(){return facilityName_;}
    
    public String
    getProviderName(){return providerName_;}
    
    public String
    getFeedStatus()
    {
        return feedStatus_;
    }
    
    /**
     * The format is short class name, then "[facility::provider: status]"; an event with facility
     * "F", provider "P" and status "connected" renders as "...[F::P: connected]", and unset fields
     * print as "null".
     */
    public String
    toString(){return UtilityFunctions.getShortClassName(this.getClass()) + "[" + getName() + "::" + getProviderName() + ": " + feedStatus_ + "]";}

    
    @Override
    public void 
    readExternal(ObjectInput objectIn, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        // Reads the parent's data first so the stream position lines up with the strings written
        // after it.
        super.readExternal(objectIn, reusableBuffer);
        facilityName_ = UtilityFunctions.readString(objectIn, reusableBuffer);
        providerName_ = UtilityFunctions.readString(objectIn, reusableBuffer);
        // The three reads follow facility, provider, status, the exact order writeExternal uses;
        // reordering either side shifts every value.
        feedStatus_   = UtilityFunctions.readString(objectIn, reusableBuffer); 
    }
    @Override
    public void 
    writeExternal(ObjectOutput objectOut ) throws IOException {
        super.writeExternal(objectOut);
        UtilityFunctions.writeString(objectOut, facilityName_); 
        UtilityFunctions.writeString(objectOut, providerName_); 
        UtilityFunctions.writeString(objectOut, feedStatus_);  
    }
    
    protected String	facilityName_;
    protected String	providerName_;
    protected String	feedStatus_;
}
