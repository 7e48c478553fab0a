/*
 * Abstract base for event-service messages that turns an event into a length-prefixed header
 * followed by a length-prefixed, flag-marked body, and reads it back. On write,
 * writeExternal(context) calls writeHeaderExternal, which writes topic, reply-to topic, broker and
 * publisher ids and properties into the context's byte buffer and may cache those bytes. It then
 * serializes the body once through writeBodyExternal, caches it, and compresses it when
 * compressIfNeeded finds it over the threshold. On read, readHeaderExternal restores the header
 * fields, and readBodyExternal either deserializes the body at once or keeps its raw bytes for a
 * later deserializeBody. The cached header and body bytes are shared state that setters clear when
 * the fields they encode change.
 */
package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESDefs;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.jms.eventsrvc.message.ESMessage;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.ICompressor;
import com.zalrizo.util.ThreadSafeCompressor;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * All ESEvents have these common attributes and methods. This class is part
 * of the internal implementation of the EventSrvc.
 */
public abstract class ESEventBase extends ESMessage {
	// ====================================================================================
	//
	// Public constructors and methods
	//
	// ====================================================================================

	/**
	 * Constructor. Leaves the event without a topic.
	 */
	public ESEventBase() {
	}

	/**
	 * Constructor. Attaches the event to the topic with the given name.
	 * 
	 * @param topicName the topic name for this event.
	 */
	public ESEventBase(String topicName) {
		// The name is resolved through EventService first; if that lookup returns null, the
		// delegated constructor throws IllegalArgumentException.
		this(EventService.getTopicForTopicName(topicName));
	}
	
	/**
	 * Constructor used for programmatically created events, such as the heartbeat event.
	 */
	protected ESEventBase(ESTopic topic) {
		if (null == topic) {
			throw new IllegalArgumentException("TOPIC CANNOT BE NULL");
		}
		topic_ = topic;
	}

	/**
	 * Copies fields by reference, so the serialized body array is shared with the peer rather than
	 * duplicated, unlike clone(); idsOfVisitedEventBrokers_ and owner_ are not assigned here and
	 * keep their defaults.
	 */
	protected ESEventBase(ESEventBase peer) {
		// clone from ESMessage data
		super(peer);
		
		isAdminEvent_ = peer.isAdminEvent_;
		hasIdOfLocalBrokerAlreadyBeenAdded_ = peer.hasIdOfLocalBrokerAlreadyBeenAdded_;
		isNotToBeForwardedExternally_ = peer.isNotToBeForwardedExternally_;
		wasMessageBodyDeserialized_ = peer.wasMessageBodyDeserialized_;
		deserializeMsgBody_ = peer.deserializeMsgBody_;
		serializedBody_ = peer.serializedBody_;
		compressionThreshold_ = peer.compressionThreshold_;
		compressed_ = peer.compressed_;
		
		// clone from ESEventBase data
		topic_ = peer.topic_;
		replyToTopic_ = peer.replyToTopic_;
		originatingPublisherId_ = peer.originatingPublisherId_;
		originatingEventBrokerId_ = peer.originatingEventBrokerId_;
	}
	
	final public ESTopic getTopic() {
		return (topic_);
	}

	/**
	 * Package-level setter reached through ESEventUtilities.setTopic; a null topic is rejected
	 * with IllegalStateException before any state changes.
	 */
	final void setTopic(ESTopic topic) {
		if (null == topic) {
			throw new IllegalStateException("Topic cannot be null");
		}
		// a cached header is stale once the topic changes
		if ((null != topic_) && (false == topic_.equals(topic))) {
			serializedEventHeader_ = null;
		}
		topic_ = topic;
	}
	
	final public ESTopic getReplyToTopic() {
		return (replyToTopic_);
	}
	
	/**
	 * Always drops the cached header, because the reply-to topic id is written into it; the cached
	 * body is kept.
	 */
	final public void setReplyToTopic(String replyToTopicName) {
		replyToTopic_ = EventService.getTopicForTopicName(replyToTopicName);
		serializedEventHeader_ = null;
	}
	
	final public int getOriginatingEventBrokerId() {
		return (originatingEventBrokerId_);
	}
	
	final public int getOriginatingPublisherId() {
		return (originatingPublisherId_);
	}

	/**
	 * 	If the serialized size of the event body exceeds this threshold, it will be compressed.
	 * 	A value of zero or less means that the event body will never be compressed.
	 * @param size
	 */
	final public void setCompressionThreshold(int size) {
		compressionThreshold_ = size;
		// Applies the new threshold at once to an already cached body. For example, a threshold of
		// 1000 with a 1500-byte cached body zips it now, while with no cached body the length
		// counts as 0 and nothing happens. Raising or disabling the threshold later never unzips,
		// since compressIfNeeded acts only while compressed_ is false.
		compressIfNeeded();
	}

	public String toString() {
		return "Event type=" + getClass().getName() + ", topic=" 
				+ (null != topic_ ? topic_.toString() : "null");
	}

	/**
	 * Body-reading hook: readBodyExternal and deserializeBody call it, so subclasses override it
	 * to read the body fields they wrote in writeExternal(ObjectOutput).
	 */
	public void readExternal(ObjectInput inStream, StringBuilder reusableBuffer)
			throws java.io.IOException, java.lang.ClassNotFoundException {
		super.readExternal(inStream, reusableBuffer);
	}

	/**
	 * Reads the event through the base class, then reads the body.
	 * 
	 * @param eventContext
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readExternal(IESEventReadExternalContext eventContext) throws IOException, ClassNotFoundException {
		super.readExternal(eventContext);
		// Passes the negated deserialize flag as copyRawBytes. When deserialization is allowed, no
		// raw copy is kept; when it is not, readBodyExternal stores the raw bytes regardless of
		// the flag.
		readBodyExternal(eventContext, !isOkToDeserializeMessageBody());
	}

	/**
	 * @param outStream
	 * @throws java.io.IOException
	 */
	public void writeExternal(ObjectOutput outStream)
			throws java.io.IOException {
		// Body-writing hook: writeBodyExternal calls it with the context's object stream, so
		// subclasses override it to write their body fields.
		super.writeExternal(outStream);
	}

	/**
	 * Writes the header, then the (possibly compressed) body.
	 * @param eventContext
	 * @throws IOException
	 */
	protected void writeExternal(IESEventWriteExternalContext eventContext) throws IOException {
		// Header first, then body, matching the order in which readHeaderExternal and
		// readBodyExternal consume them.
		writeHeaderExternal(eventContext);
		
		// The body is serialized only when no cached bytes exist, so repeated writes reuse the
		// same, possibly compressed, bytes; after a body field changes, clearBodyCache must run
		// for the new values to be written.
		if (null == getSerializedEventBody()) {
			writeBodyExternal(eventContext);
		}
		// With no output stream in the context, only the caches are filled and nothing is written.
		OutputStream outStream = eventContext.getOutStream();
		if (null != outStream) {
			// size, then the compression flag, then the body bytes
			writeDataSize(outStream, getSerializedEventBody());
			// Any nonzero byte marks the body as compressed, because readBodyExternal tests only
			// val != 0.
			outStream.write(compressed_ ? 123 : 0);
			outStream.write(getSerializedEventBody());
		}
	}
	
	/**
	 * Write header data of the class. Subclasses may add custom header data
	 * by overriding writeCustomHeaderExternal.
	 *   
	 * @param eventContext
	 * @throws IOException
	 * @see #readHeaderExternal(IESEventReadExternalContext)
	 */
	protected void writeHeaderExternal(IESEventWriteExternalContext eventContext) throws IOException {
		// Rebuilds the header when nothing is cached or when the context forbids using the cache;
		// otherwise the cached bytes are sent unchanged.
		if ((null == serializedEventHeader_) || (false == eventContext.useCachedSerializedEventHeader())) {
			ByteArrayOutputStream byteOutStream = eventContext.getByteOutStream();
			ObjectOutputStream objectOutStream = eventContext.getObjectOutStream();
			// Clearing the shared buffer first makes the bytes taken from it below hold only this
			// header.
			byteOutStream.reset();
			objectOutStream.writeInt(getImplId());
			// The class name follows only for negative implementation ids; ESHeartbeatEvent writes
			// the same prefix, so both kinds of header start identically.
			if (getImplId() < 0) {
				UtilityFunctions.writeString(objectOutStream, getClassName());
			}
			objectOutStream.writeInt(getOriginatingEventBrokerId());

			// The context writes the visited-broker list; readHeaderExternal reads it back as a
			// count followed by that many ints.
			eventContext.writeIdsOfVisitedEventBrokers(this);
			objectOutStream.writeInt(getTopic().getTopicId());
			// A missing reply-to topic is written as ESDefs.INVALID_TOPIC_ID, and
			// readHeaderExternal turns that id back into null.
			objectOutStream.writeInt(null == getReplyToTopic() ?  ESDefs.INVALID_TOPIC_ID : getReplyToTopic().getTopicId());
			objectOutStream.writeInt(getOriginatingPublisherId());
			// A boolean precedes the map, so a null or empty map is written as a single false and
			// the reader then leaves its properties untouched.
			if ((null != properties_) && (false == properties_.isEmpty())) {
				objectOutStream.writeBoolean(true);
				objectOutStream.writeObject(properties_);
			} else {
				objectOutStream.writeBoolean(false);
			}
			// subclass header extension
			writeCustomHeaderExternal(byteOutStream, objectOutStream);
			// Flushing pushes buffered object-stream data into the byte buffer before its contents
			// are taken.
			objectOutStream.flush();
			if (eventContext.useCachedSerializedEventHeader()) {
				serializedEventHeader_ = byteOutStream.toByteArray();
			}
			// Reset clears the object stream's back-reference table, so the next event written
			// with this shared context does not refer to objects written for this one.
			objectOutStream.reset();
			objectOutStream.flush();
			// done creating header
		}
		OutputStream outStream = eventContext.getOutStream();
		if (null != outStream) {
			if (eventContext.useCachedSerializedEventHeader()) {
				writeDataSize(outStream, serializedEventHeader_);
				outStream.write(serializedEventHeader_);
			} else {
				// Without caching, the bytes still in the context buffer are sent; they come from
				// the rebuild above, because that branch always runs when caching is off.
				final byte[] buf = eventContext.getByteOutStream().toByteArray();
				writeDataSize(outStream, buf);
				outStream.write(buf);
			}
		}
	}

	/**
	 * Hook for subclasses to write additional header data.
	 * 
	 * @param byteOutStream
	 * @param objectOutStream
	 * @throws IOException
	 */
	protected void writeCustomHeaderExternal(ByteArrayOutputStream byteOutStream, ObjectOutputStream objectOutStream) throws IOException {
		// do nothing
	}

	/**
	 * Serializes the body by calling the subclass's writeExternal(ObjectOutput) into the shared
	 * buffer and stores the bytes as the body cache; callers read the result through
	 * getSerializedEventBody rather than a return value.
	 */
	protected void writeBodyExternal(IESEventWriteExternalContext eventContext) throws IOException {
		ByteArrayOutputStream byteOutStream = eventContext.getByteOutStream();
		ObjectOutputStream objectOutStream = eventContext.getObjectOutStream();
		byteOutStream.reset();
		writeExternal(objectOutStream);
		// done creating body
		objectOutStream.flush();
		setSerializedEventBody(byteOutStream.toByteArray());
		// Compression runs after caching, so over the threshold the cache ends up holding only the
		// zipped bytes, with compressed_ set.
		compressIfNeeded();
		objectOutStream.reset();
		objectOutStream.flush();
	}

	/**
	 * Gives the clone its own copies of the visited-broker ids and the body bytes, so later
	 * in-place changes to either array on one event do not show in the other.
	 */
	public Object clone() {
		final ESEventBase clone = (ESEventBase) super.clone();
		// deep clone
		if (null != idsOfVisitedEventBrokers_) {
			clone.idsOfVisitedEventBrokers_ = new int[idsOfVisitedEventBrokers_.length];
			if (0 < idsOfVisitedEventBrokers_.length) {
				System.arraycopy(idsOfVisitedEventBrokers_, 0,
						clone.idsOfVisitedEventBrokers_, 0,
						idsOfVisitedEventBrokers_.length);
			}
		}
		if (null != serializedBody_) {
			clone.serializedBody_ = new byte[serializedBody_.length];
			if (0 < serializedBody_.length) {
				System.arraycopy(serializedBody_, 0, clone.serializedBody_, 0,
						serializedBody_.length);
			}
		}
		return (clone);
	}
	
	final public int getSerializedEventBodyLength() {
		// Returns 0 when no body is cached, which keeps compressIfNeeded from compressing.
		return serializedBody_ != null ? serializedBody_.length : 0;
	}

	/**
	 * Read body data of the event. The body is either deserialized or kept
	 * in its serialized form, depending on isOkToDeserializeMessageBody().
	 * 
	 * @param eventContext
	 * @param copyRawBytes
	 * @see #writeBodyExternal(IESEventWriteExternalContext)
	 */
	protected void readBodyExternal(IESEventReadExternalContext eventContext,
			boolean copyRawBytes) throws ClassNotFoundException, IOException {
		CopyBufferedInputStream bufferInStream = eventContext.getBufferInStream();
		ObjectInput objectIn = eventContext.getObjectIn();
		StringBuilder reusableBuffer = eventContext.getReusableBuffer();
		// The size prefix and compression flag are always consumed, even for an empty body, which
		// keeps the stream aligned with what writeExternal wrote; with no buffered stream the flag
		// counts as 0.
		final int size = readDataSize(bufferInStream);
		final int val = (bufferInStream != null) ? bufferInStream.read() : 0;
		boolean compressed = val != 0;

		// A size of zero or less leaves the event unchanged and reads nothing further.
		if (0 >= size) { return; }

		if (isOkToDeserializeMessageBody()) {
			if (!compressed && null != bufferInStream && copyRawBytes) {
				setSerializedEventBody(new byte[size]);
				// keep a copy of the raw body bytes while they are read
				bufferInStream.startCopy(getSerializedEventBody());
			}
			// A compressed body cannot be read by objectIn directly, so exactly size bytes are
			// read in a loop, because read may return fewer than requested, then unzipped and
			// deserialized. For example, size 800 read as 512 and then 288 fills the array, while
			// -1 before that throws EOFException.
			if (compressed && null != bufferInStream) {
				setSerializedEventBody(new byte[size]);
				for (int n=0; n<size;) {
					int count = bufferInStream.read(getSerializedEventBody(), n, size - n);
					if (count < 0) {
						throw new EOFException();
					}
					n+=count;
				}
				setSerializedEventBody(getCompressor().unzip(getSerializedEventBody()));
				
				deserializeBody(reusableBuffer);
			} else {
				// An uncompressed body is read straight from the stream by the subclass's
				// readExternal(ObjectInput, StringBuilder).
				readExternal(objectIn, reusableBuffer);
			}
			if (null != bufferInStream) {
				bufferInStream.clearCopy();
			}
		} else {
			// Deferred path: the body stays as raw bytes, compressed or not, and compressed_
			// records the flag so that deserializeBody later knows whether to unzip.
			wasMessageBodyDeserialized_ = false;
			compressed_ = compressed;
			if (null != bufferInStream) {
				bufferInStream.clearCopy();
			}
			setSerializedEventBody(new byte[size]);
			for (int n=0; n<size;) {
				int count = bufferInStream.read(getSerializedEventBody(), n, size - n);
				if (count < 0) {
					throw new EOFException();
				}
				n+=count;
			}
		}
	}
	
	/**
	 * Turns cached body bytes back into fields. The stored body has no object-stream header, so
	 * the bytes from getObjectStreamHeader are prepended to form a stream that ObjectInputStream
	 * accepts, and the subclass readExternal then reads from it.
	 */
	final protected void deserializeBody(StringBuilder reusableBuffer) 
			throws ClassNotFoundException, IOException 
	{
		byte[] objectStreamHeader = getObjectStreamHeader();
		// Unzips only when compressed_ is set, as the deferred read path records; the cached bytes
		// themselves stay as they were.
		byte[] eventBody = compressed_ ? getCompressor().unzip(getSerializedEventBody()) : getSerializedEventBody();
		
		// For example, a 4-byte header and a 100-byte body give a 104-byte array, with the header
		// at 0..3 and the body from index 4.
		byte[] dataToDeserialize = new byte[objectStreamHeader.length + eventBody.length];
		System.arraycopy(objectStreamHeader, 0, dataToDeserialize, 0, objectStreamHeader.length);
		System.arraycopy(eventBody, 0, dataToDeserialize, objectStreamHeader.length, eventBody.length);

		readExternal(new ObjectInputStream(new ByteArrayInputStream(dataToDeserialize)), reusableBuffer);
		
		// Set only after a successful read, so a failing read leaves the flag unchanged.
		wasMessageBodyDeserialized_ = true;
	}

	/**
	 * 
	 * Read header data of the class. Subclasses may read custom header data
	 * by overriding readCustomHeaderExternal.
	 *   
	 * @param eventContext
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @see #writeHeaderExternal(IESEventWriteExternalContext)
	 */
	protected void readHeaderExternal(IESEventReadExternalContext eventContext)	throws IOException, ClassNotFoundException {
		CopyBufferedInputStream bufferInStream = eventContext.getBufferInStream();
		ObjectInput objectIn = eventContext.getObjectIn();
		// The originating broker id comes through the context rather than objectIn; the remaining
		// fields follow in the order writeHeaderExternal wrote them.
		final int originatingBrokerId = eventContext.readOriginatingBrokerId();
		int sizeOfVisitedEventBrokerIdList = objectIn.readInt();
		int[] idsOfVisitedEventBrokers;
		// The count comes first, and the ids fill the array from the last index down to 0: a count
		// of 3 fills index 2, then 1, then 0. A count of 0 or less leaves the list null.
		if (0 < sizeOfVisitedEventBrokerIdList) {
			idsOfVisitedEventBrokers = new int[sizeOfVisitedEventBrokerIdList];
			while (0 <= --sizeOfVisitedEventBrokerIdList) {
				idsOfVisitedEventBrokers[sizeOfVisitedEventBrokerIdList] = objectIn.readInt();
			}
		} else {
			idsOfVisitedEventBrokers = null;
		}
		// The owner comes from the context, not the stream, and is set together with the
		// originating broker id.
		ESEventUtilities.setEventOwnership(this, eventContext.getOwner(), originatingBrokerId);
		ESEventUtilities.setIdsOfVisitedEventBrokers(this, idsOfVisitedEventBrokers);
		final int topicId = objectIn.readInt();
		// A topic id the context does not know aborts the read with IllegalStateException, leaving
		// the event partly filled.
		this.topic_ = eventContext.getTopicForTopicId(topicId);
		if (null == this.topic_) {
			throw new IllegalStateException("TopicId=" + topicId + " is an unknown topicId.");
		}
		final int replyToTopicId = objectIn.readInt();
		this.replyToTopic_ = ESDefs.INVALID_TOPIC_ID == replyToTopicId ? null : eventContext.getTopicForTopicId(replyToTopicId);
		setOriginatingPublisherId(objectIn.readInt());
		// Properties are replaced only when the flag is true; otherwise any existing map is kept.
		if (objectIn.readBoolean()) {
			properties_ = (HashMap) objectIn.readObject();
		}
		// subclass header extension
		readCustomHeaderExternal(bufferInStream, objectIn, eventContext.getReusableBuffer());

		// The bytes the buffered stream copied while reading become the cached header, so a later
		// writeHeaderExternal with caching enabled resends them unchanged.
		if (null != bufferInStream) {
			setSerializedEventHeader(bufferInStream.getCopyBuffer());
		}
	}

	/**
	 * Read custom header data of the class.
	 * 
	 * @param bufferInStream
	 * @param objectIn
	 * @param reusableBuffer
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	protected void readCustomHeaderExternal(CopyBufferedInputStream bufferInStream, 
			ObjectInput objectIn, StringBuilder reusableBuffer) 
	throws IOException, ClassNotFoundException 
	{
		// do nothing
	}
    
	// ====================================================================
	// State information
	// ====================================================================

	/**
	 * Topic of the event.
	 */
	protected ESTopic topic_;

	/**
	 * Topic to which replies are directed.
	 */
	protected ESTopic replyToTopic_;
	
	/**
	 * Id of the publisher that originated the event.
	 */
	protected int originatingPublisherId_ = ESDefs.INVALID_PUBLISHER_ID;

	/**
	 * Id of the broker from which the event originated.
	 */
	protected int originatingEventBrokerId_ = ESDefs.INVALID_EVENT_BROKER_ID;
	
	/**
	 * Whether this is an administrative event.
	 */
	private boolean isAdminEvent_;

    /** 
     * Ids of the event brokers this event has passed through.
     */
    private int[] idsOfVisitedEventBrokers_;

    /**
     * Owner of the event, not serialized.
     */
    private transient Object owner_;

    // set once the local broker id has been added to the visited list
    private transient boolean hasIdOfLocalBrokerAlreadyBeenAdded_;
    /**
     * Set and read only through ESEventUtilities; it is never written into the header or the body.
     */
    private transient boolean isNotToBeForwardedExternally_;
    // false while the body is held only in serialized form
	private transient boolean wasMessageBodyDeserialized_= true;
	// default is false
	private transient boolean deserializeMsgBody_;
	// cached serialized event body
	private transient byte[] serializedBody_;
	// default value is -1, which means never compress message
	private transient int compressionThreshold_ = -1;
	// state variable used to indicate that the message body is compressed. 
	private transient boolean compressed_ = false;
	
	/**
	 * Every event shares the single ThreadSafeCompressor instance.
	 */
	final ICompressor getCompressor() {
		return (ThreadSafeCompressor.getInstance());
	}

	/**
	 * Zips the cached body in place when it is not already compressed, a positive threshold is set
	 * and the body is longer than that threshold. For example, a threshold of 1024 with 2000 bytes
	 * compresses, while exactly 1024 bytes or a threshold of 0 does not.
	 */
	final void compressIfNeeded() {
		if (!compressed_ && compressionThreshold_ > 0
				&& getSerializedEventBodyLength() > compressionThreshold_) {
			// The flag is set before zipping and reset on failure, so an IOException leaves the
			// plain bytes and compressed_ false, and only logs a warning.
			compressed_ = true;
			try {
				byte[] compressedEventBody = getCompressor().zip(
						getSerializedEventBody());
				setSerializedEventBody(compressedEventBody);
			} catch (IOException ioe) {
				compressed_ = false;
				EventService.getLogFacility().warning().write(new Object[] { "Cannot compress event body.", ioe});
			}
		}
	}

	// === internal utilities ===
	
	final void setOriginatingEventBrokerId(int originatingEventBrokerId) {
		originatingEventBrokerId_ = originatingEventBrokerId;
	}
	
	final void setOriginatingPublisherId(int originatingPublisherId) {
		originatingPublisherId_ = originatingPublisherId;
	}

	final Object getOwner() {
		return (owner_);
	}
	
	final void setOwner(Object owner) {
		owner_ = owner;
	}
	
	final byte[] getSerializedEventHeader() {
		return (serializedEventHeader_);
	}
	
	final void setSerializedEventHeader(byte[] serializedEventHeader) {
		serializedEventHeader_ = serializedEventHeader;
	}
	
	final byte[] getSerializedEventBody() {
		return (serializedBody_);
	}
	
	final void setSerializedEventBody(byte[] serializedEventBody) {
		serializedBody_ = serializedEventBody;
	}
	
	final boolean isAdminEvent() {
		return (isAdminEvent_);
	}

	final void setIsAdminEvent(boolean value) {
		isAdminEvent_ = value;
	}
	
	/**
	 * False by default, which makes readBodyExternal keep the body as raw bytes.
	 */
	final boolean isOkToDeserializeMessageBody() {
		return (deserializeMsgBody_);
	}

	/**
	 * True unless readBodyExternal deferred the body; deserializeBody sets it back to true after a
	 * successful read.
	 */
	final boolean wasMessageBodyDeserialized() {
		return (wasMessageBodyDeserialized_);
	}

	final void setIsOkToDeserializeMessageBody(boolean value) {
		deserializeMsgBody_ = value;
	}

	final int[] getIdsOfVisitedEventBrokers() {
		return (idsOfVisitedEventBrokers_);
	}
	
	final void setIdsOfVisitedEventBrokers(int[] idsOfVisitedEventBrokers) {
		idsOfVisitedEventBrokers_ = idsOfVisitedEventBrokers;
	}
	
	/**
	 * Appends by copying into an array one element longer, so references to the old array see no
	 * change. The cached header is dropped because the list is written into it, and the
	 * local-broker flag is set whatever id is added.
	 */
	final void addIdOfVisitedEventBroker(int eventBrokerId) {
		if (null == idsOfVisitedEventBrokers_) {
			idsOfVisitedEventBrokers_ = new int[1];
			idsOfVisitedEventBrokers_[0] = eventBrokerId;
			setSerializedEventHeader(null);
		} else {
			int[] newArrayOfIds = new int[idsOfVisitedEventBrokers_.length + 1];
			System.arraycopy(idsOfVisitedEventBrokers_, 0, newArrayOfIds,0,
							 idsOfVisitedEventBrokers_.length);
			idsOfVisitedEventBrokers_ = newArrayOfIds;
			idsOfVisitedEventBrokers_[idsOfVisitedEventBrokers_.length - 1] = eventBrokerId;
			setSerializedEventHeader(null);
		}
		hasIdOfLocalBrokerAlreadyBeenAdded_ = true;
	}
	
	final boolean hasIdOfLocalBrokerAlreadyBeenAdded() {
		return (hasIdOfLocalBrokerAlreadyBeenAdded_);
	}
	
	/**
	 * Drops both caches, so the next writeExternal rebuilds header and body from the fields.
	 */
	final void clearCache() {
		clearHeaderCache();
		clearBodyCache();
	}
	
	final void clearHeaderCache() {
		serializedEventHeader_ = null;
	}
	
	final void clearBodyCache() {
		serializedBody_ = null;
	}
	
	final boolean isNotToBeForwardedExternally() {
		return (isNotToBeForwardedExternally_);
	}
	
	final void setIsNotToBeForwardedExternally(boolean value) {
		isNotToBeForwardedExternally_ = value;
	}
}
