/*
 * Fixed-topic heartbeat event whose header holds only the implementation id, plus the class name
 * when that id is negative, and the originating broker id, leaving out topic, visited brokers and
 * properties. It caches its header after the first build regardless of the context's caching
 * choice. When read, it takes only the broker id and the owner from the context.
 */
package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Heartbeat event whose header carries only the implementation id and the
 * originating broker id.
 */
final public class ESHeartbeatEvent extends ESEventBase
{
	//====================================================================================
	// 
	// Constructor and typical Event Methods
	//
	//====================================================================================
    /**
     * Constructor
     */
    public ESHeartbeatEvent() {
    	// Every heartbeat uses the static topic looked up once at class load; if that lookup gave
    	// null, the base constructor throws.
    	super(Topic_);
    }
	
	// the implementation id is looked up once and cached
	public int getImplId() {
		// -2 marks the id as not yet fetched; the cache is static, so the first lookup serves
		// every heartbeat instance.
		if (-2 == ImplId_) {
			ImplId_ = super.getImplId();
		}
		return (ImplId_);
	}

	@Override
	protected void writeHeaderExternal(IESEventWriteExternalContext eventContext) throws IOException {
		// Unlike the base class, it rebuilds only when no header is cached, whatever the context
		// says.
		if (null == serializedEventHeader_) {
			ByteArrayOutputStream byteOutStream = eventContext.getByteOutStream();
			ObjectOutputStream objectOutStream = eventContext.getObjectOutStream();
			byteOutStream.reset();
			objectOutStream.writeInt(getImplId());
			if (getImplId() < 0) {
				UtilityFunctions.writeString(objectOutStream, getClassName());
			}
			objectOutStream.writeInt(getOriginatingEventBrokerId());
			objectOutStream.flush();
			
			serializedEventHeader_ = byteOutStream.toByteArray();
			
			objectOutStream.reset();
			objectOutStream.flush();
			// done creating header
		}
		OutputStream outStream = eventContext.getOutStream();
		if (null != outStream) {
			writeDataSize(outStream, serializedEventHeader_);
			outStream.write(serializedEventHeader_);
		}
	}
	
	@Override
	protected void readHeaderExternal(IESEventReadExternalContext eventContext) throws IOException, ClassNotFoundException {
		final int originatingBrokerId = eventContext.readOriginatingBrokerId();
		ESEventUtilities.setEventOwnership(this, eventContext.getOwner(), originatingBrokerId);
		CopyBufferedInputStream bufferInStream = eventContext.getBufferInStream();
		if (null != bufferInStream) {
			setSerializedEventHeader(bufferInStream.getCopyBuffer());
		}
	}
	
	private static int ImplId_ = -2;

	protected static final ESTopic Topic_ = EventService.getTopicForTopicName("ESHeartbeatEvent");
}
