package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.engine.ELTPassThroughController;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.AccessibleByteArrayOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Object that provides means to format indexed field groups into
 * textual form.
 *
 * This object is NOT thread safe.
 */
public final class ELTIndexedFixFormatter
{
    /*================================================================================
     * Public interface.
     *================================================================================
     */

    /**
     * Starts formatting message with assumption that such
     * parameters as BodyLength, CheckSum and ProtocolVersion
     * are not exist in a message.
     * Formatted message can be accessed via write() or getMessageString() functions.
     *
     * @param message FIX-message to format.
     * @param useMillisecondsPrecision whether timestamp fields are written with milliseconds.
     */
    public void formatMessageWithBodyLengthAndCheckSumGeneration(ELTIndexedFieldGroup message,
        boolean useMillisecondsPrecision)
    {
        // Cleared before writing, so getMessageString() never returns text from an earlier
        // message, even when formatting throws part way through.
        stringCache_ = null; // Clear string cache.
        try {
            writeMessageWithBodyLengthAndCheckSumGeneration(message, headerBuffer_, bodyBuffer_,
                calendar_, integerBuffer_, wireByteBuffer_, checkSumBuffer_, useMillisecondsPrecision);
        } catch (IOException ex) {
            // IOException is rethrown unchecked and only its message is kept, not the cause.
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Starts formatting message with assumption that wire Protocol version
     * tag, BodyLength tag, CheckSum tag are not necessary and should not be
     * formatted at all. Only the fields marked for encryption are written.
     * Formatted message can be accessed via write() or getMessageString() functions.
     *
     * @param message ELT message to format.
     * @param useMillisecondsPrecision whether timestamp fields are written with milliseconds.
     */
    public void formatMessageForEncryption(ELTIndexedFieldGroup message,
        boolean useMillisecondsPrecision)
    {
        stringCache_ = null; // Clear string cache.
        try {
            writeMessageForEncryption(message, headerBuffer_, bodyBuffer_,
                calendar_, integerBuffer_, wireByteBuffer_, useMillisecondsPrecision);
        } catch (IOException ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     * Will write message into specified output stream.
     * The last call of formatXXX should be made without any errors.
     *
     * @param out stream that will be used to store formatted message.
     * @throws IOException if writing into the stream fails.
     */
    public void writeMessage(OutputStream out)
        throws IOException
    {
        // Note, that the only way to get these snapshot is to
        // explicitly call getBuffer() on the stream, since otherwise
        // the internally kept buffer could be reallocated at any time.
        out.write(headerBuffer_.getBuffer(), 0, headerBuffer_.size());
        // Header first, then body. The header holds the protocol version and BodyLength fields,
        // and the body holds everything else, ending with CheckSum.
        out.write(bodyBuffer_.getBuffer(), 0, bodyBuffer_.size());
    }

    /**
     * Retrieve message from internal cache as string.
     * NOTE: Use this method with care, this is not the most efficient
     * way to work with messages.
     *
     * @return string presentation of message.
     * @throws IllegalStateException if no call to formatXXX() was successfully performed.
     */
    public String getMessageString()
    {
        if (null == stringCache_) {
            // Both parts are copied into one array because the two streams have separate buffers.
            if (headerBuffer_.size() > 0 && bodyBuffer_.size() > 0) {
                // Copy both parts into one buffer.
                byte[] stringData = new byte[headerBuffer_.size() + bodyBuffer_.size()];

                System.arraycopy(headerBuffer_.getBuffer(), 0, stringData, 0, headerBuffer_.size());
                System.arraycopy(bodyBuffer_.getBuffer(), 0, stringData, headerBuffer_.size(), bodyBuffer_.size());

                char[] chars = new char[stringData.length];
                for (int i = chars.length - 1; i >= 0; --i) {
                    // Each byte maps to the char with the same value, 0 to 255, so no charset
                    // decoding is involved. Byte 0xE9 becomes char 0xE9, not a negative value.
                    chars[i] = (char) (stringData[i] & 0xFF);
                }

                stringCache_ = new String(chars);
            // If some of sub parts was used.
            } else if (headerBuffer_.size() > 0) {
                // Here the usage of string constructor is safe, since
                // the internally kept buffer is not reallocated.
                stringCache_ = new String(headerBuffer_.getBuffer(), 0, headerBuffer_.size());
            } else if (bodyBuffer_.size() > 0) {
                // Here the usage of string constructor is safe, since
                // the internally kept buffer is not reallocated.
                stringCache_ = new String(bodyBuffer_.getBuffer(), 0, bodyBuffer_.size());
            } else {
                // Also reached after formatMessageForEncryption wrote no fields, because its
                // header is always empty and its body stays empty.
                throw new IllegalStateException("Last attempt to form message was not successful.");
            }
        }
        return stringCache_;
    }

    /*================================================================================
     * Message format functions.
     *================================================================================
     */

    /**
     * Do not perform any format tasks (except for encrypted fields processing),
     * just output fields
     *
     * @param message ELT message to format.
     * @param headerBuffer stream that contains first part of formatted message (header part).
     * @param bodyBuffer stream that contains second part of formatted message (body part).
     * @param calendar calendar used to format time fields.
     * @param integerBuffer buffer needed to make integers formatting.
     * @param useMillisecondsPrecision whether timestamp fields are written with milliseconds.
     */
    private static void writeMessageForEncryption(ELTIndexedFieldGroup message,
        AccessibleByteArrayOutputStream headerBuffer,
        AccessibleByteArrayOutputStream bodyBuffer,
        Calendar calendar,
        byte[] integerBuffer,
        byte[] wireByteBuffer,
        boolean useMillisecondsPrecision)
        throws IOException
    {
        // The header is emptied so that writeMessage() and getMessageString() emit only the
        // encrypted field output left in the body.
        headerBuffer.reset();
        bodyBuffer.reset();
        writeFieldGroupForEncryption(bodyBuffer, message, calendar, wireByteBuffer, useMillisecondsPrecision);
    }

    /**
     * Function, that formats message into another one - adding such tags as
     * BodyLength and CheckSum. The BeginString is written as the wire version
     * name of the message's protocol version.
     *
     * @param message source message to format.
     * @param headerBuffer stream that contains first part of formatted message (header part).
     * @param bodyBuffer stream that contains second part of formatted message (body part).
     * @param calendar calendar used to format time fields.
     * @param integerBuffer buffer needed to make integers formatting.
     * @param checkSumBuffer buffer needed to calculate checkSum.
     * @param useMillisecondsPrecision whether timestamp fields are written with milliseconds.
     */
    private static void writeMessageWithBodyLengthAndCheckSumGeneration(ELTIndexedFieldGroup message,
        AccessibleByteArrayOutputStream headerBuffer,
        AccessibleByteArrayOutputStream bodyBuffer,
        Calendar calendar,
        byte[] integerBuffer,
        byte[] wireByteBuffer,
        byte[] checkSumBuffer,
        boolean useMillisecondsPrecision)
        throws IOException
    {
        // Only a top-level message is accepted here. Metadata of any other kind fails the cast
        // with ClassCastException.
        ELTIndexedMessageMetaData fgMetadata = (ELTIndexedMessageMetaData) message.metadata_;
        ELTIndexedProtocolVersion protocolVersion = fgMetadata.protocolVersion_;

        headerBuffer.reset();
        bodyBuffer.reset();
        // Write MessageType right into output stream
        bodyBuffer.write(protocolVersion.getFieldAsciiPresentationByTag(35));
        bodyBuffer.write('=');
        bodyBuffer.write(fgMetadata.getASCIIMessageType());
        bodyBuffer.write(1);

        int maxIndex = fgMetadata.indexSize_;
        // Group field index 0 is unused, so the scan starts at 1.
        for (int currFieldIndex = 1;
                currFieldIndex < maxIndex;
                ++currFieldIndex) {
            int tag = fgMetadata.getFieldTagByGroupFieldIndex(currFieldIndex);
            // Skip special tags (10, 35, 8, 9), some of them will be stored separately,
            // other are just trivial physical definitons of the format of message.
            if (8 == tag || 9 == tag || 10 == tag || 35 == tag) {
                continue;
            }
            int protocolFieldIndex = fgMetadata.getProtocolFieldIndexByGroupFieldIndex(currFieldIndex);
            ELTField field = message.getFieldByGroupFieldIndex(currFieldIndex);
            // A subgroup field is written as its count value followed by every subgroup's fields,
            // in subgroup order.
            if (fgMetadata.isItSubgroupIndex(currFieldIndex) && message.doesFieldExistByGroupFieldIndex(currFieldIndex)) {
                bodyBuffer.write(protocolVersion.getFieldAsciiPresentationByIndex(protocolFieldIndex));
                bodyBuffer.write('=');
                field.write(bodyBuffer, calendar, useMillisecondsPrecision);
                bodyBuffer.write(1);
                ELTIndexedFieldGroup[] subgroups = message.getSubgroupListByIndexImpl(currFieldIndex);
                if (null != subgroups) {
                    for (int i = 0, icount = subgroups.length; i < icount; ++i) {
                        writeFieldGroupAsIs(bodyBuffer, subgroups[i], calendar, wireByteBuffer, useMillisecondsPrecision);
                    }
                }
            } else if (null != field && field.isSet()) {
                // A data field gets a generated length field only when the message has no length
                // field of its own. If one exists, it is written at its own position in this loop.
                // The generated value is the character count of the value, so "ABCDE" gives 5.
                if (protocolVersion.isItDataFieldByIndex(protocolFieldIndex)) {
                    int dataLengthTag = protocolVersion.getDataLengthTag(tag);
                    if (!message.doesFieldExistByTag(dataLengthTag)) {
                        bodyBuffer.write(protocolVersion.getFieldAsciiPresentationByTag(dataLengthTag));
                        bodyBuffer.write('=');
                        bodyBuffer.write(String.valueOf(field.stringValue().length()).getBytes("ISO8859_1"));
                        bodyBuffer.write(1);
                    }
                }

                bodyBuffer.write(protocolVersion.getFieldAsciiPresentationByIndex(fgMetadata.getProtocolFieldIndexByGroupFieldIndex(currFieldIndex)));
                bodyBuffer.write('=');
                field.write(bodyBuffer, calendar, useMillisecondsPrecision);
                bodyBuffer.write(1);
            }
        }

        // Pass-through fields are appended after all indexed fields, in the map's iteration order,
        // and only while the controller is enabled.
        if (ELTPassThroughController.getInstance().isEnabled()) {
            Iterator it = message.nonMetadataFields_.values().iterator();
            while (it.hasNext()) {
                ELTField nmField = (ELTField)it.next();
                if (nmField.isSet() && nmField.getMetaData().isAllowedForPassThrough()) {
                    ELTAsciiUtilityFunctions.asciiStringToOutputStream(String.valueOf(nmField.tag()), bodyBuffer, wireByteBuffer);
                    bodyBuffer.write('=');
                    ELTAsciiUtilityFunctions.asciiStringToOutputStream(nmField.stringValue(), bodyBuffer, wireByteBuffer);
                    bodyBuffer.write(1);
                }
            }
        }

        // Write down protocol version identifying block.
        headerBuffer.write(protocolVersion.getFieldAsciiPresentationByTag(8));
        headerBuffer.write('=');
        headerBuffer.write(protocolVersion.getASCIIWireVersionName());
        headerBuffer.write(1);

        // Measured before the CheckSum field is appended, so it covers everything from the
        // MessageType field up to the last field's trailing separator, but not the header.
        int bodyLength = bodyBuffer.size();
        int integerSize = ELTAsciiUtilityFunctions.asciiDecimalToBytes(bodyLength, integerBuffer, 0);

        headerBuffer.write(protocolVersion.getFieldAsciiPresentationByTag(9));
        headerBuffer.write('=');
        headerBuffer.write(integerBuffer, 0, integerSize);
        headerBuffer.write(1);

        // Runs after both parts are complete and before the CheckSum field is added to the body.
        ELTIndexedFixUtilities.calculateCRC(headerBuffer.getBuffer(), 0, headerBuffer.size()-1,
            bodyBuffer.getBuffer(), 0, bodyBuffer.size()-1, checkSumBuffer);

        bodyBuffer.write(protocolVersion.getFieldAsciiPresentationByTag(10));
        bodyBuffer.write('=');
        // All three checkSumBuffer_ bytes are written, so the CheckSum value always has three
        // digits.
        bodyBuffer.write(checkSumBuffer);
        bodyBuffer.write(1);

        // Formatting changes the source message: BodyLength and CheckSum fields are created on it
        // with the values just written.
        message.createFieldByTag(9).setValue(bodyLength);
        message.createFieldByTag(10).setValue(ELTAsciiUtilityFunctions.asciiBytesToString(checkSumBuffer, 0, 2));
    }

    /**
     * Nested groups are written field by field in group index order. Unlike the top level, tags 8,
     * 9, 10 and 35 are not skipped here.
     */
    private static void writeFieldGroupAsIs(
        OutputStream destination,
        ELTIndexedFieldGroup fieldGroup,
        Calendar calendar, byte[] wireByteBuffer,
        boolean useMillisecondsPrecision)
        throws IOException
    {
        ELTIndexedFieldGroupMetaData fgMetadata = fieldGroup.metadata_;
        ELTIndexedProtocolVersion protocolVersion = fgMetadata.protocolVersion_;

        int maxIndex = fgMetadata.indexSize_;
        for (int currFieldIndex = 1;
                currFieldIndex < maxIndex;
                ++currFieldIndex) {
            ELTField field = fieldGroup.getFieldByGroupFieldIndex(currFieldIndex);
            int tag = fgMetadata.getFieldTagByGroupFieldIndex(currFieldIndex);
            int protocolFieldIndex = fgMetadata.getProtocolFieldIndexByGroupFieldIndex(currFieldIndex);
            if (fgMetadata.isItSubgroupIndex(currFieldIndex) && fieldGroup.doesFieldExistByGroupFieldIndex(currFieldIndex)) {
                // A subgroup count field that exists but is not set is skipped, and so are all of
                // its subgroups.
                if (null != field && field.isSet()) {
                    destination.write(protocolVersion.getFieldAsciiPresentationByIndex(protocolFieldIndex));
                    destination.write('=');
                    field.write(destination, calendar, useMillisecondsPrecision);
                    destination.write(1);
                    ELTIndexedFieldGroup[] subgroups = fieldGroup.getSubgroupListByIndexImpl(currFieldIndex);
                    if (null != subgroups) {
                        for (int i = 0, icount = subgroups.length; i < icount; ++i) {
                            writeFieldGroupAsIs(destination, subgroups[i], calendar, wireByteBuffer, useMillisecondsPrecision);
                        }
                    }
                }
            } else if (null != field && field.isSet()) {
                if (protocolVersion.isItDataFieldByIndex(protocolFieldIndex)) {
                    int dataLengthTag = protocolVersion.getDataLengthTag(tag);
                    if (!fieldGroup.doesFieldExistByTag(dataLengthTag)) {
                        destination.write(protocolVersion.getFieldAsciiPresentationByTag(dataLengthTag));
                        destination.write('=');
                        destination.write(String.valueOf(field.stringValue().length()).getBytes("ISO8859_1"));
                        destination.write(1);
                    }
                }
                destination.write(protocolVersion.getFieldAsciiPresentationByIndex(fgMetadata.getProtocolFieldIndexByGroupFieldIndex(currFieldIndex)));
                destination.write('=');
                field.write(destination, calendar, useMillisecondsPrecision);
                destination.write(1);
            }
        }
    }

    /**
     * Only fields listed as encrypted are written, in the order of that list rather than group
     * index order. Subgroups are recursed into, and again only their encrypted fields are written.
     */
    private static void writeFieldGroupForEncryption(
        OutputStream destination,
        ELTIndexedFieldGroup fieldGroup,
        Calendar calendar, byte[] wireByteBuffer,
        boolean useMillisecondsPrecision)
        throws IOException
    {
        ELTIndexedFieldGroupMetaData fgMetadata = fieldGroup.metadata_;
        ELTIndexedProtocolVersion protocolVersion = fgMetadata.protocolVersion_;

        int[] encryptedFieldGroupIndexes = fgMetadata.getEncryptedGroupFieldIndexes();
        int icount = encryptedFieldGroupIndexes.length;
        for (int i = 0; i < icount; ++i) {
            int currFieldIndex = encryptedFieldGroupIndexes[i];
            ELTField field = fieldGroup.getFieldByGroupFieldIndex(currFieldIndex);

            // Required fields pass shouldFieldBeSaved() even when unset. The non-subgroup branch
            // below then still requires isSet().
            if (null != field && shouldFieldBeSaved(fieldGroup, field)) {
                if (fgMetadata.isItSubgroupIndex(currFieldIndex) && fieldGroup.doesFieldExistByGroupFieldIndex(currFieldIndex)) {
                    destination.write(protocolVersion.getFieldAsciiPresentationByIndex(
                            fgMetadata.getProtocolFieldIndexByGroupFieldIndex(currFieldIndex)));
                    destination.write('=');
                    field.write(destination, calendar, useMillisecondsPrecision);
                    destination.write(1);
                    ELTIndexedFieldGroup[] subgroups = fieldGroup.getSubgroupListByIndexImpl(currFieldIndex);
                    if (null != subgroups) {
                        for (int j = 0, jcount = subgroups.length; j < jcount; ++j) {
                            writeFieldGroupForEncryption(destination, subgroups[j], calendar, wireByteBuffer, useMillisecondsPrecision);
                        }
                    }
                } else if (null != field && field.isSet()) {
                    destination.write(protocolVersion.getFieldAsciiPresentationByIndex(
                            fgMetadata.getProtocolFieldIndexByGroupFieldIndex(currFieldIndex)));
                    destination.write('=');
                    field.write(destination, calendar, useMillisecondsPrecision);
                    destination.write(1);
                }
            }
        }
    }

    /**
     * Rules: a required field is always kept; a conditional field is kept when its condition holds
     * for this group; any other field is kept only if set and not equal to its default.
     */
    protected
    static boolean shouldFieldBeSaved(ELTIndexedFieldGroup fg, ELTField field)
    {
        boolean retVal = true;
        ELTIndexedFieldGroupMetaData md = fg.metadata_;
        if (md.isFieldRequiredByTag(field.tag())) {
            retVal = true;
        } else if (md.isFieldConditionaByTag(field.tag())) {
            retVal = md.getConditionByTag(field.tag()).evaluateWithErrorReporting(fg);
        } else {
            return (field.isSet() && !field.isDefaultValue());
        }
        return retVal;
    }

    /*================================================================================
     * Data members.
     *================================================================================
     */

    /**
     * Buffer to write the first (header) part of the formatted message.
     */
    private AccessibleByteArrayOutputStream headerBuffer_ =
        new AccessibleByteArrayOutputStream(100);
    /**
     * Buffer to write the second (body) part of the formatted message.
     */
    private AccessibleByteArrayOutputStream bodyBuffer_ =
        new AccessibleByteArrayOutputStream(1000);
    /**
     * Cache of message string presentation.
     */
    private String stringCache_;
    /**
     * Calendar used to format time fields.
     */
    private Calendar calendar_ = Calendar.getInstance();
    /**
     * Buffer needed to convert integers into ASCII.
     */
    private byte[] integerBuffer_ =
        ELTAsciiUtilityFunctions.asciiDecimalToBytes(Integer.MAX_VALUE);
    /**
     * ELT char(1) to wire char(1) convertors buffer
     */
    private byte[] wireByteBuffer_ = new byte[1];
    /**
     * Buffer for the three ASCII digits of the CheckSum.
     */
    private byte[] checkSumBuffer_ = new byte[3];
}
