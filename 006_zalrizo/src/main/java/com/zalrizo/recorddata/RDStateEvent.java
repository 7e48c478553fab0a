/*
 * A record event that carries, besides the source and record from RDEvent, an array of chain
 * record names. The names are serialized after the parent's data as a count followed by each name.
 * The implementation id is looked up once from EventService and then shared by all instances.
 */
package com.zalrizo.recorddata;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RDStateEvent extends RDEvent {

    /**
     * For externalization purposes only
     */
    public RDStateEvent() {
    }
    
    public RDStateEvent(int sourceId, IRDRecord record, String[] chainRecordNames) {
        super(sourceId, record);
        chainRecordNames_ = chainRecordNames;
    }

    public String[] getChainRecordNames() {
        return chainRecordNames_;
    }

    public String toString()
    {
        return "RDStateEvent - [source: " + getSourceId() +
            ", record: " + getRecord().toString() + "]";
    }

	/**
	 * -2 marks that no lookup has happened yet. The first call stores EventService's id in the
	 * static field, and every instance uses it from then on.
	 */
	public int getImplId() {
		if (-2 == RDStateImplId_) {
			RDStateImplId_ = EventService.getObjectImplId(this);
		}
		return RDStateImplId_;
	}


	public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer) throws IOException,
			ClassNotFoundException {
		super.readExternal(inStream, reusableBuffer);
		// Reads the count written by writeExternal. Because null is written as 0, a null array
		// comes back as an empty one.
		chainRecordNames_ = new String[inStream.readInt()];
		for (int i = 0; i < chainRecordNames_.length; i++) {
			chainRecordNames_[i] = UtilityFunctions.readString(inStream, reusableBuffer);
		}
   }
    
	public void writeExternal(ObjectOutput objectOut) throws IOException {
		super.writeExternal(objectOut);
		
		// A null array is written as count 0, so the reader always finds a count.
		if (null == chainRecordNames_) {
			objectOut.writeInt(0);
		} else {
			objectOut.writeInt(chainRecordNames_.length);
			for (int i = 0; i < chainRecordNames_.length; i++) {
				UtilityFunctions.writeString(objectOut, chainRecordNames_[i]);
			}
		}
	}
	
    private String[] chainRecordNames_;
	private static int RDStateImplId_ = -2;
}
