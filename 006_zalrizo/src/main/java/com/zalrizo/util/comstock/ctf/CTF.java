/*
 * Byte-level helpers for CTF frames: the start, end and signature bytes, and conversion between an
 * int body length and its four big-endian bytes. They also render a raw frame for the log and test
 * a message's query status.
 */
package com.zalrizo.util.comstock.ctf;

/**
 * Framing of the CTF protocol: a frame is EOT, the protocol signature, the length of the body in
 * four bytes (most significant first), the body ("tag=value" pairs joined by '|') and ETX.
 */
public class CTF {

    public static final byte[] EOT = new byte[] {4};                     // Start of frame.
    public static final byte[] ETX = new byte[] {3};                     // End of frame.
    public static final byte[] PROTOCOL_SIGNATURE_20 = new byte[] {0x20}; // Protocol version 2.0.

    /** Query status of a successful query (tag 5001). */
    public static final int QUERY_STATUS_SUCCESS = 0;

    /**
     * @param length four bytes, most significant first
     */
    public static int ByteArrayToLength(byte[] length) {
        // Shifts each byte in from the right; masking with 0xFF stops a negative byte from setting
        // the high bits. Example: {0, 0, 1, 2} gives 258. Only the first four bytes are read.
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result = (result << 8) | (length[i] & 0xFF);
        }
        return result;
    }

    public static byte[] LengthToByteArray(int length) {
        // Inverse of ByteArrayToLength: 258 gives {0, 0, 1, 2}, since each cast keeps the low
        // eight bits of its shift.
        return new byte[] {(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length};
    }

    /**
     * @return the frame as text for the log: control and other non-printable bytes as &lt;hex&gt;
     */
    public static String FrameToText(byte[] frame) {
        StringBuilder text = new StringBuilder(frame.length + 16);
        for (int i = 0; i < frame.length; i++) {
            int b = frame[i] & 0xFF;
            // Printable ASCII (0x20 to 0x7E) is copied as is. Everything else is shown as hex, and
            // so is the byte right after a leading EOT, so a frame starting {4, 0x20, '5'} logs as
            // "<4><20>5".
            if (b >= 0x20 && b < 0x7F && !(i == 1 && frame[0] == EOT[0])) {
                text.append((char) b);
            } else {
                text.append('<').append(Integer.toHexString(b)).append('>');
            }
        }
        return text.toString();
    }

    /**
     * @param serverType the server type of the configuration (ComStockConfigProvider.TYPE_...);
     *        all CTF server types report success with the same status
     * @return whether the query status of the message tells success
     */
    public static boolean isQueryStatusSuccess(CTFMessage message, int serverType) {
        // The result depends only on the message's query status; a null message gives false.
        return message != null && message.getQueryStatus() == QUERY_STATUS_SUCCESS;
    }
}
