/*
 * Carries a provider disconnect notice: the feed status is fixed to "disconnected", and an error
 * code plus any serializable payload ride along. Writing appends the code as a string and the
 * payload as an object after the base event fields. Reading must consume them in that same order.
 */
package com.zalrizo.recorddata.event;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class RDFeedDisconnectedEvent extends RDFeedEvent
{
    /**
     * Leaves every field null until readExternal fills them.
     */
    public RDFeedDisconnectedEvent()
    {
    }
    
    public
    RDFeedDisconnectedEvent(String providerName, String errorCode, Serializable errorInfo)
    {
        super(providerName, "disconnected");
        errorCode_ = errorCode;
        errorInfo_ = errorInfo;
    }
    
    public String
    getErrorCode(){return errorCode_;}
    
    public Object
    getErrorInfo(){return errorInfo_;}
    
    @Override
    public void 
    readExternal(ObjectInput objectIn, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException
    {
        super.readExternal(objectIn, reusableBuffer);
        errorCode_ = UtilityFunctions.readString(objectIn, reusableBuffer);
        // The cast throws ClassCastException if the stream yields a non-Serializable object; a
        // null payload reads back as null.
        errorInfo_ = (Serializable) objectIn.readObject();
    }
    
    @Override
    public void 
    writeExternal(ObjectOutput objectOut) throws IOException {
        super.writeExternal(objectOut);
        UtilityFunctions.writeString(objectOut, errorCode_);
        objectOut.writeObject(errorInfo_);
    }
    
    
    private String		errorCode_;
    private Serializable	errorInfo_;
}
