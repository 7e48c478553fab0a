/*
 * Parses FIX tag=value text, read from a string or from an IELTIndexedFixParserInputStream, into
 * indexed field groups and whole ELTMessage objects. Every read step appends bytes to the stream's
 * history buffer, and each helper returns the history offset where its token starts, so later
 * steps slice values out of that shared buffer. A full message parse skips leading garbage up to
 * the BeginString, checks that the header runs in the order 8, 9, 35, picks protocol and message
 * metadata, then hands the body to parseFields. parseFields sends length-prefixed data fields to
 * parseRawDataField and repeating groups to the recursive parseSubgroup. It stops after filling
 * the checksum field, tag 10.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.eltrader.message.ELTIllegalFieldDataException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.mutabletypes.MutableInteger;
import com.zalrizo.util.value.PackageFriend;
import com.zalrizo.util.value.Value;

import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;

/**
 * This a set of helper static methods used by different parsers for a single message
 * metadata.
 * 
 */
public final class ELTIndexedFixParserUtils {

    /**
     * Fills <tt>group</tt> with the fields parsed from the <tt>source</tt>.
     * 
     * @param source -
     *            the source to be parsed.
     * @param group -
     *            the message field group to be filled with the parsed fields.
     * @throws IOException if there is IO error.
     * @throws ELTIndexedFixParserException if the data in the source was not in FIX
     *             format.
     */
    public static void parse(final String source, final ELTIndexedFieldGroup group)
            throws IOException, ELTIndexedFixParserException
    {
        // parseFields only returns normally after tag 10, so a string without a checksum field
        // ends in an EOFException. It is swallowed here, and whatever fields were filled before
        // the data ran out stay in the group.
        try {
            // The group's metadata_ is cast to ELTIndexedMessageMetaData inside parseFields, so
            // this overload expects a message-level group rather than a subgroup.
            parseFields(new ELTIndexedFixParserInputStreamFromString(source), group,
                    group.metadata_.protocolVersion_, Calendar.getInstance());
        }
        catch (final EOFException err) {
            // the end of the source ends the parsing
        }
    }
    
    /**
     * Parses next message from the <tt>stream</tt>. On the return from this method all
     * data from the beginString field to the checksum field (both inclusively) will be
     * consumed from the <tt>stream</tt>.
     * 
     * @param stream - {@link IELTIndexedFixParserInputStream} to be read the message
     *            from.
     * @param knownProtocolVersion - if defined asserts that all messages in the
     *            <tt>stream</tt> are of that protocol version. If not defined (empty)
     *            every message is treated separately.
     * @param messageFactory - defines how the message type with
     *            <tt>messageTypeTagValue</tt> constructed.
     * @param nanoSecondInMillisecond - the calendar used to parse date and time values.
     * @param beginStringOffset - on the return this parameter will hold the stream
     *            offset between the beginning of the message and beginning of
     *            beginString field in the message.
     * @param maxGarbageBytesAllowed - maximum number of garbage allowed before BeginString field.
     * @param garbageHandler - the handler to be called for any skipped garbage bytes. Could be <tt>null</tt>.
     * @param timed - defines whether message parsing should be timestamped.
     * @return the parsed message.
     * @throws IOException if there is IO error.
     * @throws ELTIndexedFixParserException if the data in the stream was not in FIX
     *             format.
     */
    public static ELTMessage parse(final IELTIndexedFixParserInputStream stream, 
                                   final ELTIndexedProtocolVersion knownProtocolVersion,
                                   final IELTIndexedFieldGroupFactory messageFactory,
                                   final Calendar nanoSecondInMillisecond,
                                   final MutableInteger beginStringOffset,
                                   final int maxGarbageBytesAllowed,
                                   final GarbageHandler garbageHandler,
                                   final boolean timed)
            throws IOException, ELTIndexedFixParserException
    {
        // The number of garbage bytes skipped before the BeginString is reported to the caller
        // through the mutable out-parameter. When this returns, "8=" and all FIX_PROTOCOL_START
        // bytes are already consumed.
        beginStringOffset.setValue(skipGarbageTillBeginString(stream, maxGarbageBytesAllowed, garbageHandler));
        // Only the part of the BeginString value after the protocol start bytes is read here. The
        // protocol start bytes were consumed by skipGarbageTillBeginString.
        final int valueStart = readTillSoh(stream);
        final int valueLength = stream.getHistoryLength();
        // Stepping back FIX_PROTOCOL_START.length bytes puts the protocol start bytes back at the
        // front, so the string holds the whole BeginString value. The end bound stops one byte
        // before the SOH, which is the last byte in history.
        final String beginStringValue = ELTAsciiUtilityFunctions.asciiBytesToString(stream
                .getHistoryBuffer(), valueStart - ELTAsciiUtilityFunctions.FIX_PROTOCOL_START.length, valueLength - 2);
        
        // A non-null knownProtocolVersion skips the registry lookup, and the BeginString text is
        // then not checked against it.
        ELTIndexedProtocolVersion currentVersion = knownProtocolVersion;
        if (null == currentVersion) {
            // let's get version
            currentVersion = ELTIndexedProtocolVersionRegistry
                    .getInstance().getProtocolVersion(beginStringValue);
            if (null == currentVersion) {
                throw new ELTIndexedFixParserException("Unsupported protocol version: '"
                                                       + beginStringValue + "'.");
            }
        }
        // get BodyLength
        int dateTimeTag = parseTag(stream, readTagTillEquals(stream));
        // BodyLength must come right after BeginString. Any other tag at this point fails the
        // message, and nothing is created yet.
        if (9 != dateTimeTag) {
            throw new ELTIndexedFixParserException("Body length field (tag '9') has follow the BeginString field (tag '8). Received: '"
                    + dateTimeTag + "'.");
        }

        // readTillSoh returns the value's start offset, and the history length then marks the
        // position just past the SOH.
        final int bodyLengthValueStart = readTillSoh(stream);
        final int bodyLengthValueLength = stream.getHistoryLength();
        // The body length is parsed and stored in field 9, but nothing below uses it to limit how
        // many bytes are read. The end of the message is found only by reaching tag 10.
        final int bodyLength = ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(stream
                .getHistoryBuffer(), bodyLengthValueStart, bodyLengthValueLength - 2);
        
        // get MessageType
        final int messageTypeTag = parseTag(stream, readTagTillEquals(stream));
        // MsgType must be the third field. Together with the check on tag 9, this fixes the header
        // order as 8, 9, 35.
        if (35 != messageTypeTag) {
            throw new ELTIndexedFixParserException("MessageType field (tag '35') has follow the bodyLength field (tag '9). Received: '"
                    + messageTypeTag + "'.");
        }

        final int messageTypeValueStart = readTillSoh(stream);
        final int messageTypeValueLength = stream.getHistoryLength();
        final String messageTypeTagValue = ELTAsciiUtilityFunctions.asciiBytesToString(
        							stream.getHistoryBuffer(), 
        							messageTypeValueStart, 
        							messageTypeValueLength - 2);
        
        // Message metadata is looked up by the MsgType string within the chosen protocol version.
        // A type this version does not know fails before any message object is made.
        final ELTIndexedMessageMetaData messageMetaData = 
        					currentVersion.getMessageMetadata(messageTypeTagValue);
        if (null == messageMetaData) {
            throw new ELTIndexedFixParserException("Unknown message type: '"
                    + messageTypeTagValue + "' for protocol version '" + currentVersion.getVersionName() + "'.");
        }        
        

        // The factory builds the message from its metadata. From here on, errors are reported
        // together with this partly filled message.
        final ELTMessage message = messageFactory.createMessage(messageMetaData);
        if(timed)
            message.setStartParsingTimestamp(System.nanoTime());
        // The full BeginString text is stored as the wire version even when knownProtocolVersion
        // overrides it for parsing.
        message.setWireProtocolVersion(beginStringValue);
        try {
            // Fields are written straight into the message's internal ELTIndexedFieldGroup, so the
            // message itself holds the parse result.
            final ELTIndexedFieldGroup messageFields = (ELTIndexedFieldGroup) message.getFields().getInternalContent();
            final ELTField field = messageFields.createFieldByTag(8);
            field.setValue(beginStringValue);
            
            // The three header fields were consumed before the field group existed, so they are
            // added by hand here. parseFields then starts at the fourth tag.
            messageFields.createFieldByTag(35)
            			 .setValue(messageTypeTagValue);
            messageFields.createFieldByTag(9)
            			 .setValue(bodyLength);

            // This consumes everything up to and including the checksum field's SOH.
            parseFields(stream, 
            			messageFields, 
            			currentVersion, 
            			nanoSecondInMillisecond);
            
        } catch (final RuntimeException e) {
            // Runtime failures, such as a ClassCastException from the cast above or errors inside
            // field setters, are wrapped with the partial message attached. IOExceptions,
            // EOFException included, pass through without it.
            throw new ELTIndexedFixParserException(e, message);
        } catch (final ELTIndexedFixParserException e) {
            // Nested helpers throw without a message. The first handler that has one attaches it,
            // and one already attached is kept.
            if (e.getReadMessage() == null)
                e.setReadMessage(message);
            throw e;
        }
        return message;
    }
    
    /**
     * Skips garbage till the begin string field in the <tt>stream</tt>.
     * @param stream - the message stream.
     * @param maxGarbageBytesAllowed - maximum number of garbage allowed before BeginString field.
     * @param garbageHandler - the handler to be called for any skipped garbage bytes. Could be <tt>null</tt>.
     * @return number of garbage bytes skipped.
     * @throws IOException if there is any IO error.
     * @throws ELTIndexedFixParserException if too much garbage was read.
     */
	private static int skipGarbageTillBeginString(final IELTIndexedFixParserInputStream stream,
									              final int maxGarbageBytesAllowed,
	                                              final GarbageHandler garbageHandler) 
			throws IOException, ELTIndexedFixParserException
	{
    	// The history length at entry marks where the garbage starts in the history buffer. The
    	// garbage handler and the error text both slice from this offset.
    	final int historyLength = stream.getHistoryLength();
    	int garbageBytes = 0;
    	// The try/finally reports the skipped garbage to the handler on every exit, including the
    	// too-much-garbage exception and an EOFException.
    	try {
    		nextByteLoop:
    		do {
	    		// The stream is scanned one byte at a time for the pattern "8=" followed by every
	    		// byte of FIX_PROTOCOL_START. Example: "xx8=" plus all of those bytes counts 'x'
	    		// and 'x' as garbage and returns 2.
	    		int nextByte = stream.read();
	    		if(-1 == nextByte) {
	                throw new EOFException("There is no more data to complete message construction.");
	            }
	    		// The bytes are compared as bytes, so a read value above 127 is matched by its low
	    		// 8 bits.
	    		if((byte) '8' == (byte)nextByte) {
	    			nextByte = stream.read();
	    			if (-1 == nextByte) {
	    			    throw new EOFException("There is no more data to complete message construction.");
	                }
	    			// After '8', only '=' starts a candidate BeginString. The byte that follows
	    			// must match FIX_PROTOCOL_START exactly, position by position.
	    			if((byte) '=' == (byte)nextByte) {
	    				final byte[] protocolStart = ELTAsciiUtilityFunctions.FIX_PROTOCOL_START;
	    				for(int i = 0; i < protocolStart.length; ++i) {
	    					nextByte = stream.read();
	    					if (-1 == nextByte) {
	                            throw new EOFException("There is no more data to complete message construction.");
	                        }
	    					// On a mismatch at index i, the garbage is '8', '=', the i matched
	    					// bytes and the mismatched byte, so 3 + i bytes. Example: a mismatch
	    					// at index 2 adds 5.
	    					if ((byte) nextByte != protocolStart[i]) {
	    						// "8=" and the bytes of the protocol start read so far are garbage
	    						garbageBytes += 3 + i;
	    						continue nextByteLoop;
	    					}
	    				}
	    				// The return value counts only bytes before the "8=". The BeginString
	    				// bytes themselves are not included.
	    				return garbageBytes;
	    			}
	    			// '8' followed by any byte other than '=' counts both bytes, because the
	    			// second byte was already read.
	    			garbageBytes += 2;
	    		}
	    		else {
	    			++garbageBytes;
	    		}
	    		// The limit is checked after each unmatched byte or pair. With
	    		// maxGarbageBytesAllowed = 0, the first stray byte raises the exception.
	    		if(garbageBytes > maxGarbageBytesAllowed) {
			        throw new ELTIndexedFixParserException(
			                "To much garbage was read from wire. Last read garbage: " 
		        			+ ELTAsciiUtilityFunctions.asciiBytesToString(
		        					stream.getHistoryBuffer(), 
		        					historyLength, 
		        					stream.getHistoryLength() - 1));
	    		}
    		} while(true);
    	}
    	finally {
            // The handler is given the shared history buffer, the entry offset and the byte count.
            // It runs only when at least one garbage byte was counted.
            if (garbageBytes > 0 && garbageHandler != null) {
                garbageHandler.handleGarbage(stream.getHistoryBuffer(), historyLength, garbageBytes);
            }
		}
	}
    
    /**
     * Parses FIX message fields into the <tt>messageFields</tt> starting from the
     * current position in the <tt>stream</tt>. All fields tags till <tt>10</tt>
     * (both inclusively) will be added (in handled groups order and subgroups order)
     * to the <tt>messageFields</tt>.
     * 
     * @param stream - the message stream.
     * @param messageFields - the <tt>ELTIndexedFieldGroup</tt> to be filled.
     * @throws IOException if there is any IO error.
     * @throws ELTIndexedFixParserException if there is any parsing error.
     */
	private static void parseFields(final IELTIndexedFixParserInputStream stream,
									final ELTIndexedFieldGroup messageFields,
				                    final ELTIndexedProtocolVersion currentVersion,
				                    final Calendar nanoSecondInMillisecond) 
			throws IOException, ELTIndexedFixParserException
    {
		// The metadata of the group being filled decides which tags start repeating groups at the
		// top level.
		final ELTIndexedMessageMetaData messageMetaData = (ELTIndexedMessageMetaData) messageFields
                			.metadata_;
		// Each loop turn starts with a tag already read up to its '='. Branches that read the
		// following tag themselves leave that tag in tagNumber and skip the loop's own read.
		for(int tagNumber = parseTag(stream, readTagTillEquals(stream)); ; 
		    tagNumber = parseTag(stream, readTagTillEquals(stream))) 
		{
		    // A length field of a raw data pair is handled as a unit. The continue then reads the
		    // tag after the data value.
		    if (currentVersion.isItDataLengthFieldByTag(tagNumber)) {
		        parseRawDataField(stream, 
	                              messageFields,
	                              tagNumber,
	                              nanoSecondInMillisecond);
		        continue;
		    }
		    else if (currentVersion.isItDataFieldByTag(tagNumber)) {
		        // A raw data field may appear only right after its length field, and
		        // parseRawDataField reads it there. Meeting one here means the length field was
		        // missing.
		        throw new ELTIndexedFixParserException("Raw data field '" + tagNumber 
		                + "' has to be preceded with its length field " 
	                       + currentVersion.getDataLengthTag(tagNumber) + ".");
            }
			else if(messageMetaData.isItSubgroupTag(tagNumber)) {
		    	// parseSubgroup returns the first tag after the group, already read. Adjacent
		    	// repeating groups are parsed one after another until a non-group tag appears.
		    	do {
		    		tagNumber = parseSubgroup(stream, 
						                      messageFields, 
						                      currentVersion,
						                      nanoSecondInMillisecond,
							                  tagNumber);
		    	} while(messageMetaData.isItSubgroupTag(tagNumber));
		    	
                // The tag after the last group still has to be dispatched. A raw data length field
                // is handled here, and any other tag falls through to the plain-field branch below
                // with its '=' already consumed.
                if (currentVersion.isItDataLengthFieldByTag(tagNumber)) {
                    parseRawDataField(stream, 
                                      messageFields,
                                      tagNumber,
                                      nanoSecondInMillisecond);
                    continue;
                }
                else if (currentVersion.isItDataFieldByTag(tagNumber)) {
                    throw new ELTIndexedFixParserException("Raw data field '" + tagNumber 
                            + "' has to be preceded with its length field " 
                           + currentVersion.getDataLengthTag(tagNumber) + ".");
                }
		    }
		    
		    // Plain fields go through the representation-tag logic, which can fill one or two
		    // fields from the same value bytes.
		    if(10 != tagNumber) {
		    	final int valueStart = readTillSoh(stream);
		    	createFieldWithRepresentationTag(messageFields, 
		    	                                 tagNumber, 
		    	                                 currentVersion, 
		    	                                 stream, 
		    	                                 valueStart, 
		    	                                 nanoSecondInMillisecond);
		    }
		    else {
		    	// The checksum is stored as read, with no representation handling and no check
		    	// against the message bytes.
		    	final int valueStart = readTillSoh(stream);
		        // save checksum representation
                fillValue(messageFields.createFieldByTag(tagNumber), 
                		  stream, 
                		  valueStart, 
                		  nanoSecondInMillisecond);
		        // Tag 10 ends the message, so the stream is left just after its SOH and ready for
		        // the next message.
		        break;
		    }		    
		}
    }
	
    /**
     * Reads from the <tt>stream</tt> till the first (inclusively) '=' character.
     * 
     * @param stream - the stream from which the tag should be read.
     * @return the offset of the tag start in the stream history.
     */
    public static int readTagTillEquals(final IELTIndexedFixParserInputStream stream) 
    		throws IOException, ELTIndexedFixParserException
	{
    	// This wrapper turns the end of the stream into an EOFException, since a tag cut off by
    	// the end of data cannot make a message.
    	final int valueStart = readTagTillEqualsNoEOFException(stream);
    	if(valueStart == -1)
    	    throw new EOFException("There is no more data to complete message construction.");
    	return valueStart;
    }

    /**
     * Reads from the <tt>stream</tt> till the first (inclusively) '=' character.
     * 
     * @param stream - the stream from which the tag should be read.
     * @return the offset of the tag start in the stream history. At the end of stream -1 returned.
     */
    public static int readTagTillEqualsNoEOFException(final IELTIndexedFixParserInputStream stream) 
    		throws IOException, ELTIndexedFixParserException
	{
    	// The start offset is taken before reading, so the returned offset points at the first
    	// byte of the tag label.
    	final int labelStart = stream.getHistoryLength();
        // One '-' is allowed anywhere in the label. Its placement is checked only later, when
        // parseTag converts the label to a number.
        boolean minusSeen = false;
        int nextByte = -1;
        do {
            nextByte = stream.read();
            if(-1 == nextByte) {
                return -1;
            }
            
            // The '=' stays in history. This is why parseTag ends its number one byte before the
            // history length minus one.
            if((byte) '=' == (byte)nextByte) {
                return labelStart;
            }
            else if((byte)nextByte < (byte)'0' || (byte)nextByte > (byte)'9') {
                // Any non-digit other than the first '-' fails, and the message includes the label
                // bytes read so far with the bad byte.
                if((byte)'-' != (byte)nextByte || minusSeen) {
        	        throw new ELTIndexedFixParserException("The field tag has to be number. Received: "
    	               + ELTAsciiUtilityFunctions.asciiBytesToString(
    						stream.getHistoryBuffer(), 
    						labelStart, 
    						stream.getHistoryLength() - 1));
                }
                else {
                    minusSeen = true;
                }
            }
        } while(true);
	}
    
	
    /**
     * Works like readTagTillEqualsNoEOFException, but also accepts SOH bytes before the tag, so
     * empty or repeated delimiters are skipped.
     */
    static int readNonMetaDataTagTillEqualsNoEOFException(final IELTIndexedFixParserInputStream stream)
            throws IOException,
                   ELTIndexedFixParserException
    {
        // The variable is not final, because each SOH moves the label start past itself.
        int labelStart = stream.getHistoryLength();
        boolean minusSeen = false;
        int nextByte = -1;
        do {
            nextByte = stream.read();
            if (-1 == nextByte) {
                return -1;
            }
            
            if ((byte)'=' == (byte)nextByte) {
                return labelStart;
            }
            else if((byte)nextByte < (byte)'0' || (byte)nextByte > (byte)'9') {
                // The first '-' is accepted just as in readTagTillEqualsNoEOFException. A second
                // one falls to the SOH test and fails.
                if ((byte)'-' == (byte)nextByte && !minusSeen) {
                    minusSeen = true;
                }
                else if ((byte) 1 != (byte)nextByte) {
                    // Any byte that is not a digit, the first '-', '=' or SOH is a format error.
                    throw new ELTIndexedFixParserException("The field tag has to be number. Received: "
                            + ELTAsciiUtilityFunctions.asciiBytesToString(
                                stream.getHistoryBuffer(), 
                                labelStart, 
                                stream.getHistoryLength() - 1));                    
                }
                else {
                    // a delimiter restarts the tag label
                    labelStart = stream.getHistoryLength();
                }
            }
        } while(true);
    }

    /**
     * Parses <tt>tagLabel</tt> as int.
     * @param stream - T message stream.
     * @param tagLabel - the tag label start - i.e. offset in the stream. 
     * @return returns the FIX Tag represented by this tag label.
     * @throws ELTIndexedFixParserException if the tag label is not a number.
     */
    public static int parseTag(final IELTIndexedFixParserInputStream stream, final int tagLabel) 
    			throws ELTIndexedFixParserException
    {
        // The label spans from tagLabel up to the byte before the '=', which is the last byte in
        // history. Example: after "35=", it parses the two bytes "35" into 35.
        try {
            return ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(
            		stream.getHistoryBuffer(), 
            		tagLabel, 
            		stream.getHistoryLength() - 2);
        }
        catch (final NumberFormatException e) {
            // A label such as "-" or "3-5" passes the byte scan but fails conversion, and ends up
            // here.
            throw new ELTIndexedFixParserException("The field tag has to be number. Received: "
                   + ELTAsciiUtilityFunctions.asciiBytesToString(
						stream.getHistoryBuffer(), 
						tagLabel, 
						stream.getHistoryLength() - 2));
        }
    }
    
    /**
     * Reads from the <tt>stream</tt> till the first (inclusively) FIX field delimiter (<tt>SOH</tt>).
     * 
     * @param stream - the stream from which the value should be read.
     * @return the offset of the value start in the stream history.
     * @throws IOException if there is IO error.
     */
    public static int readTillSoh(final IELTIndexedFixParserInputStream stream)
            throws IOException, ELTIndexedFixParserException
    {
    	// The EOF case becomes an EOFException, which callers rely on to tell truncated data apart
    	// from a format error.
    	final int valueStart = readTillSohNoEOFException(stream);
    	if(valueStart == -1)
            throw new EOFException("There is no more data to complete message construction.");
    	return valueStart;
    }        
    	
    /**
     * Reads from the <tt>stream</tt> till the first (inclusively) FIX field delimiter (<tt>SOH</tt>).
     * 
     * @param stream - the stream from which the value should be read.
     * @return the offset of the value start in the stream history. At the end of stream -1 returned.
     * @throws IOException if there is IO error.
     */
    public static int readTillSohNoEOFException(final IELTIndexedFixParserInputStream stream) 
    		throws IOException 
	{
    	// The returned offset is where the value starts. The SOH is the last byte in history when
    	// this returns, so value slices end at history length minus 2.
    	final int labelStart = stream.getHistoryLength();
        int nextByte = -1;
        do {
            nextByte = stream.read();
            if(-1 == nextByte) {
                return -1;
            }
            else if((byte) 1 == (byte)nextByte) {
                // Empty values are allowed. An immediate SOH returns a start offset equal to the
                // position of the SOH.
                return labelStart;
            }
        } while(true);
    }

    /**
     * This is the raw data reader that throws EOFException. It returns the history offset where
     * the raw bytes start.
     */
    public static int readRawDataValue(final IELTIndexedFixParserInputStream stream, 
                                      final int rawDataTag, 
                                      final int rawDataLength)
            throws IOException, ELTIndexedFixParserException
    {
        // The raw data tag is used only in the error message of the inner call.
        final int labelStart = readRawDataValueNoEOFException(stream, rawDataTag, rawDataLength);
        if (labelStart == -1)
            throw new EOFException("There is no more data to complete message construction.");
        return labelStart;
    }
    

    /**
     * Reads from the <tt>stream</tt> till the end of raw data field (i.e. the FIX
     * field delimiter <tt>SOH</tt> after the raw data).
     * 
     * @param stream - the source stream.
     * @param rawDataTag - the raw data tag.
     * @param rawDataLength - the raw data field length.
     * @return the offset of the raw data start in the stream history. At the end of stream -1 returned.
     * @throws IOException if there is IO error.
     */
    public static int readRawDataValueNoEOFException(final IELTIndexedFixParserInputStream stream, 
    				                    			   final int rawDataTag, 
    				                    			   final int rawDataLength) 
    		throws IOException, ELTIndexedFixParserException 
	{
    	// Raw data is read by count, not by delimiter, so it may hold SOH bytes.
    	final int labelStart = stream.getHistoryLength();
    	int nextByte;
		// Exactly rawDataLength bytes are consumed whatever they contain. A length of zero or
		// below consumes none and expects the SOH at once.
		for(int i = rawDataLength; i > 0; --i) {
			nextByte = stream.read();
			if(-1 == nextByte) {
				return -1;				
			}
		}
		// The byte right after the counted data must be the SOH. If the length value is too short,
		// the next data byte shows up here instead and fails the parse.
		nextByte = stream.read();
		if(-1 == nextByte) {
			return -1;
		}
		else if((byte) 1 == (byte)nextByte) {
			// With the SOH last in history, fillValue's end bound of history length minus 2 covers
			// exactly the rawDataLength data bytes.
			return labelStart;
        }
		else {
			// The error text shows the raw bytes read plus the unexpected byte.
			throw new ELTIndexedFixParserException(
					"FIX delimiter has follow the raw data field '" 
					+ rawDataTag + "'=" + ELTAsciiUtilityFunctions.asciiBytesToString(
							stream.getHistoryBuffer(), 
			        			labelStart, 
                                stream.getHistoryLength() - 1));
		}
	}

    /**
     * Parses raw data field outside of a repeating group. On the return the <tt>stream</tt>
     * will point to the next field tag.
     * 
     * @param stream - the message stream.
     * @param messageFields - the message field group to be filled.
     * @param rawDataLengthTag - raw data field length tag.
     * @throws IOException if there is any IO error.
     * @throws ELTIndexedFixParserException if there is any parsing error.
     */
	private static void parseRawDataField(final IELTIndexedFixParserInputStream stream, 
            						final ELTIndexedFieldGroup messageFields, 
            						final int rawDataLengthTag,
            						final Calendar nanoSecondInMillisecond) 
            throws IOException, ELTIndexedFixParserException  
	{
	    // The length field is created in the target group before its value is known. A failure
	    // later in the pair leaves it in the group.
	    final ELTField field = messageFields.createFieldByTag(rawDataLengthTag);
	    try {
	        // The length value's SOH is read here. The caller consumed only the tag and its '='.
	        fillValue(field,
	                  stream, 
	                  readTillSoh(stream),
	                  nanoSecondInMillisecond);
	    }
	    catch(final NumberFormatException e) {
	    	throw new ELTIndexedFixParserException("Raw data length has to be number.", e);
	    }

	    // The matching data tag comes from the group's own protocol version, not from the version
	    // the caller passes around.
	    final int rawDataTag = messageFields.metadata_.protocolVersion_.getDataTag(rawDataLengthTag);
	    
	    // The data field must follow its length field at once. Any other tag breaks the pair.
	    final int rawDataTagValue = parseTag(stream, readTagTillEquals(stream));
	    if (rawDataTagValue != rawDataTag) {
	        throw new ELTIndexedFixParserException("Raw data length field '" + rawDataLengthTag 
	                      + "' has to be followed by its data field ('" + rawDataTag 
	                      + "'). But '" + rawDataTagValue + "' was received.");
	    }
	    // The parsed length decides how many raw bytes are read. Example: a length of 5 reads five
	    // bytes and then requires an SOH.
	    final int labelStart = readRawDataValue(stream, rawDataTagValue, field.integerValue());
	    // The data field is filled from the counted bytes. It gets no field metadata, so a string
	    // value goes through the plain setValue path.
	    fillValue(messageFields.createFieldByTag(rawDataTagValue),
	              stream, 
	              labelStart,
	              nanoSecondInMillisecond);
	}

	/**
	 * Parses FIX subgroup starting from the current position in the <tt>stream</tt>.
	 * 
	 * @param stream - the message stream.
	 * @param messageFields - the message field group to be filled.
	 * @param groupStartTag - the tag starting the group.
	 * @return the tag of the first field following the subgroup.
	 * @throws IOException if there is any IO error.
	 * @throws ELTIndexedFixParserException if there is any parsing error.
	 */
    private static int parseSubgroup(final IELTIndexedFixParserInputStream stream, 
                                     final ELTIndexedFieldGroup messageFields, 
                                     final ELTIndexedProtocolVersion currentVersion,
                                     final Calendar nanoSecondInMillisecond,
                                     final int groupStartTag) 
            throws IOException, ELTIndexedFixParserException  
    {
        // The group-count tag was read by the caller, so history now points at the start of the
        // count value.
        int labelStart = stream.getHistoryLength();
        readTillSoh(stream);
        // The count is the number of group instances. It fixes how many subgroup objects are added
        // and how many instances must follow.
        final int subGroupCount = ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(
        		stream.getHistoryBuffer(),
        		labelStart, 
                stream.getHistoryLength() - 2);
        
        // The metadata for this repeating group comes from the enclosing group's metadata, which
        // lets nesting work at any depth.
        final ELTIndexedFieldGroupMetaData subgroupMetaData = messageFields.metadata_
                						  .getSubgroupMetadataByTag(groupStartTag);
        
        // All instances are added to the parent before any of them is filled. An error partway
        // through leaves the remaining ones empty.
        final ELTIndexedFieldGroup[] subGroupFields = messageFields.addSubgroupList(groupStartTag, subGroupCount);
        // The first tag after the count is read at once. With a count of 0, the loop below does
        // not run and this tag goes straight back to the caller.
        int nextTag = parseTag(stream, readTagTillEquals(stream));
        for(final ELTIndexedFieldGroup currentSubGroupFields : subGroupFields) {
            // Every instance must open with the group's first field tag. If fewer instances follow
            // than the count says, the first foreign tag fails here.
            if (nextTag != subgroupMetaData.getFirstFieldTagInTheGroup()) {
                throw new ELTIndexedFixParserException("Subgroup '"
                        + groupStartTag + "' has always to be started with tag '"
                        + subgroupMetaData.getFirstFieldTagInTheGroup()
                        + "'. Received: '" + nextTag + "'.");
            }
            // An instance takes tags while they belong to the group. Example: for a group with
            // first tag 448 that also holds 447, "448=A 447=D 448=B 447=D 10=…" with count 2 fills
            // two instances and returns 10.
            while(subgroupMetaData.doesItContainFieldByTag(nextTag)) {
                if (currentVersion.isItDataLengthFieldByTag(nextTag)) {
                    parseRawDataField(stream,
                            currentSubGroupFields,
                            nextTag, 
                            nanoSecondInMillisecond);
                    // parseRawDataField leaves the stream after the data field's SOH, so the next
                    // tag is read here.
                    nextTag = parseTag(stream, readTagTillEquals(stream));                    
                }
                else if (currentVersion.isItDataFieldByTag(nextTag)) {
                    throw new ELTIndexedFixParserException("Raw data field '" + nextTag 
                           + "' has to be preceded with its length field " 
                           + currentVersion.getDataLengthTag(nextTag) + ".");
                }
                else if(subgroupMetaData.isItSubgroupTag(nextTag)) {
                    // A nested group returns its following tag already read, so no extra read is
                    // needed.
                    nextTag = parseSubgroup(stream, 
                            					  currentSubGroupFields, 
                            					  currentVersion,
                            					  nanoSecondInMillisecond,
    											  nextTag);
                }
                else {
                    // Inside groups, plain fields skip the representation-tag handling. Each field
                    // is filled with its version metadata only.
                    labelStart = readTillSoh(stream);
                    
                    // A tag without version metadata gets null here, and fillValue then uses the
                    // plain setValue path.
                    final ELTFieldVersionSpecificMetaData fieldData = currentVersion.getFieldMetadataByTag(nextTag);

                    fillValue(currentSubGroupFields.createFieldByTag(nextTag), 
                                stream, 
                                labelStart,
                                nanoSecondInMillisecond,
                                fieldData);
                    
                    nextTag = parseTag(stream, readTagTillEquals(stream));
                }
                // the first field tag starts the next subgroup instance
                if (nextTag == subgroupMetaData.getFirstFieldTagInTheGroup()) {
                    // Only a repeat of the first field tag ends an instance early. Any tag outside
                    // the group ends the while loop, and then the count check at the top applies.
                    break;
                }
            }
        }
        // The tag returned has been read up to its '=' and not yet handled. The caller dispatches
        // it.
        return nextTag;
    }


    /**
     * Fills a plain field from the value bytes at fieldOffset. When the field's metadata names a
     * representation tag and bit 1 of its mode is set, the same bytes are also stored in that
     * representation field.
     */
    public static void createFieldWithRepresentationTag(final ELTIndexedFieldGroup messageFields,
                                                        final int tagNumber,
                                                        final ELTIndexedProtocolVersion protocolVersion,
                                                        final IELTIndexedFixParserInputStream stream, 
                                                        final int fieldOffset,
                                                        final Calendar nanoSecondInMillisecond)
    {
        final ELTFieldVersionSpecificMetaData fieldData = protocolVersion.getFieldMetadataByTag(tagNumber);
        // A tag with no metadata gets 0, which sends it down the plain path below.
        final int repType = (fieldData != null) 
                                  ? fieldData.getRepresentationTag() 
                                  : 0;
        // Both tests are needed: a representation tag greater than 0 and bit value 1 set in the
        // mode. Otherwise only the field itself is filled.
        if(repType > 0 && (fieldData.getRepresentationTagMode() & 1) != 0) {
            {
                final ELTFieldVersionSpecificMetaData repTagData = protocolVersion.getFieldMetadataByTag(repType);
                // The representation field is filled first and without a guard, so its parse
                // errors still propagate.
                final ELTField repField = messageFields.createFieldByTag(repType);
                fillValue(repField, stream, fieldOffset, nanoSecondInMillisecond, repTagData);
            }

            // When the value field's own parse fails, the representation field already holds the
            // data. The failure is logged and parsing goes on.
            try {
                final ELTField valueField = messageFields.createFieldByTag(tagNumber);
                fillValue(valueField, stream, fieldOffset, nanoSecondInMillisecond, fieldData);
            }
            catch(Throwable t) {
                ELTSystem.getLogFacility().warning().write(
                        "Incorrect value for field with tag " + tagNumber + " was skipped: " + t.getMessage());
            
            }                     
        }
        else {
            // Without representation handling, errors from fillValue propagate, except those
            // fillValue already handles itself.
            fillValue(messageFields.createFieldByTag(tagNumber), stream, fieldOffset, nanoSecondInMillisecond, fieldData);
        }
    }
    
    /**
     * Convenience overload for fields whose version metadata is not at hand. Null metadata selects
     * the setValue path.
     */
    public static void fillValue(final ELTField field,
                                  final IELTIndexedFixParserInputStream stream,
                                  final int fieldOffset,
                                  final Calendar nanoSecondInMillisecond)
    {
        fillValue(field, stream, fieldOffset, nanoSecondInMillisecond, null);
    }

    
    /**
     * Converts the bytes from fieldOffset up to the byte before the trailing SOH into the field's
     * value, chosen by field type. The stream must be positioned just after that SOH.
     */
    public static void fillValue(final ELTField field,
                                  final IELTIndexedFixParserInputStream stream,
                                  final int fieldOffset,
                                  final Calendar nanoSecondInMillisecond, 
                                  final ELTFieldVersionSpecificMetaData fieldMetadata)
    {
        try {
            // Numeric field types are parsed as double from the ASCII bytes, whatever their exact
            // numeric type.
            if (ELTField.isTypeNumeric(field.type())) {
                field.setValue(ELTAsciiUtilityFunctions.asciiBytesToDouble(
                        stream.getHistoryBuffer(), 
                        fieldOffset, 
                        stream.getHistoryLength() - 2));
            }
            else {
                final String stringValue = ELTAsciiUtilityFunctions.asciiBytesToString(
                        stream.getHistoryBuffer(), 
                        fieldOffset, 
                        stream.getHistoryLength() - 2);

                // Without metadata, or when the metadata allows extended values, the public
                // setValue with the calendar is used. Otherwise the value goes through
                // PackageFriend.Value_setFixFieldValue.
                if (fieldMetadata == null || fieldMetadata.hasExtendedValues()) {
                    field.setValue(stringValue, nanoSecondInMillisecond);                    
                }
                else {
                    PackageFriend.Value_setFixFieldValue(field, stringValue, nanoSecondInMillisecond);
                }
            }
        }
        catch(final IllegalArgumentException t) {
            // For field type 28 a bad value is fatal and is rethrown as
            // ELTIllegalFieldDataException carrying the tag and the raw text. For every other type
            // it is logged and skipped.
            if(field.type() == 28) {
                final String stringValue = ELTAsciiUtilityFunctions.asciiBytesToString(
                        stream.getHistoryBuffer(), 
                        fieldOffset, 
                        stream.getHistoryLength() - 2);
                throw new ELTIllegalFieldDataException(field.tag(), stringValue, t);
            }
            else if (Value.isCalendarRepresentation(field.type())) {
                // A calendar-type field is cleared after a failed parse, so no partly set date or
                // time value remains.
                field.clear();
            }
            // The field stays in the group after a skipped value, since createFieldByTag already
            // added it.
            ELTSystem.getLogFacility().warning().write(
                    "Incorrect value for field with tag " + field.tag() + " was skipped: " + t.getMessage());
        }
    }
    
    /**
     * Callback for bytes skipped before a BeginString. It gets the shared history buffer with the
     * garbage's start offset and length, and is called only when that length is above zero.
     */
    public static interface GarbageHandler {
        void handleGarbage(byte[] buffer, int offset, int length);
    }
}
