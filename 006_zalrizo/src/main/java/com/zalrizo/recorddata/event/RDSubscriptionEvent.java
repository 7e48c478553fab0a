/*
 * Reports a record name being added to or removed from a subscription, encoded as an action code.
 * The name and code are appended after the base feed event data on write and read back in the same
 * order.
 */
package com.zalrizo.recorddata.event;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RDSubscriptionEvent extends RDFeedEvent
{
    /**
     * Action codes stored in action_; the constructor does not check that a passed value is one of
     * these.
     */
    public static final int	NAME_ADDED		= 0;
    public static final int	NAME_REMOVED	= 1;
    
    public RDSubscriptionEvent()
    {
        //Default Constructor
    }
    
    /**
     * Does not pass provider or status to the parent, so both remain null unless set later or read
     * from a stream.
     */
    public
    RDSubscriptionEvent(String recordName, int action)
    {
        recordName_ = recordName;
        action_ = action;
    }
    
    public String
    getRecordName(){return(recordName_);}
    
    public int
    getAction(){return(action_);}
    
    public String
    toString(){return("RDSubscriptionEvent [name=" + recordName_ + ", action_=" + action_ + "]");}
    
	@Override
	public void 
	readExternal(ObjectInput inStream, StringBuilder reusableBuffer) 
		throws IOException, ClassNotFoundException
	{
		super.readExternal(inStream, reusableBuffer);
		recordName_ = UtilityFunctions.readString(inStream, reusableBuffer);
		// The action is read as a raw int right after the record name, mirroring writeExternal.
		action_ = inStream.readInt();
	}

	@Override
	public void 
	writeExternal(ObjectOutput objectOut) throws IOException 
	{
		super.writeExternal(objectOut);
		UtilityFunctions.writeString(objectOut, recordName_);
		objectOut.writeInt(action_);
	}	
	
    
    private String	recordName_;
    private int		action_;
}
