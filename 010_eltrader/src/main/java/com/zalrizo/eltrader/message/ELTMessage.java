package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTValidationMode;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.message.fieldgroup.IELTFieldGroupContent;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedMessageMetaData;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedProtocolVersion;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedProtocolVersionRegistry;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.BadInputStreamException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.diagnostics.MemoryMonitor;
import com.zalrizo.util.expr.IExprEvaluatable;
import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringWriter;
import java.io.Writer;

/**
 * abstract base class for messages
 */
public abstract class ELTMessage implements Cloneable, IExprEvaluatable, IExternalizable {
	
	/**
	 * Cached ID of the indexed message metadata. It is refreshed by giveFields, setRep and
	 * switchToCompatibleMetadata,
	 * and stays 0 until one of them sees a non-null field group.
	 */
	public int msgMetaDataId_;
	
    ELTMessageRep rep_;
    
    private long outOfProcessExitTimestamp_;
    private long sendMessageEntryTimestamp_;
    private long sendingQueuePutTimestamp_;
    private long startParsingTimestamp_;
    
    /**
     * Default constructor
     */
    public ELTMessage(){
        // Registration here is paired with unregistration in finalize; both are guarded by the
        // same condition.
        if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
            GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
        }
        
        // default value for outOfProcessExitTimestamp_ is zero
        outOfProcessExitTimestamp_ = 0;
        
        sendMessageEntryTimestamp_ = 0;
        sendingQueuePutTimestamp_ = 0;
        startParsingTimestamp_ = 0;
        rep_ = null;
    }

    /**
     * Sets timestamp which indicates when message's getting to or coming off
     * a special queue associated with an out-of-process worker.
     * <br>
     * @param ts is a timestamp
     */
    public void setOutOfProcessExitTimestamp(long ts) {
    	outOfProcessExitTimestamp_ = ts;
    }

    /**
     * Gets timestamp which indicates when message's getting to or coming off
     * a special queue associated with an out-of-process worker.
     */
    public long getOutOfProcessExitTimestamp() {
    	return outOfProcessExitTimestamp_;
    }

    public void setSendMessageEntryTimestamp(long ts) {
    	sendMessageEntryTimestamp_ = ts;
    }

    public long getSendMessageEntryTimestamp() {
    	return sendMessageEntryTimestamp_;
    }
    
    public void setSendingQueuePutTimestamp(long ts) {
    	sendingQueuePutTimestamp_ = ts;
    }

    public long getSendingQueuePutTimestamp() {
    	return sendingQueuePutTimestamp_;
    }    
    
    public void setStartParsingTimestamp(long ts) {
    	startParsingTimestamp_ = ts;
    }
    
    public long getStartParsingTimestamp() {
    	return startParsingTimestamp_;
    }

    protected void finalize() throws Throwable {
        // Mirrors the registration in the constructor, so monitored objects are released when
        // collected.
        if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
            GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().unregisterObject(this);
        }
        super.finalize();
    }
    
    /**
     * message cloning
     * @return pointer to the clone, or null if cloning failed
     */
    public Object clone() {
        // The copy is built without a field group and filled by copyTo below. Only
        // sendMessageEntryTimestamp_ is carried over; the other timestamps start at zero in the
        // clone.
        ELTMessage m = ELTMessageFactory.createMessageWithoutFieldGroup(msgType(), protocolVersion());
        if (m != null) m.sendMessageEntryTimestamp_ = sendMessageEntryTimestamp_;
        // A failed copy yields null rather than a half-filled clone. If either rep is null, the
        // new message is returned without copying fields.
        if (m != null && rep_ != null && m.rep_ != null && !rep_.copyTo(m.rep_)) m = null;
        // the copied field group's metadata id, as setRep takes it from a rep that has its fields
        if (m != null) m.msgMetaDataId_ = msgMetaDataId_;
        return m;
    }
    
    /**
     * Moves the given field groups inside the message.
     * This moves the given parameter inside the message - caller 
     * should not continue using it.
     * @param fields to be owned
     */
    public final void giveFields(ELTFieldGroup fields) {
        giveFields(fields, true);
    }

    /**
     * Moves the given field groups inside the message.
     * This moves the given parameter inside the message - caller 
     * should not continue using it.
     * @param fields to be owned
     * @param setDefaultValues flag indicates whether to trigger
     *        default values
     */
    public final void giveFields(ELTFieldGroup fields, boolean setDefaultValues) {
        // rep_ must already be set; the message takes ownership of the passed group.
        rep_.giveFields(fields, setDefaultValues);
       
        ELTFieldGroup fg = rep_.fields();
        if (fg != null) {
          // Assumes the field group uses indexed content with indexed metadata; any other content
          // fails the cast.
          msgMetaDataId_ = ((ELTIndexedMessageMetaData) ((ELTFieldGroupContentIndexed)fg.getInternalContent()).getMetadata()).ID;
        }
    }

    /**
     * Sets fields of the messages according to the message string
     * @param fieldsString Message string
     */
    public final void setFields(String fieldsString) throws BadInputStreamException, IOException {
        rep_.fields().setFields(fieldsString);
    }

    /**
     * Sets the value of a field in the message
     * @param tag Tag of the field
     * @param value the value
     */
    public void setFieldValue(int tag, Value value) throws ELTIllegalFieldException {
        // The value object returned by the rep is changed in place; the overloads below differ
        // only in the value type.
        getFieldValue(tag).setValue(value);
    }
    
    public void setFieldValue(int tag, String value) throws ELTIllegalFieldException {
        getFieldValue(tag).setValue(value);
    }
    
    public void setFieldValue(int tag, int value) throws ELTIllegalFieldException {
        getFieldValue(tag).setValue(value);
    }
    
    public void setFieldValue(int tag, long value) throws ELTIllegalFieldException {
        getFieldValue(tag).setValue(value);
    }
    
    public void setFieldValue(int tag, double value) throws ELTIllegalFieldException {
        getFieldValue(tag).setValue(value);
    }

    public void setFieldValue(int tag, boolean value) throws ELTIllegalFieldException {
        getFieldValue(tag).setValue(value);
    }

    public void setFieldValue(int tag, char value) throws ELTIllegalFieldException {
        getFieldValue(tag).setValue(value);
    }
    
    public void setRawDataFieldValue(int tag, String value) {
        getFields().setRawDataFieldValue(tag, value);
    }

    /**
     * Sets SendingTime(52) in the message
     */
    public void setSendingTime(long timestamp) {
        rep_.setSendingTime(timestamp);
    }

    /**
     * Sets SendingTime(52) in the message to the current time
     */
    public void populateSendingTime() {
        setSendingTime(System.currentTimeMillis());
    }

    /**
     * Sets SenderCompID(49) and SenderSubID(50) in the message
     */
    public void setSenderCompany(String compID, String subID) {
        rep_.setSenderCompany(compID, subID);
    }

    /**
     * Sets TargetCompID(56) and TargetSubID(57) in the message
     */
    public void setTargetCompany(String compID, String subID) {
        rep_.setTargetCompany(compID, subID);
    }

    /**
     * Sets the signature (89) of the message
     */
    public void setSignature(String signature) {
        rep_.setSignature(signature);
    }

    /**
     * Clears the check sum field CheckSum(10)
     */
    public void emptyOutCheckSum() {
      // CheckSum(10) is set to an empty string rather than removed from the message.
      setFieldValue(10, "");
    }
    
    /**
     * returns true if the message field groups are equal
     */
    public boolean equals(Object message)
    {
        // Only the field groups are compared; timestamps and the versions held by rep_ do not take
        // part.
        return (message instanceof ELTMessage &&
                this.getFields().equals(((ELTMessage) message).getFields()));
    }
    
    /**
     * Checks wheter the message is equal to a new message with the same message type
     * and protocol version.
     * @return True if the message is equals to a new message with the same message type
     * and protocol version, false otherwise
     */
    
    public boolean isNewMessage(){
        // Compares against a freshly created message with default values. If the factory returns
        // null, this is false.
        return this.equals(ELTMessageFactory.createMessage(this.msgType(), this.protocolVersion()));
    }

    /**
     * Sets protocol version for this message, including BeginString(8).
     * <br>
     * @param protocolVersion the protocol version to use
     */
    public void setAppProtocolVersion(String protocolVersion) {
        // Both the BeginString(8) field and the rep's version are set so the two stay in step.
        setFieldValue(8, protocolVersion);
        rep_.setProtocolVersion(protocolVersion);
    }

    /**
     * Sets wire protocol version for this message.
     * Wire protocol version is not an official field of the message.
     * It is a field which can be checked for example in order to define different "wire" behavior:
     * different headers, trailers e.t.c. 
     * @param wireProtocolVersion the wire protocol version to use
     */
    public void setWireProtocolVersion(String wireProtocolVersion) {
        rep_.setWireProtocolVersion(wireProtocolVersion);
    }

    /**
     * Gets the value of a field by its tag in the message.
     * @param tag the tag of the field
     * @return the value of that field. This function returns a field value regardless
     *         of whether if it is a header field, trailer field or in the body
     *         of the message.
     */
    public ELTValue getFieldValue(int tag) {
        return rep_.getFieldValue(tag);
    }

    public ELTValue getFieldValue(Integer tag) {
        return rep_.getFieldValue(tag);
    }
    
    public ELTValue getFieldValueIfSet(int tag) {
        return rep_.getFieldValueIfSet(tag);
    }

    /**
     * Same as {@link #getFieldValueIfSet(int)}: the value, or null if the field is not set.
     */
    public ELTValue getFieldValueIfPresent(int tag) {
        return getFieldValueIfSet(tag);
    }

    /**
     * Same as {@link #isFieldSet(int)}.
     */
    public final boolean isFieldPresent(int tag) {
        return isFieldSet(tag);
    }

    /**
     * Do not use me!
     */
    public final Object getValue(Object id) {
      // Field lookup for expression evaluation: only Integer ids are treated as tags, and anything
      // else gives null.
      return id instanceof Integer ? getFieldValue((Integer) id) : null;
    }

    /**
     * Checks whether a field identified by its tag is set.
     * @param tag the tag of the field
     * @return true if the field is set in the message
     */
    public final boolean isFieldSet(int tag) {
        return rep_.isFieldSet(tag);
    }
    
    /**
     * @return message's field group
     */
    public final ELTFieldGroup getFields() {
        return rep_.fields();
    }

    // Header //////////////////////////////////////////////////////////////////
    /**
     * @return ConnectionName(16576): name of the connection
     */
    public String connectionName(){
            return getFieldValue(16576).stringValue();
    }        
	/**
	 * @return MsgType(35): message type as String
	 */
	public String msgType(){
	    return getFieldValue(35).stringValue();
	}
	/**
	 * @return ConnectionMsgId(16580): Connection-wide message ID
	 */
	public int connectionMsgId(){
	    return getFieldValue(16580).intValue();
	}

	/**
	 * @return MsgId(16579): Process/Component-wide message ID
	 */
	public int msgId(){
	    return getFieldValue(16579).intValue();
	}
	/**
	 * @return GlobalMsgId(16581): Globally unique message ID
	 */
	public String globalMsgId(){
	    return getFieldValue(16581).stringValue();
	}

    /**
     * @return true if the message is an administrative message for the
     * protocol (like Logon,Logout,Heartbeat)
     */
    public abstract boolean isAdminType(); // todo: isProtocolAdminMsg

    /**
     * Checks with the subclassed message if the message has valid
     * data and is ready to be sent off.
     * <br>
     * @return true if the data contained in the message is valid
     */
    public boolean isValid() {
        return isValid(ELTValidationMode.ON);
    }

    /**
     * Checks with the subclassed message if the message has valid
     * data and is ready to be sent off.
     * <br>
     * @param mode is an The method of how to check for valid data
     * @return true if the data contained in the message is valid
     */
    public boolean isValid(ELTValidationMode mode) {
        return isValid(null, mode);
    }

    /**
     * Checks with the subclassed message if the message has valid
     * data and is ready to be sent off.
     * <br>
     * @param errors is an optional parameter which, if passed, will be set
     *   to the set of errors encountered in this validation procedure
     */
    public boolean isValid(ObjectHolder errors) {
        return isValid(errors, ELTValidationMode.ON);
    }

    /**
     * Checks with the subclassed message if the message has valid
     * data and is ready to be sent off.
     * <br>
     * @param errors is an optional parameter which, if passed, it will be set
     *   to the set of errors encountered in this validation procedure
     * @param mode specifies if the validation procedure
     *   is just simple checks (fast) or more thorough checks (slow)
     * @return true if the data contained in the message is valid.
     */
    public boolean isValid(ObjectHolder errors, ELTValidationMode mode) {
        boolean retVal = true;
        // Overwritten by the check result before use; it reaches the errors holder only when
        // validation fails.
        String messagesErrors = "";

        // FIXML messages skip the check entirely and count as valid, so their InvalidReason(16584)
        // is removed below.
        if (!ELTUtilityFunctions.isMessageInFIXMLFormat(this)) {
            messagesErrors = checkIfWholeMessageIsValid(mode);
            if (messagesErrors != null) retVal = false;
        }

        // InvalidReason(16584)
        if (!retVal) {
            if (errors != null) {
                errors.setObject(messagesErrors);
            }
            setFieldValue(16584, messagesErrors);
        } else {
            getFields().removeField(16584);
        }

        return retVal;
    }


    /**
     * Checks with the subclassed message if an entire message has valid
     * data and is ready to be sent out.
     * @return A message detailing what is incorrect about the message.
     *   If the message is valid, the return will be null
     */
    public String checkIfWholeMessageIsValid() {
        return (checkIfWholeMessageIsValid(ELTValidationMode.ON));
    }

    /**
     * Checks with the subclassed message if an entire message has valid
     * data and is ready to be sent out.
     * @param mode specifies if the validation procedure
     *   is just simple checks (fast) or more thorough checks (slow)
     * @return A message detailing what is incorrect about the message.
     *   If the message is valid, the return will be null
     */
    public String checkIfWholeMessageIsValid(ELTValidationMode mode) {
        // false makes the rep check header and trailer as well as the body.
        boolean checkBodyOnly= false;
        return rep_.performValidityCheck(checkBodyOnly, mode);
    }

    
    /**
     * Checks with the subclassed message if the message's field group contents 
     * have valid data so it can be referenced purely by metadata indexes.
     * <br>
     * @return an error message detailing what is not valid about the message's content, 
     * <br>
     * null if all tags and values of the message are valid 
     * and the message can be referenced by index.
     */
    public String checkIfMessageBodyIsValid() {
        return (checkIfMessageBodyIsValid(ELTValidationMode.ON));
    }

    /**
     * Checks with the subclassed message if the message's field group contents 
     * have valid data so it can be referenced purely by metadata indexes.
     * <br>
     * @param mode specifies if the validation procedure
     *   is just simple checks (fast) or more thorough checks (slow)
     * @return an error message detailing what is not valid about the message's content, 
     * <br>
     * null if all tags and values of the message are valid 
     * and the message can be referenced by index.
     */
    public String checkIfMessageBodyIsValid(ELTValidationMode mode) {
        // true limits the rep's check to the message body.
        boolean checkBodyOnly= true;
        return rep_.performValidityCheck(checkBodyOnly, mode);
    }
    
    // TODO: rename all is* methods to have* 
    /**
     * @return true if the PossibleDup (43) field is YES, false if the field is not set.
     */
    public boolean isPossibleDup() {
        ELTValue value = getFieldValueIfSet(43);
        // Uses getFieldValueIfSet so a missing field reads as false. Any value other than ELT.YES
        // is also false.
        return (null == value) ? false: (ELT.YES == value.charValue());
    }

    /**
     * @return true if the OutOfSequence (16585) field is YES, false if the field is not set.
     */
    public boolean isOutOfSequence() {
        ELTValue value = getFieldValueIfSet(16585);
        return (null == value) ? false: (ELT.YES == value.charValue());
    }    

    /**
     * @return true if the PossibleResend (97) field is non empty, false if the field is not set.
     */
    public boolean isPossibleResend() {
        ELTValue value = getFieldValueIfSet(97);
        // An empty value counts as not a resend, the same as an unset field.
        return (null == value) ? false: value.stringValue().length() > 0;
    }

    /**
     * @return true if the connection msgID is in the designated range for
     * an outgoing resent message
     */
    public boolean isResent(){
        // connectionMsgId() is an int, so the upper bound always holds and only the lower bound
        // decides.
        return ( (connectionMsgId() >= ELTEngineDefs.INITIAL_RESENT_MESSAGE_ID)
                 && connectionMsgId() <= Integer.MAX_VALUE);
    }

    /** 
     * @return MsgSeqNum(34): message sequence number assigned by the sending company
     */
    public int msgSeqNum(){
        return getFieldValue(34).integerValue();
    }
    /**
     * @return SenderCompID(49)
     */
    public String senderCompID(){
        return getFieldValue(49).stringValue();
    }
    /**
     * @return SenderSubID(50)
     */
    public String senderSubID(){
        return getFieldValue(50).stringValue();
    }
    /**
     * @return SendingDate(51)
     */
    public String sendingDate(){
        return getFieldValue(51).stringValue();
    }
    /**
     * @return SendingTime(52)
     */
    public String sendingTime(){
        return getFieldValue(52).stringValue();
    }

    public long sendingTimeT(){
        // Same SendingTime(52) field as sendingTime(), read as a time value instead of text.
        return getFieldValue(52).timeValue();
    }

    /**
     * @return TargetCompID(56)
     */
    public String targetCompID(){
        return getFieldValue(56).stringValue();
    }
    /**
     * @return TargetSubID(57)
     */
    public String targetSubID(){
        return getFieldValue(57).stringValue();
    }
    /**
     * @return Signature(89): digital signature
     */
    public String signature(){
        return getFieldValue(89).stringValue();
    }
    /**
     * This sender id is used to identify messages (for example market data 
     * messages) for purposes of routing.
     * Implementation is in the protocol terms.
     * @return sender id from the message based on the protocol
     */
    public final String getSenderId(){
      // The result depends on the protocol currently active in ELTSystem, not on this message's
      // version.
      return ELTSystem.protocol().userFunctions().getSenderId(this);
    }

    /**
     * returns the protocol version used with this message
     */
    public final String protocolVersion(){
      return rep_.protocolVersion(); 
    }

    /**
     * returns the wire protocol version used with this message
     */
    public final String wireProtocolVersion(){
      return rep_.wireProtocolVersion(); 
    }

    /**
     * Checks whether a field belongs to the given repeating group.
     * @param groupTag the tag value of the group
     * @param fieldTag the tag of the field
     * @return true if the field is part of the group
     */
    public boolean isFieldInGroup(int groupTag, int fieldTag) {
      return rep_.isFieldInGroup(groupTag, fieldTag);
    }
    public int getFirstFieldInGroup(int groupTag) {
      return rep_.getFirstFieldInGroup(groupTag);
    }

    /**
     * Gets a group corresponding to number of repeating
     * entries, and returns the last tag in that group.
     * @param groupTag the tag value of the group
     * @return the last tag of a group associated
     * with the groupTag.
     */
    public int getLastFieldInGroup(int groupTag) {
      return rep_.getLastFieldInGroup(groupTag);
    }

    public boolean isNumOfGroupsField(int fieldName) {
      return rep_.isNumOfGroupsField(fieldName);
    }

    public int getGroupSize(int groupTag) {
      return rep_.getGroupSize(groupTag);
    }

    public int getIndexOfFirstFieldInGroup(int groupTag) {
      return rep_.getIndexOfFirstFieldInGroup(groupTag);
    }

    public void dump(Writer os) throws IOException {
        rep_.dump(os);
    }
    /**
     * An IOException from dump is swallowed, and whatever was written before it is returned,
     * possibly an empty string.
     */
    public String toString(){
        StringWriter oss = new StringWriter();
        try {                    
            dump(oss);
        }
        catch ( IOException ignored) {
            // we just won't print the message then
        }
        return oss.toString();
    }
    public String stringValue() throws IOException {
      return rep_.fields().stringValue();
    }
    public String stringValueUnordered() throws IOException {
      return rep_.fields().stringValueUnordered();
    }

  /**
   * Links the rep back to this message and refreshes msgMetaDataId_. A null rep clears rep_ but
   * leaves msgMetaDataId_ unchanged.
   */
  protected void setRep(ELTMessageRep rep) {

      this.rep_ = rep;
      if (rep_ != null) {
        rep_.setOwner(this);

        ELTFieldGroup fg = rep.fields();
        if (fg != null) {
          // Same indexed-content cast as in giveFields.
          msgMetaDataId_ = ((ELTIndexedMessageMetaData) ((ELTFieldGroupContentIndexed)fg.getInternalContent()).getMetadata()).ID;
        } 
    }
  }
  
  public ELTMessageMetaData getMetaData() {
      return rep_.metaData();
  }
        
    /** Returns a message generated from a message string.
    *
    * @param messageString containing the message.
    * The 'BeginString' field should be set that corresponds to one of
    * the valid protocols of the type.
    * @return ELTMessage containing the message or null if the message is
    * invalid.
    */
    public final static ELTMessage valueOf(String messageString) {
        // Delegates with no explicit version and defaults enabled; the version comes from the
        // string.
        return valueOf(messageString, null, false);
    }

    public final static ELTMessage valueOf(String messageString, boolean setDefaultValues) {
        // The version found in the string is used unless a version is passed.
        return valueOf(messageString, null, false, setDefaultValues);
    }

    /** Returns a message generated from a message string.<br>
    * The protocol version passed as a parameter has preference over
    * the protocol in the string.
    *
    * @param messageString containing the message.
    * The 'BeginString' field should be set that corresponds to one of
    * the valid protocols of the type.
    * @param protocolVersion the protocol version to be used with the message
    * @return ELTMessage containing the message or null if the message is
    * invalid.
    */
    public final static ELTMessage valueOf(String messageString,
            String protocolVersion) {
        return valueOf(messageString, protocolVersion, false);
    }


    public static ELTMessage valueOf(String messageString, 
                                             String protocolVersion, 
                                             boolean protocolVersionInMessageHasPreference) {
        return valueOf(messageString, protocolVersion, protocolVersionInMessageHasPreference, true);
    }


    public static ELTMessage valueOf(String messageString, 
                                             String protocolVersion, 
                                             boolean protocolVersionInMessageHasPreference,
                                             boolean setDefaultValues) {
        ELTMessageTypeInfo msgTypeInfo = ELTSystem.protocol().determineMessageType(messageString);
        // && binds tighter than ||, so the passed version replaces the parsed one when the string
        // carries no version, or when the caller's version wins and is non-null. Example: string
        // has version A and the parameter is B. With preference false the result is B, with
        // preference true it is A, and with a null parameter it is A. When the string has no
        // version, the parameter is used even if it is null.
        if (null == msgTypeInfo.protocolVersion || !protocolVersionInMessageHasPreference && null != protocolVersion) {
            msgTypeInfo.protocolVersion = protocolVersion;
        }
                                                             
        ELTMessage m;
        if (setDefaultValues) {
            m = ELTMessageFactory.createMessage(msgTypeInfo.msgType, msgTypeInfo.protocolVersion);
        } else {
            m = ELTMessageFactory.createMessageWithoutDefaultValues(msgTypeInfo.msgType, msgTypeInfo.protocolVersion);
        }
        if(null != m){
            try {
                // Parse failures are logged and turned into null; a null from the factory is
                // returned as is.
                m.setFields(messageString);
            } catch (Exception e){
                ELTSystem.getLogFacility().error().write(0, e);
                // Any exception while parsing, not only BadInputStreamException, is logged and
                // turned into null.
                return null;
            }
        }
        return m;
    }

	/** Returns a message generated from a message field group.
	* If the protocol in the field group is not defined,
	* the default protocol for the message type is used.
	*
	* @param fields containing the message data.
	* @return ELTMessage containing the message or null if the message is
	* invalid.
	*/
	public final static ELTMessage valueOf(ELTFieldGroup fields) {
		// Default values are applied; the field group's own version is used when it is non-empty.
		return valueOf(fields, null, false, true);
	}
	
	public final static ELTMessage valueOf(ELTFieldGroup fields, boolean setDefaultValues) {
		return valueOf(fields, null, false, setDefaultValues);
	}
	
	/** Returns a message generated from a message field group.<br>
	* Same behavior as the previous method, but the default protocol can
	* be passed as a parameter.
	*
	* @param fields containing the message data.
	* @param protocolVersion the protocol version to be used with message fields
	* @return ELTMessage containing the message or null if the message is
	* invalid.
	*/
	public final static ELTMessage valueOf(ELTFieldGroup fields, String protocolVersion) {
		return valueOf(fields, protocolVersion, false, true );
	}

	/** Returns a message generated from a message field group.<br>
	* @param fields containing the message data.
	* @param protocolVersion the protocol version to be used with message fields
	* 		if there is not any other version defined in the field group
	* @param protocolVersionInMessageHasPreference if true, version in the field group 
	* 		will have preference over the version passed as a parameter
	* @return ELTMessage containing the message or null if the message is invalid.
	*/
	public static ELTMessage valueOf(ELTFieldGroup fields, String protocolVersion, boolean protocolVersionInMessageHasPreference) {
		return valueOf(fields, protocolVersion, protocolVersionInMessageHasPreference, true);
	}

	/** Returns a message generated from a message field group.<br>
	* @param fields containing the message data.
	* @param protocolVersion the protocol version to be used with message fields
	* 		if there is not any other version defined in the field group
	* @param protocolVersionInMessageHasPreference if true, version in the field group 
	* 		will have preference over the version passed as a parameter
	* @return ELTMessage containing the message or null if the message is invalid.
	*/
	public static ELTMessage valueOf(ELTFieldGroup fields, String protocolVersion, boolean protocolVersionInMessageHasPreference, boolean setDefaultValues) {
	
		// The version inside the field group is consulted only when it has preference or no
		// version was passed. An empty version in the field group leaves protocolVersion as
		// passed, possibly null.
		if( protocolVersionInMessageHasPreference || protocolVersion == null ) {
			// check if there is any protocol version defined within the message 
			String presetProtocolVersion = fields.getProtocolVersion();
			if (presetProtocolVersion.length() != 0) protocolVersion = presetProtocolVersion;
		}

		// MsgType(35)
		ELTMessage m = ELTMessageFactory.createMessageWithoutFieldGroup(fields.getFieldValue(35).stringValue(), protocolVersion);
		if( null == m ) return null;
		// fields now belong to the message and must not be reused by the caller.
		m.giveFields(fields, setDefaultValues);
		return m;      
	}

	/**
	 * Stream layout is msgType, protocol version name, indexed content, then
	 * outOfProcessExitTimestamp_. readExternal reads in exactly this order, so both must change
	 * together. The other three timestamps are not written and come back as zero.
	 */
	public void writeExternal(ObjectOutput oos) throws IOException {

	    // Requires indexed content; any other content type fails the cast.
	    ELTFieldGroupContentIndexed indexedContent = (ELTFieldGroupContentIndexed) rep_.fields().getInternalContent();
	    
	    ELTAsciiUtilityFunctions.writeStringAsAscii(oos, msgType());
	    // The version written is taken from the content's metadata, not from
	    // rep_.protocolVersion(). This is the name readExternal passes to the factory.
	    ELTAsciiUtilityFunctions.writeStringAsAscii(oos, indexedContent.getMetadata().getProtocolVersionMetadata().getVersionName());    	
	    
	    indexedContent.writeExternal(oos);
	    
	    oos.writeLong(outOfProcessExitTimestamp_);
	}

	public void readExternal(ObjectInput ois) throws IOException, ClassNotFoundException {
		readExternal(ois, new StringBuilder());
	}
	
	/**
	 * reusableBuffer is handed to every string and content read, so callers can reuse one buffer
	 * across many messages.
	 */
	public void readExternal(ObjectInput ois, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {

      String msgType = ELTAsciiUtilityFunctions.readStringAsAscii(ois, reusableBuffer);
	    String protocolVersion = ELTAsciiUtilityFunctions.readStringAsAscii(ois, reusableBuffer);
		
    	// The rep is built without default values, so none are set before the stream content is
    	// read into it.
    	ELTMessageRep rep = ELTMessageFactory.createMessageRepWithoutDefaultValues(msgType, protocolVersion);

    	((ELTFieldGroupContentIndexed) rep.fields().getInternalContent()).readExternal(ois, reusableBuffer);

	    outOfProcessExitTimestamp_ = ois.readLong();
	    
    	// setRep comes last so the owner link and msgMetaDataId_ are taken from the fully
    	// populated rep. Any previous rep_ of this message is replaced.
    	setRep(rep);
	}

	final public int getMessageMetaDataId() {
		return msgMetaDataId_;
	}
	
	/**
	 * Updates both the protocol and wire version names from the registry entry. Only indexed
	 * content has its metadata switched; other content keeps its current metadata.
	 */
	public final void switchToCompatibleMetadata(String newProtocolVersion) {

	    ELTIndexedProtocolVersion newProtocol = ELTIndexedProtocolVersionRegistry.getInstance().getProtocolVersion(newProtocolVersion);
	    rep_.setProtocolVersion(newProtocol.getVersionName());
	    rep_.setWireProtocolVersion(newProtocol.getWireVersionName());

	    IELTFieldGroupContent content = rep_.fields_.getInternalContent();
	    if (content instanceof ELTFieldGroupContentIndexed) {
	    	
	    	ELTFieldGroupContentIndexed indexedContent = (ELTFieldGroupContentIndexed) content;
		    indexedContent.switchToCompatibleMetadata(newProtocol);
		    msgMetaDataId_ = ((ELTIndexedMessageMetaData) indexedContent.getMetadata()).ID;
	    }
	}
}
