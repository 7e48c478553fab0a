/*
 * Reads FIX tag=value messages one byte at a time from an InputStream and fills indexed field
 * groups with their fields. The full parse first skips and reports any bytes before the "8="
 * prefix and reads the BeginString. It then requires tag 9 followed by tag 35, looks up the
 * message metadata for that type, lets the factory create the message, and fills its field group
 * until the tag 10 field is stored. Raw data pairs and repeating groups go through the same tag
 * reader, and parseSubgroups recurses for nested groups and hands back the tag it read past a
 * group's end. All helpers share one reusable field buffer, a one-byte wire buffer and a Calendar
 * that the caller passes in, so one set of these must not serve two parses at the same time.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.stats.ELTStatTimeUnit;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTIllegalFieldDataException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.AccessibleByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * ELTIndexedFixParserUtils is a utility class that contains methods for parsing FIX messages from input stream.
 * <BR>It's strategy is to parse our messages as fast as possible and not to provide data duck-typing and validation.
 *
 * <P>Its implementation is stateless by nature
 */
public final class ELTIndexedFixParserUtils {
    /**
     * Parses one FIX message from passed <CODE>fixString</CODE>. New described {@link com.zalrizo.eltrader.message.ELTMessage messages}
     * are created by the passed factory.
     *
     * <P>It's not very fast, there are more efficient methods e.g. the ones that accept pre-created or re-usable collaboration objects like
     * buffers, arrays, calendars, etc.
     *
     * @param fixString is FIX message that has to be parsed. The method is delegated to
     * {@link #parse(java.io.InputStream, com.zalrizo.eltrader.message.fieldgroup.indexed.IELTIndexedFieldGroupFactory)},
     * so they are the same in semantic by their behavior, except of performance.
     *
     * @param messageFactory defines creation strategies for particular {@link com.zalrizo.eltrader.message.ELTMessage messages} and
     * its contained field groups.
     */
    public static ELTMessage parse(String fixString, IELTIndexedFieldGroupFactory messageFactory) throws IOException, ELTIndexedFixParserException {
        // The text is turned into bytes as ISO-8859-1, one byte per char, to match the byte-wise
        // reader. The parse then runs with no fixed protocol version, so the version is resolved
        // from the BeginString, and with freshly made buffers.
        return parse(new ByteArrayInputStream(fixString.getBytes("ISO8859_1")), messageFactory);
    }

    /**
     * Fills an existing group instead of creating a message. The text is read as tag=value fields
     * straight away, with no garbage skipping or header checks, and the group's own protocol
     * version drives the raw data and subgroup rules.
     */
    public static void parse(String fixString, ELTIndexedFieldGroup fieldGroup) throws IOException, ELTIndexedFixParserException {
        try {
            // Parsing stops either at the tag 10 field or at the end of the text. In the second
            // case the EOFException is swallowed below, and the fields read before it stay in
            // fieldGroup.
            ELTIndexedFixParserUtils.parse(new ByteArrayInputStream(fixString.getBytes("ISO8859_1")), fieldGroup,
                                           fieldGroup.metadata_.protocolVersion_, Calendar.getInstance(), new AccessibleByteArrayOutputStream(1000), new byte[1]);
        } catch(EOFException ex) {
            //the end of the string simply ends parsing
        }
    }

    /**
     * Parses one FIX message from passed <CODE>source</CODE> input stream. New described {@link com.zalrizo.eltrader.message.ELTMessage messages}
     * are created by the passed factory.
     *
     * <P>It's not very fast, there are more efficient methods e.g. the ones that accept pre-created or re-usable collaboration objects like
     * buffers, arrays, calendars, etc.
     *
     * @param source input stream of characters that represent FIX messages to parse
     *
     * @param messageFactory defines creation strategies for particular {@link com.zalrizo.eltrader.message.ELTMessage messages} and
     * its contained field groups.
     */
    public static ELTMessage parse(InputStream source, IELTIndexedFieldGroupFactory messageFactory) throws IOException, ELTIndexedFixParserException {
        // With a null protocol version the full parse resolves it from the BeginString text. Two
        // ordinary bytes ahead of the "8=" prefix already exceed the garbage limit of 1: for
        // example, "ab8=..." throws ELTIndexedFixParserException once 'b' is stored.
        return parse(source, null, messageFactory,
                     new AccessibleByteArrayOutputStream(1000), new byte[1], Calendar.getInstance(), new AccessibleByteArrayOutputStream(1),
                     1); // for speed we don't care about garbage here
    }

    /**
     * Callback for the bytes skipped ahead of a message. parse calls it only when a handler was
     * given and at least one byte was skipped, passing garbage.getBuffer() with offset 0 and the
     * garbage size, so bytes past length are not part of the garbage.
     */
    public interface GarbageHandler {

        /**
         * Handles garbage bytes before the next message
         *
         * @param data is buffer of garbage bytes
         * @param offset is begin index that points on first byte to handle
         * @param length is number of bytes to handle
         */
        void handleGarbage(byte[] data, int offset, int length);
    }

    /**
     * Skipped bytes are still collected into garbage and counted against maxGarbageSize, but
     * nobody is told about them and no parse-start timestamp is set.
     */
    public static ELTMessage parse(InputStream source,
                                   ELTIndexedProtocolVersion messageProtocolVersion,
                                   IELTIndexedFieldGroupFactory messageFactory,
                                   AccessibleByteArrayOutputStream reusableFieldBuffer,
                                   byte[] wireByteBuffer,
                                   Calendar calendar,
                                   AccessibleByteArrayOutputStream garbage,
                                   int maxGarbageSize)
            throws IOException, ELTIndexedFixParserException {
        return parse(source, messageProtocolVersion, messageFactory, reusableFieldBuffer, wireByteBuffer,
                     calendar, garbage, maxGarbageSize, null);
    }

    /**
     * Adds the garbage callback but passes returnStartFixMessage as false, so the message gets no
     * start timestamp.
     */
    public static ELTMessage parse(InputStream source,
                                   ELTIndexedProtocolVersion messageProtocolVersion,
                                   IELTIndexedFieldGroupFactory messageFactory,
                                   AccessibleByteArrayOutputStream reusableFieldBuffer,
                                   byte[] wireByteBuffer,
                                   Calendar calendar,
                                   AccessibleByteArrayOutputStream garbage,
                                   int maxGarbageSize,
                                   GarbageHandler garbageHandler)
            throws IOException, ELTIndexedFixParserException {
        return parse(source, messageProtocolVersion, messageFactory, reusableFieldBuffer, wireByteBuffer,
                     calendar, garbage, maxGarbageSize, garbageHandler, false);
    }

    /**
     * messageProtocolVersion may be null, in which case it is looked up from the received
     * BeginString. Every read below looks only at wireByteBuffer[0], so the buffer is expected to
     * be one byte long; the overloads here always pass new byte[1].
     */
    public static ELTMessage parse(InputStream source,
                                   ELTIndexedProtocolVersion messageProtocolVersion,
                                   IELTIndexedFieldGroupFactory messageFactory,
                                   AccessibleByteArrayOutputStream reusableFieldBuffer,
                                   byte[] wireByteBuffer,
                                   Calendar calendar,
                                   AccessibleByteArrayOutputStream garbage,
                                   int maxGarbageSize,
                                   GarbageHandler garbageHandler,
                                   boolean returnStartFixMessage
    )
            throws IOException, ELTIndexedFixParserException {
        // Consumes everything up to and including "8=" and the protocol start bytes, and leaves
        // what was skipped in garbage.
        skipGarbageTillMessageBegining(source, wireByteBuffer, garbage, maxGarbageSize);

        if (garbage.size() > 0 && null != garbageHandler) {
            garbageHandler.handleGarbage(garbage.getBuffer(), 0, garbage.size());
        }

        readProtocolVersion(source, reusableFieldBuffer, wireByteBuffer);

        // In this class the end index given to the ASCII helpers is always size() - 1, the index
        // of the last stored byte, so the whole buffer is converted.
        String receivedProtocolVersion = ELTAsciiUtilityFunctions.asciiBytesToString(reusableFieldBuffer.getBuffer(), 0,
                                         reusableFieldBuffer.size() - 1);

        // A version given by the caller is not compared with the received BeginString; the
        // received text is only recorded on the message and in tag 8.
        if (null == messageProtocolVersion) {
            messageProtocolVersion = ELTIndexedProtocolVersionRegistry.getInstance().
                                     getProtocolVersion(receivedProtocolVersion);

            if (null == messageProtocolVersion) {
                throw new ELTIndexedFixParserException("Unsupported protocol version: '" +
                                                       receivedProtocolVersion + "'.");
            }
        }

        int tag = readTag(source, reusableFieldBuffer, wireByteBuffer);

        // The two fields after BeginString are read by position rather than through the body loop.
        // If tag 9 and then tag 35 are not found in that order, the parse fails before any message
        // exists, so the exception carries no read message.
        if (9 != tag) {
            throw new ELTIndexedFixParserException("Body length field (tag '9') has follow the BeginString field (tag '8). Received: '" + tag + "'.");
        }

        readFieldData(source, reusableFieldBuffer, wireByteBuffer);
        // bodyLength is parsed and later stored in tag 9, but nothing here compares it with the
        // number of bytes actually read.
        int bodyLength = ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1);

        tag = readTag(source, reusableFieldBuffer, wireByteBuffer);

        if (35 != tag) {
            throw new ELTIndexedFixParserException("MessageType field (tag '35') has follow the bodyLength field (tag '9). Received: '" + tag + "'.");
        }

        readFieldData(source, reusableFieldBuffer, wireByteBuffer);

        String msgType = ELTAsciiUtilityFunctions.asciiBytesToString(reusableFieldBuffer.getBuffer(), 0,
                         reusableFieldBuffer.size() - 1);

        ELTIndexedMessageMetaData msgMetadata = messageProtocolVersion.getMessageMetadata(msgType);

        // The message type has to be known to the resolved protocol version, otherwise there is no
        // metadata to build the message from.
        if (msgMetadata == null) {
            throw new ELTIndexedFixParserException("Unknown message type: '" + msgType + "' for protocol version '" +
                                                   messageProtocolVersion.getVersionName() + "'.");
        }

        // From this point on, every parser exception thrown out of this method carries retVal, so
        // callers can inspect the partly filled message.
        ELTMessage retVal = messageFactory.createMessage(msgMetadata);

        if (returnStartFixMessage) {
            // The timestamp is taken after the header fields and the factory call, so it marks the
            // start of body parsing, not the first byte read from the wire.
            retVal.setStartParsingTimestamp(ELTStatTimeUnit.NANOS.makeTimestamp());
        }

        retVal.setWireProtocolVersion(receivedProtocolVersion);

        try {
            // Header fields 8, 35 and 9 were consumed before the message existed, so they are put
            // into the group by hand before the body loop reads the remaining fields up to tag 10.
            ELTIndexedFieldGroup fg = (ELTIndexedFieldGroup)retVal.getFields().getInternalContent();

            fg.createFieldByTag(8).setValue(receivedProtocolVersion);
            fg.createFieldByTag(35).setValue(msgType);
            fg.createFieldByTag(9).setValue(bodyLength);

            parse(source, fg, messageProtocolVersion, calendar, reusableFieldBuffer, wireByteBuffer);
        } catch(RuntimeException ex) {
            ELTSystem.getLogFacility().error().write(ex);
            throw new ELTIndexedFixParserException(ex, retVal);
        } catch(ELTIndexedFixParserException ex) {
            // A parser exception may already hold a message, and only a missing one is filled in
            // with retVal. IOExceptions, including EOFException for a cut-off stream, pass through
            // without the partial message.
            if (ex.getReadMessage() == null) {
                ex.setReadMessage(retVal);
            }

            throw ex;
        }

        return retVal;
    }

    /**
     * Skips bytes till the "8=" protocol prefix, collecting the skipped bytes in <CODE>garbage</CODE>.
     */
    private static void skipGarbageTillMessageBegining(InputStream source, byte[] wireByteBuffer, AccessibleByteArrayOutputStream garbage,
            int maxGarbageSize)
            throws IOException, ELTIndexedFixParserException {
        // garbage is cleared on every call, so it holds only the bytes skipped ahead of this one
        // message.
        garbage.reset();
        // reread means the byte already in wireByteBuffer[0] is an '8' that must be tested as a
        // new prefix start without reading another byte.
        boolean reread = false;

        outter: while(true) {
            if (!reread && -1 == source.read(wireByteBuffer)) {
                throw new EOFException("There is no more data to complete message construction.");
            }

            reread = false;

            if ('8' != wireByteBuffer[0]) { //might it be the very first digit of protocol prefix - 8=
                garbage.write(wireByteBuffer[0]);
            } else {
                if ( -1 == source.read(wireByteBuffer)) {
                    throw new EOFException("There is no more data to complete message construction.");
                }

                if ('=' != wireByteBuffer[0]) {
                    garbage.write('8');
                    // Example: the input "a88=" stores 'a', then sees '8' followed by '8'. It
                    // stores the first '8' and rereads the second, which together with the
                    // following '=' starts the prefix, so garbage ends as "a8".
                    if ('8' == wireByteBuffer[0]) {
                        reread = true;
                    } else {
                        garbage.write(wireByteBuffer[0]);
                    }
                } else {
                    byte[] FIX_START = ELTAsciiUtilityFunctions.FIX_PROTOCOL_START;

                    int icount = FIX_START.length;

                    for(int i = 0; i < icount; i++) {
                        if ( -1 == source.read(wireByteBuffer)) {
                            throw new EOFException("There is no more data to complete message construction.");
                        }

                        // On a mismatch at position i, the discarded "8=" and the i prefix bytes
                        // matched so far go to garbage, and scanning restarts. As above, a
                        // mismatching '8' is kept for rereading instead of being stored.
                        if (wireByteBuffer[0] != FIX_START[i]) {
                            garbage.write('8');
                            garbage.write('=');
                            garbage.write(FIX_START, 0, i); //prefix before the mismatch position
                            if ('8' == wireByteBuffer[0]) {
                                reread = true;
                            } else {
                                garbage.write(wireByteBuffer[0]);
                            }
                            // continue outter skips the size check at the bottom of the loop, so
                            // the limit is next tested after the following pass.
                            continue outter;
                        }
                    }

                    // Leaving here skips the size check, so once a prefix is found the message is
                    // never rejected for the garbage in front of it.
                    break; //the whole prefix was successfully read
                }
            }

            // The limit is broken only when size is greater than maxGarbageSize, so exactly
            // maxGarbageSize skipped bytes are still accepted.
            if (garbage.size() > maxGarbageSize) {
                throw new ELTIndexedFixParserException("To much garbage was read from wire. Last read garbage: " +
                                                       ELTAsciiUtilityFunctions.asciiBytesToString(garbage.getBuffer(), 0, garbage.size() - 1));
            }
        }
    }

    /**
     * Makes a fresh Calendar and fresh buffers on every call. Unlike the String overload, it
     * passes EOFException on to the caller.
     */
    static void parse(InputStream source, ELTIndexedFieldGroup message) throws IOException, ELTIndexedFixParserException {
        parse(source, message, message.metadata_.protocolVersion_, Calendar.getInstance(), new AccessibleByteArrayOutputStream(1000), new byte[1]);
    }

    /**
     * Reads tag after tag into message until the tag 10 field has been stored; if the stream ends
     * first, the readers raise EOFException.
     */
    private static void parse(InputStream source, ELTIndexedFieldGroup message, ELTIndexedProtocolVersion protocolMetadata, Calendar calendar,
                              AccessibleByteArrayOutputStream reusableFieldBuffer,
                              byte[] wireByteBuffer)
            throws IOException, ELTIndexedFixParserException {
        int tag;
        ELTIndexedMessageMetaData msgMetadata = (ELTIndexedMessageMetaData)message.metadata_;

        for(;;) {
            tag = readTag(source, reusableFieldBuffer, wireByteBuffer);

            // A length field also pulls in its paired data field, so the loop continues at the tag
            // that follows both.
            if (protocolMetadata.isItDataLengthFieldByTag(tag)) { //raw data fields are processed as well as all other field types
                readRawData(source, message, reusableFieldBuffer, tag, wireByteBuffer);
                continue;
            }

            // A data tag seen on its own has no length to tell where its bytes end, so it is
            // rejected.
            if (protocolMetadata.isItDataFieldByTag(tag)) {
                throw new ELTIndexedFixParserException("Raw data field '" + tag + "' has to be preceded with its length field " +
                                                       protocolMetadata.getDataLengthTag(tag) + ".");
            }

            // parseSubgroups has to read past the end of a group to learn that it ended. It
            // returns that next tag with its '=' already consumed, and the repeated calls cover
            // groups that follow one another directly.
            if (msgMetadata.isItSubgroupTag(tag)) {
                do {
                    tag = parseSubgroups(source, message, protocolMetadata, calendar, reusableFieldBuffer, tag, wireByteBuffer);
                } while(msgMetadata.isItSubgroupTag(tag));

                //the tag that ended the subgroups is not read yet
                if (protocolMetadata.isItDataLengthFieldByTag(tag)) {
                    readRawData(source, message, reusableFieldBuffer, tag, wireByteBuffer);
                    continue;
                }

                if (protocolMetadata.isItDataFieldByTag(tag)) {
                    throw new ELTIndexedFixParserException("Raw data field '" + tag + "' has to be preceded with its length field " +
                                                           protocolMetadata.getDataLengthTag(tag) + ".");
                }

                if (tag != 10) {
                    readFieldData(source, reusableFieldBuffer, wireByteBuffer);
                    fillValue(message.createFieldByTag(tag), reusableFieldBuffer, calendar);
                    continue;
                }

                // Tag 10 is stored through fillValue like any other field, and the break below
                // then ends the body.
                readFieldData(source, reusableFieldBuffer, wireByteBuffer);
                fillValue(message.createFieldByTag(tag), reusableFieldBuffer, calendar);
            } else {
                // The parser does not check whether a plain tag belongs to the message; it hands
                // the tag straight to createFieldByTag.
                if (tag != 10) {
                    readFieldData(source, reusableFieldBuffer, wireByteBuffer);
                    fillValue(message.createFieldByTag(tag), reusableFieldBuffer, calendar);
                    continue;
                }

                readFieldData(source, reusableFieldBuffer, wireByteBuffer);
                fillValue(message.createFieldByTag(tag), reusableFieldBuffer, calendar);
            }

            break;
        }
    }

    //Reads tag digits (with an optional leading minus) up to '='
    public static int readTag(InputStream source, AccessibleByteArrayOutputStream reusableFieldBuffer, byte[] wireByteBuffer)
            throws IOException, ELTIndexedFixParserException, ELTIndexedFixParserException {
        // The '=' ends the tag and is not stored. Digits and the first '-' are stored, and reading
        // goes on.
        reusableFieldBuffer.reset();
        boolean firstLeadingMinusMet = false;
        byte c;

        while(true) {
            if ( -1 == source.read(wireByteBuffer)) {
                throw new EOFException("There is no more data to complete message construction.");
            }

            if ('=' != (c = wireByteBuffer[0])) {
                reusableFieldBuffer.write(wireByteBuffer, 0, 1);

                // Any other byte is stored and ends the read, so "1a=" gives the conversion "1a".
                // The rest of that field, '=' included, is still on the stream.
                if (c >= '0' && c <= '9') {
                    continue;
                } else if (!firstLeadingMinusMet && c == '-') {
                    firstLeadingMinusMet = true;
                    continue;
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        int retVal = 0;

        try {
            // A NumberFormatException from the conversion becomes ELTIndexedFixParserException
            // showing the stored bytes.
            retVal = ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1);
        } catch(NumberFormatException ex) {
            throw new ELTIndexedFixParserException("The field tag has to be number. Received: " +
                                                   ELTAsciiUtilityFunctions.asciiBytesToString(
                                                           reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1));
        }

        return retVal;
    }

    public static void readFieldData(InputStream source,
                                     AccessibleByteArrayOutputStream reusableFieldBuffer, byte[] wireByteBuffer)
            throws IOException, ELTIndexedFixParserException, ELTIndexedFixParserException {
        // Afterwards the buffer holds exactly the value, with no tag and no delimiter.
        reusableFieldBuffer.reset();

        readFieldDataImpl(source, reusableFieldBuffer, wireByteBuffer);
    }

    private static void readProtocolVersion(InputStream source,
                                            AccessibleByteArrayOutputStream reusableFieldBuffer, byte[] wireByteBuffer)
            throws IOException, ELTIndexedFixParserException, ELTIndexedFixParserException {
        reusableFieldBuffer.reset();
        // The protocol start bytes were consumed by skipGarbageTillMessageBegining when it matched
        // the prefix, so they are written back first to keep the BeginString value complete.
        reusableFieldBuffer.write(ELTAsciiUtilityFunctions.FIX_PROTOCOL_START); //already was read from stream

        readFieldDataImpl(source, reusableFieldBuffer, wireByteBuffer);
    }

    private static void readFieldDataImpl(InputStream source,
                                          AccessibleByteArrayOutputStream reusableFieldBuffer, byte[] wireByteBuffer)
            throws IOException, ELTIndexedFixParserException, ELTIndexedFixParserException {
        while(true) {
            // If the stream ends before an SOH, EOFException is raised and the bytes read so far
            // stay in the buffer.
            if ( -1 == source.read(wireByteBuffer)) {
                throw new EOFException("There is no more data to complete message construction.");
            }

            // The SOH byte (1) ends the value; it is consumed but never stored.
            if ('\001' == wireByteBuffer[0]) {
                break;
            }

            reusableFieldBuffer.write(wireByteBuffer, 0, 1);
        }
    }

    public static void readRawData(InputStream source,
                                   AccessibleByteArrayOutputStream reusableFieldBuffer,
                                   int rawDataFieldTag,
                                   int rawDataLength, byte[] wireByteBuffer) throws IOException, ELTIndexedFixParserException, ELTIndexedFixParserException {
        reusableFieldBuffer.reset();

        // Reads exactly rawDataLength bytes without inspecting them, so raw data may contain SOH
        // bytes. A zero or negative length reads nothing.
        for(int i = rawDataLength; i > 0; --i) {
            if ( -1 == source.read(wireByteBuffer)) {
                throw new EOFException("There is no more data to complete message construction.");
            }

            reusableFieldBuffer.write(wireByteBuffer, 0, 1);
        }

        if ( -1 == source.read(wireByteBuffer)) {
            throw new EOFException("There is no more data to complete message construction.");
        }

        // The byte after the data must be SOH. Example: length 3 on the stream "a\001b\001" stores
        // "a\001b" and then accepts the final SOH.
        if ('\001' != wireByteBuffer[0]) {
            throw new ELTIndexedFixParserException("FIX delimiter has follow the raw data field '" + rawDataFieldTag + "'=" +
                                                   ELTAsciiUtilityFunctions.asciiBytesToString(reusableFieldBuffer.getBuffer(), 0,
                                                           reusableFieldBuffer.size() - 1));
        }
    }

    private static void readRawData(InputStream source,
                                    ELTIndexedFieldGroup fieldGroup,
                                    AccessibleByteArrayOutputStream reusableFieldBuffer,
                                    int rawDataLengthTag,
                                    byte[] wireByteBuffer) throws IOException, ELTIndexedFixParserException, ELTIndexedFixParserException {
        readFieldData(source, reusableFieldBuffer, wireByteBuffer);

        int dataLength = 0;
        // The expected data tag comes from fieldGroup's own protocol version, not from the version
        // passed to the body loop.
        int expectedDataTag = fieldGroup.metadata_.protocolVersion_.getDataTag(rawDataLengthTag);

        try {
            dataLength = ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1);
        } catch(NumberFormatException ex) {
            // A non-numeric length is reported as EOFException, the same type that is used for end
            // of input.
            throw new EOFException("Raw data length has to be number." + ex.getMessage());
        }

        //add data length to the message
        fillValue(fieldGroup.createFieldByTag(rawDataLengthTag), reusableFieldBuffer, null);

        // The length field is already stored at this point, so on a tag mismatch the group holds
        // the length but not the data. Neither field is given a Calendar.
        int rawDataFieldTag = readTag(source, reusableFieldBuffer, wireByteBuffer);

        if (rawDataFieldTag != expectedDataTag) {
            throw new ELTIndexedFixParserException("Raw data length field '" + rawDataLengthTag + "' has to be followed by its data field (" +
                                                   "'" + expectedDataTag + "'). But '" + rawDataFieldTag + "' was received." );

        }

        // dataLength decides how many bytes are read. readRawData resets the buffer, so afterwards
        // it holds only the data for the field below.
        readRawData(source, reusableFieldBuffer, rawDataFieldTag, dataLength, wireByteBuffer);

        fillValue(fieldGroup.createFieldByTag(rawDataFieldTag), reusableFieldBuffer, null);
    }

    /**
     * Reads one repeating group: the count value, then count repetitions that each start with the
     * group's first field tag. It returns the first tag found outside the group, already read up
     * to its '=', for the caller to handle.
     */
    private static int parseSubgroups(InputStream source,
                                      ELTIndexedFieldGroup parent,
                                      ELTIndexedProtocolVersion protocolMetadata, Calendar calendar,
                                      AccessibleByteArrayOutputStream reusableFieldBuffer, int numOfGroupTag, byte[] wireByteBuffer)
            throws IOException, ELTIndexedFixParserException {
        readFieldData(source, reusableFieldBuffer, wireByteBuffer);

        int numOfGroups = ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1);

        // Zero is allowed. An empty subgroup list is added, and the tag after the count is
        // returned unchanged.
        if (numOfGroups < 0) {
            throw new ELTIndexedFixParserException("Number of groups field '" + numOfGroupTag + "' has to be non-negative. Received: '" +
                                                   numOfGroups + "'.");
        }

        ELTIndexedFieldGroupMetaData fgMetadata = parent.metadata_;
        ELTIndexedFieldGroupMetaData subMetadata = fgMetadata.getSubgroupMetadataByTag(numOfGroupTag);

        //add group to the message
        ELTIndexedFieldGroup[] subgroups = parent.addSubgroupList(numOfGroupTag, numOfGroups);

        int tag = readTag(source, reusableFieldBuffer, wireByteBuffer);

        for(int i = 0; i < numOfGroups; i++) { //numbers of subgroups

            // A repetition is recognized only by this first tag. If the groups end before count
            // repetitions, the next iteration sees another tag and fails here.
            if (tag != subMetadata.getFirstFieldTagInTheGroup()) { //first is repeating for all repitations of the group
                throw new ELTIndexedFixParserException("Subgroup '" + numOfGroupTag + "' has always to be started with tag '" +
                                                       subMetadata.getFirstFieldTagInTheGroup() + "'. Recieved: '" + tag + "'." );
            }

            while(true) {
                // Example with count 2, first field 101 and member 102: "101=a 102=b 101=c 102=d
                // 10=..." stores a and b in group 0 and breaks at the second 101. It then stores c
                // and d in group 1; 10 is not in the group, so the loops end and 10 is returned.
                if (subMetadata.doesItContainFieldByTag(tag)) { //might be next group as well

                    if (protocolMetadata.isItDataLengthFieldByTag(tag)) { //raw data fields are processed as well as all other field types
                        readRawData(source, subgroups[i], reusableFieldBuffer, tag, wireByteBuffer);
                        tag = readTag(source, reusableFieldBuffer, wireByteBuffer);
                    } else if (protocolMetadata.isItDataFieldByTag(tag)) {
                        throw new ELTIndexedFixParserException("Raw data field '" + tag + "' has to be preceded with its length field " +
                                                               protocolMetadata.getDataLengthTag(tag) + ".");
                    } else if (subMetadata.isItSubgroupTag(tag)) {
                        // The nested call returns the tag after the nested group, and that tag is
                        // then judged like any other next tag.
                        tag = parseSubgroups(source, subgroups[i], protocolMetadata, calendar, reusableFieldBuffer, tag, wireByteBuffer);
                    } else {
                        readFieldData(source, reusableFieldBuffer, wireByteBuffer);
                        fillValue(subgroups[i].createFieldByTag(tag), reusableFieldBuffer, calendar);
                        tag = readTag(source, reusableFieldBuffer, wireByteBuffer);
                    }

                    // Seeing the first field tag again starts the next repetition; any other tag
                    // goes back to the membership test.
                    if (tag != subMetadata.getFirstFieldTagInTheGroup()) {
                        continue;  //making nested loop
                    } else {
                        break;  //the next group's first field
                    }
                }

                // A tag outside the group ends the current repetition.
                break;  //it's finished, no nested subgroups here
            }
        }

        return tag;
    }

    /**
     * Numeric field types are converted with asciiBytesToDouble and stored as a double, while all
     * other types get the string together with calendar for their own conversion. Any
     * IllegalArgumentException, which includes NumberFormatException, is rethrown as the unchecked
     * ELTIllegalFieldDataException with the field's tag and raw text.
     */
    public static void fillValue(ELTField value, AccessibleByteArrayOutputStream reusableFieldBuffer, Calendar calendar) {
        try {
            if (ELTField.isTypeNumeric(value.type())) {
                value.setValue(ELTAsciiUtilityFunctions.asciiBytesToDouble(reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1));
            } else {
                String strValue = ELTAsciiUtilityFunctions.asciiBytesToString(reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1);

                value.setValue(strValue, calendar);
            }
        } catch(IllegalArgumentException ex) {
            String strValue = ELTAsciiUtilityFunctions.asciiBytesToString(reusableFieldBuffer.getBuffer(), 0, reusableFieldBuffer.size() - 1);

            throw new ELTIllegalFieldDataException(value.tag(), strValue, ex.getMessage());
        }
    }
}
