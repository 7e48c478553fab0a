/*
 * Describes an event that names a topic and a record, with a source id carried in the event's
 * custom header rather than its body. writeExternal appends the topic name and then the record
 * name after the base class body, and readExternal reads them back in that same order. The source
 * id passes only through the custom header hooks. The implementation id is looked up once through
 * EventService and then cached for every instance.
 */
package com.zalrizo.recorddata;

import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class RDInitialEvent extends ESEventBase{
    
    /**
     * Topic, record and source id stay unset (null, null, 0) until readExternal and
     * readCustomHeaderExternal fill them.
     */
    public RDInitialEvent(){

    }
    
    RDInitialEvent(int sourceId_, String topicName_, String recordName_){
        super();
        uniqueSourceId_=sourceId_;
        this.topicName=topicName_;
        this.recordName=recordName_;
    }
    
    
    public String getTopicName() {
        return topicName;
    }


    public String getRecordName() {
        return recordName;
    }


    public int getSourceId(){
        return uniqueSourceId_;
    }
    
    
    public void writeExternal(ObjectOutput objectOut) throws IOException {
        super.writeExternal(objectOut);
        UtilityFunctions.writeString(objectOut, topicName);
        UtilityFunctions.writeString(objectOut, recordName);
    }

    public void readExternal(ObjectInput inStream, StringBuilder reusableBuilder) throws IOException, ClassNotFoundException {
        super.readExternal(inStream, reusableBuilder);
        topicName = UtilityFunctions.readString(inStream, reusableBuilder);
        recordName = UtilityFunctions.readString(inStream, reusableBuilder);
    }
    
    /**
     * Mirrors writeCustomHeaderExternal: the header holds exactly one int, the source id, so both
     * methods must change together.
     */
    protected void readCustomHeaderExternal(CopyBufferedInputStream bufferInStream, ObjectInput objectIn, StringBuilder reusableBuilder)
    throws IOException, ClassNotFoundException {
        uniqueSourceId_ = objectIn.readInt();
    }
    
    protected void writeCustomHeaderExternal(ByteArrayOutputStream byteOutStream, ObjectOutputStream objectOutStream) throws IOException {
        objectOutStream.writeInt(uniqueSourceId_);
    }
    
    public String toString() {
        return "RDInitialEvent - [source: " + uniqueSourceId_ + ", topicName: " + topicName + ", recordName: " + recordName + "]";
    }

    /**
     * -2 marks the id as not yet looked up. The first call stores EventService's result in the
     * static field, so later calls on any instance skip the lookup.
     */
    public int getImplId() {
        if(RDInitialImplId_ == -2)
            RDInitialImplId_ = EventService.getObjectImplId(this);
        return RDInitialImplId_;
    }
    
    String topicName; //usualy a record class name, if is "*" means for all record.
    
    String recordName; // usually a record name or record id or "*"
    
    //custom header fields
    int uniqueSourceId_;
    
    private static int RDInitialImplId_ = -2;
}
