/*
 * Carries an event's optional string properties, optional boolean filter and timestamp, and
 * serializes them into a header with the topic and broker routing ids. writeHeaderExternal builds
 * the header in the context's shared byte buffer and, when the context caches headers, keeps the
 * bytes in serializedEventHeader_. Every filter or property setter clears that cache, so the next
 * write re-serializes the change. readHeaderExternal reads the same fields back, then stores the
 * received bytes as the cached header.
 */
package com.zalrizo.eventsrvc.event;

import com.zalrizo.eventsrvc.ESDefs;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.util.CopyBufferedInputStream;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExprEvaluatable;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprEvaluatableProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ESAdvancedEvent extends ESEventBase {
	public ESAdvancedEvent() {
	}
	
	/**
	 * Only whether the count is positive matters: a positive value creates an empty property set
	 * up front, otherwise properties_ stays null until a property is set or loaded.
	 */
	public ESAdvancedEvent(int initialNumberOfProperties) {
		setTimeStamp(System.currentTimeMillis());
		if (0 < initialNumberOfProperties) {
			properties_ = new BoolExprEvaluatableProperties();
		}
	}

	public ESAdvancedEvent(String topicName) {
		this(topicName, 0);
	}

	/**
	 * Resolves the topic name through the event service before delegating.
	 */
	public ESAdvancedEvent(String topicName, int initialNumberOfProperties) {
		this(EventService.getTopicForTopicName(topicName),
				initialNumberOfProperties);
	}
	
	
	protected ESAdvancedEvent(ESTopic topic) {
		this(topic, 0);
	}
	protected ESAdvancedEvent(ESTopic topic, int initialNumberOfProperties) {
		super(topic);
		
		setTimeStamp(System.currentTimeMillis());
		if (0 < initialNumberOfProperties) {
			properties_ = new BoolExprEvaluatableProperties();
		}
	}

	public final long getTimeStamp() {
		return timeStamp_;
	}

	public final BoolExpr getFilter() {
		return filter_;
	}

	public final BoolExprEvaluatableProperties getProperties() {
		return properties_;
	}

	/**
	 * A null filter accepts every property set; with a filter, null properties give false without
	 * evaluating, and otherwise the filter decides.
	 */
	public final boolean evaluateFilter(IExprEvaluatable properties)
			throws ExprException {
		return (filter_ == null) ? true
				: (properties == null) ? false : filter_.evaluate(properties);
	}

	/**
	 * Creates the property set on first use and clears the cached header so the next write picks
	 * up the change.
	 */
	public final synchronized void setProperty(String name, String value) {
		if (properties_ == null) {
			properties_ = new BoolExprEvaluatableProperties();
		}
		properties_.put(name, value);
		serializedEventHeader_ = null;
	}

	public final void setFilter(String sqlStmt) throws ExprException {
		this.setFilter(sqlStmt, (FieldsMetaData) null);
	}

	/**
	 * Parses the SQL text into a BoolExpr, using the event service's default field metadata when
	 * none is given; a parse failure throws before assignment, so the old filter and cache stay as
	 * they were.
	 */
	public final void setFilter(String sqlStmt, FieldsMetaData fieldsMetaData)
			throws ExprException {
		filter_ = new BoolExpr((fieldsMetaData == null) ?
			EventService.getDefaultFieldsMetaData() :
			fieldsMetaData, sqlStmt);
		serializedEventHeader_ = null;
	}

	public final void setFilter(BoolExpr filter) {
		filter_ = filter;
		serializedEventHeader_ = null;
	}

	public final void loadProperties(String properties) {
		if (properties_ == null) {
			properties_ = new BoolExprEvaluatableProperties();
		}
		properties_.loadFromString(properties);
		serializedEventHeader_ = null;
	}

	/**
	 * The timestamp is not written into the header, so unlike the other setters this leaves the
	 * cached header alone.
	 */
	public final void setTimeStamp(long timeStamp) {
		timeStamp_ = timeStamp;
	}

	/**
	 * Copies properties and filter so the clone can be changed independently; if the filter cannot
	 * be cloned, the clone has no filter, which evaluateFilter treats as accept-all.
	 */
	@Override
	public Object clone() {
		ESAdvancedEvent clone;

		clone = (ESAdvancedEvent) super.clone();
		if (null != this.properties_) {
			clone.properties_ = (BoolExprEvaluatableProperties) properties_
					.clone();
		}
		if (null != this.filter_) {
			try {
				clone.filter_ = (BoolExpr) filter_.clone();
			} catch (CloneNotSupportedException ex) {
				clone.filter_ = null;
			}
		}

		return clone;
	}

	@Override
	protected void writeHeaderExternal(IESEventWriteExternalContext eventContext) throws IOException {
		ByteArrayOutputStream byteOutStream;
		OutputStream outStream;
		ObjectOutputStream objectOutStream;
		String filter, props;
		byte[] serializedEventHeader;
		
		// Class name is emitted when we don't have a defined id.
		
		if (null == serializedEventHeader_ || !eventContext.useCachedSerializedEventHeader()) {
			// Reached when there is no cached header or the context does not use caching;
			// resetting the shared buffer makes it hold only this header.
			byteOutStream = eventContext.getByteOutStream();
			objectOutStream = eventContext.getObjectOutStream();
			
			byteOutStream.reset();
			
			objectOutStream.writeInt(getImplId());
			if (0 > getImplId()) {
				UtilityFunctions.writeString(objectOutStream, this.getClass().getName());  
			}
			
			objectOutStream.writeInt(getOriginatingEventBrokerId());
			eventContext.writeIdsOfVisitedEventBrokers(this);
			objectOutStream.writeInt(getTopic().getTopicId());
			// A missing reply topic is encoded as ESDefs.INVALID_TOPIC_ID, which
			// readHeaderExternal maps back to null.
			objectOutStream.writeInt((null == getReplyToTopic()) ? ESDefs.INVALID_TOPIC_ID : getReplyToTopic().getTopicId());
			objectOutStream.flush();
			objectOutStream.writeInt(getOriginatingPublisherId());
	
			filter = (getFilter() == null) ? null : getFilter().toSQLString();
			UtilityFunctions.writeString(objectOutStream, filter);
			
			props = (getProperties() == null) ? null : getProperties().toStringValue();
			UtilityFunctions.writeString(objectOutStream, props);
			objectOutStream.flush();
			// Kept only when the context caches headers, so later writes skip serialization until
			// a setter clears it.
			if (eventContext.useCachedSerializedEventHeader()) {
				serializedEventHeader_ = byteOutStream.toByteArray();
			}
			objectOutStream.reset();  // release references
			objectOutStream.flush();  // release references - there may still be refs in the byte stream at this point but byteout.reset() scrubs them out
		}
		
		outStream = eventContext.getOutStream();
		if (null != outStream) {
			// Both branches prefix the bytes with their size; the cached path may reuse bytes
			// built by an earlier call.
			if (eventContext.useCachedSerializedEventHeader()) {
				writeDataSize(outStream, serializedEventHeader_);
				outStream.write(serializedEventHeader_);
			}
			else {
				serializedEventHeader = eventContext.getByteOutStream().toByteArray();
				writeDataSize(outStream, serializedEventHeader);
				outStream.write(serializedEventHeader);
			}
		}
	}
	
	@Override
	protected void readHeaderExternal(IESEventReadExternalContext eventContext) throws IOException, ClassNotFoundException {
		CopyBufferedInputStream bufferInStream;
		String filter;
		String props;
		ObjectInput objectIn;
		int originatingBrokerId;
		int sizeOfVisitedEventBrokerIdList;
		int replyToTopicId;
		int[] idsOfVisitedEventBrokers;
		StringBuilder reusableBuilder;

		bufferInStream = eventContext.getBufferInStream();
		objectIn = eventContext.getObjectIn();
		reusableBuilder = eventContext.getReusableBuffer();
		
		// Reads follow the order in which writeHeaderExternal writes the fields from the
		// originating broker id onward.
		originatingBrokerId = eventContext.readOriginatingBrokerId();
		
		sizeOfVisitedEventBrokerIdList = objectIn.readInt();
		// A count of zero or less leaves the event with no visited-broker list.
		if (0 < sizeOfVisitedEventBrokerIdList) {
			idsOfVisitedEventBrokers = readReversedIntArray(objectIn, sizeOfVisitedEventBrokerIdList);
		}
		else {
			idsOfVisitedEventBrokers = null;
		}
		
		ESEventUtilities.setEventOwnership(this, eventContext.getOwner(), originatingBrokerId);
		ESEventUtilities.setIdsOfVisitedEventBrokers(this, idsOfVisitedEventBrokers);
		
		topic_ = eventContext.getTopicForTopicId(objectIn.readInt());
		replyToTopicId = objectIn.readInt();
		replyToTopic_ = (ESDefs.INVALID_TOPIC_ID == replyToTopicId) ? null : eventContext.getTopicForTopicId(replyToTopicId);
		setOriginatingPublisherId(objectIn.readInt());
		
		
		filter = UtilityFunctions.readString(objectIn, reusableBuilder);
		if (null != filter) {
			try {
				// Parsed with the default field metadata; a bad filter is logged as a warning and
				// does not fail the read.
				setFilter(filter);
			}
			catch (ExprException ex) {
				EventService.getLogFacility().warning().write(ex);
			}
		}
		
		props = UtilityFunctions.readString(objectIn, reusableBuilder);
		if (null != props) {
			loadProperties(props);
		}
		
		// Keep the raw header bytes that were just read.
		if (null != bufferInStream) {
			// Stored after setFilter and loadProperties because those calls clear
			// serializedEventHeader_, which would otherwise drop these bytes.
			setSerializedEventHeader(bufferInStream.getCopyBuffer());
		}
	}
	
	
	// Reads count ints and stores them so that the first int read ends up last.
	// The array grows with the data actually read instead of being sized up front.
	private static int[] readReversedIntArray(ObjectInput objectIn, int count) throws IOException {
		// For count 3000 the array grows 1024, 2048, 3000; reading a, b, c yields [c, b, a].
		int[] values = new int[Math.min(count, 1024)];
		int read = 0;
		while (read < count) {
			if (read == values.length) {
				values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
			}
			values[read++] = objectIn.readInt();
		}
		// Two-pointer swap from both ends; with an odd count the middle element stays put.
		for (int i = 0, j = count - 1; i < j; i++, j--) {
			int tmp = values[i];
			values[i] = values[j];
			values[j] = tmp;
		}
		return values;
	}
	
	/**
	 * Null until a property is set or loaded, or a constructor gets a positive count, so
	 * getProperties can return null.
	 */
	protected BoolExprEvaluatableProperties properties_;
	private long timeStamp_;
	/**
	 * Null means evaluateFilter accepts every event and the header carries a null filter string.
	 */
	private BoolExpr filter_;
} // ESAdvancedEvent
