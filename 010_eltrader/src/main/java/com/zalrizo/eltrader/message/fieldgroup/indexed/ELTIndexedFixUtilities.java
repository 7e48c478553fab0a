/*
 * Computes the FIX checksum and body length over byte ranges of a raw message and checks them
 * against the values the message carries. Fields are located by position: the checksum field is
 * taken to be the last six bytes before end, and the body starts after the SOH that closes the
 * "9=" field. The checksum is written as three ASCII digits into a caller-supplied buffer.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.ByteUtilityFunctions;

/**
 * FIX specific helpers that compute and check the checksum and body length of raw FIX messages.
 */
public final class ELTIndexedFixUtilities {
    private static final int BEGIN_STRING_FIELD_TAG_LENGTH = 2; //tag digit + =
    private static final int CRC_FIELD_LENGTH = 3;
    /**
     * Covers "10=" plus its three digits. end is taken to point just past the last checksum digit,
     * so a trailing SOH lies outside the range.
     */
    static final int WHOLE_CRC_FIELD_LENGTH = 6;
    private static final byte[] BODY_LENGTH_FIELD_TAG_SIGNATURE = new byte[] {'9', '='};
    private static final int BODY_LENGTH_FIELD_TAG_SIGNATURE_LENGTH = BODY_LENGTH_FIELD_TAG_SIGNATURE.length;

    public static final boolean checkFIXCRC(byte[] data, final int start, final int end, byte[] crcBuffer) {
        // The sum runs over [start, end - 6), every byte before the "10=" field, and is then
        // compared with the three digits just before end.
        calculateCRC(data, start, end - WHOLE_CRC_FIELD_LENGTH, crcBuffer);

        return ByteUtilityFunctions.isRegionMatches(data, end - CRC_FIELD_LENGTH, end - 1, crcBuffer, 0, 2);
    }

    public static final boolean checkFIXBodyLength(byte[] data, final int start, final int end) {

        int calculated = calculateBodyLength(data, start, end);
        int received = getBodyLength(data, start, end);

        return calculated == received;
    }

    public static final void calculateCRCfromWholeMessage(byte[] data, final int start,
            final int end, byte[] destination) {
        calculateCRC(data, start, end - WHOLE_CRC_FIELD_LENGTH, destination);
    }

    /**
     * This method computes the checksum for arraybuffer
     */
    public static final void calculateCRC(byte[] data, int start, final int end, byte[] destination) {
        // Java bytes are signed, but masking the sum with 0xFF gives the same value as summing
        // unsigned bytes modulo 256. The end is exclusive here. Example: 'A' (65) and 'B' (66) sum
        // to 131, written as "131".
        int checkSum = 0;
        int remaining = end - start;

        while(remaining > 0) {
            checkSum += data[start];
            remaining--;
            start++;
        }

        checkSum &= 0xFF;

        asciiBytesFromCheckSum(checkSum, destination);
    }

    public static final void calculateCRC(byte[] preData, int preStart, final int preEnd,
                                          byte[] postData, int postStart, final int postEnd,
                                          byte[] destination) {
        int checkSum = 0;

        int remaining = preEnd - preStart;

        // Both ranges here have inclusive ends, unlike the single-range overload: remaining starts
        // at end - start and the loop runs while it is not negative.
        while(remaining >= 0) {
            checkSum += preData[preStart];
            remaining--;
            preStart++;
        }

        remaining = postEnd - postStart;

        while(remaining >= 0) {
            checkSum += postData[postStart];
            remaining--;
            postStart++;
        }

        checkSum &= 0xFF;

        asciiBytesFromCheckSum(checkSum, destination);
    }

    private static final byte[] asciiBytesFromCheckSum(int checkSum, byte[] destination) {
        //writes the checksum as 3 ASCII digits
        if (checkSum < 10) {
            destination[0] = '0';
            destination[1] = '0';
            destination[2] = (byte)('0' + (byte)checkSum);
        } else if (checkSum < 100) {
            destination[0] = '0';
            destination[1] = (byte)('0' + (byte)(checkSum / 10));
            destination[2] = (byte)('0' + (byte)(checkSum % 10));
        } else if (checkSum < 1000) {
            int decades = checkSum % 100;
            destination[0] = (byte)('0' + (byte)(checkSum / 100));
            destination[1] = (byte)('0' + (byte)(decades / 10));
            destination[2] = (byte)('0' + (byte)(decades % 10));
        }

        return destination;
    }

    public static final int calculateBodyLength(byte[] message, final int start, final int end) {
        // The search starts two bytes in to step past "8=", then finds the SOH that closes the
        // "9=" field.
        int bodyLengthFieldIndx = ByteUtilityFunctions.indexOf(message, BODY_LENGTH_FIELD_TAG_SIGNATURE, start + BEGIN_STRING_FIELD_TAG_LENGTH, end);
        int bodyStartIndex = ByteUtilityFunctions.indexOf(message, (byte) 1,
                             bodyLengthFieldIndx + BODY_LENGTH_FIELD_TAG_SIGNATURE_LENGTH, end);

        // Example: with that SOH at index 15 and end 50, the length is 50 - 6 - 15 - 1 = 28,
        // covering bytes 16 to 43 ahead of "10=" at 44.
        return end - WHOLE_CRC_FIELD_LENGTH - bodyStartIndex - 1;
    }

    public static final int getBodyLength(byte[] message, final int start, final int end) {
        int bodyLengthStartIndx = ByteUtilityFunctions.indexOf(message, BODY_LENGTH_FIELD_TAG_SIGNATURE, start + BEGIN_STRING_FIELD_TAG_LENGTH, end) +
                                  BODY_LENGTH_FIELD_TAG_SIGNATURE_LENGTH;
        // The end index is the byte before the SOH, which the conversion takes as an inclusive
        // end.
        int bodyLengthEndIndx = ByteUtilityFunctions.indexOf(message, (byte) 1, bodyLengthStartIndx, end) - 1;

        return ELTAsciiUtilityFunctions.asciiBytesToDecimalInt(message, bodyLengthStartIndx, bodyLengthEndIndx);
    }

    private ELTIndexedFixUtilities() {
    }
}
