/*
 * Wraps an existing event so it can be sent again. It reports the wrapped event's class name and
 * implementation ID, and its body is the wrapped event's own externalized form.
 */
package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.EventService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ESRepublishedEvent extends ESEventBase
{
    public ESRepublishedEvent(ESEventBase evt)
    {
        super(evt);
        originalEvt_ = evt;
    }

    @Override
    public String getClassName()
    {
        return originalEvt_.getClassName();
    }
    
    @Override
    public int getImplId()
    {
        return EventService.getObjectImplId(originalEvt_);
    }
    
	/**
	 * Writes the body of the event.
	 */
    @Override
    protected void writeBodyExternal(IESEventWriteExternalContext eventContext) 
    	throws IOException {
        
        ByteArrayOutputStream byteOutStream = eventContext.getByteOutStream();
	    ObjectOutputStream objectOutStream = eventContext.getObjectOutStream();        
        
	    // Clearing the buffer leaves only the wrapped event's bytes in it for the body.
	    byteOutStream.reset();
	    originalEvt_.writeExternal(objectOutStream);
	    objectOutStream.flush();
	    
        if (null != byteOutStream) {
	        setSerializedEventBody(byteOutStream.toByteArray());
	        // The body is stored before compression is considered.
	        compressIfNeeded();
        }

        // Resetting drops back-references so later writes on the shared stream start fresh.
        objectOutStream.reset();
	    objectOutStream.flush();
    }

    public ESEventBase originalEvt_;
}
