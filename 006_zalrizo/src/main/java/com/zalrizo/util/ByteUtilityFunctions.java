package com.zalrizo.util;

/**
 * Contains some usefull utility functions for byte arrays
 */
public final class ByteUtilityFunctions {

    /**
     * Holds only static helpers, so no instances are created.
     */
    private ByteUtilityFunctions() {
    }

    /**
     * @param data  byte array to search in
     * @param b     byte to search
     * @param start initial position in the <code>data</code> to search from. Inclusive
     * @param end   last position in the <code>data</code> to search till. Inclusive
     * @return index of the byte <code>b</code> from <code>data</code> on interval (<code>start</code>, <code>end</code>).
     *         If <code>b</code> is not present on this interval then -1 is returned.
     */
    public static final int indexOf(byte[] data, byte b, int start, int end) {
        int retVal = -1;
        // A negative start is raised to 0. A negative end means an empty interval, so -1 is
        // returned before data is read.
        if (start < 0) start = 0;
        if (end < 0) return retVal;
        // Both bounds are inclusive: start 2 and end 4 inspect indexes 2, 3 and 4. The end is not
        // limited to data.length - 1.
        for (int i = start; i <= end; i++) {
            if (data[i] == b) {
                retVal = i;
                break;
            }
        }
        return retVal;
    }

    /**
     * @param data  byte array to search in
     * @param b     byte array to search
     * @param start initial position in the <code>data</code> to search from. Inclusive
     * @param end   last position in the <code>data</code> to search till. Inclusive
     * @return index of the byte array <code>b</code> from <code>data</code> on interval (<code>start</code>, <code>end</code>).
     *         If <code>b</code> is not present on this interval then -1 is returned.
     */
    public static final int indexOf(byte[] data, byte[] b, int start, int end) {
        int dataLen = data.length;
        int bLen = b.length;
        if (start < 0) start = 0;
        // An empty pattern matches at the start position, after a negative start has been raised
        // to 0.
        if (bLen == 0) return start;
        byte first = b[0];
        int i = start;
        for (;;) {
            // Look for first byte
            while (i <= end && data[i] != first) i++;
            if (i <= end) {
                // Found first byte, now look at the rest of b
                int j = i + 1;
                // lastPos is one past the candidate match. For i 5 and a 3-byte pattern it is 8,
                // so bytes 6 and 7 are compared with b[1] and b[2].
                int lastPos = i + bLen;
                for (int k = 1; j < lastPos && data[j] == b[k]; j++, k++);
                // Only the first byte of a match has to lie at or before end; the remaining bytes
                // are compared without checking end.
                if (j == lastPos) {
                    // Found whole array.
                    return i;
                }
            } else {
                return -1;
            }
            // After a partial match the scan resumes one byte past the candidate, so overlapping
            // candidates are still tried.
            i++;
        }
    }
    
    /**
     * Reverse array
     * @param data byte array to reverse
     * @param start initial position in the <code>data</code> to reverse from
     * @param end   last position in the <code>data</code> to reverse till
     */
    public static final void reverse(byte[] data, int start, int end) {
        int len = end - start - 1;
        for (int j = (len - 1) >> 1; j >= 0; j--) {
            byte temp = data[j];
            data[j] = data[len - j];
            data[len - j] = temp;
        }
    }

    /**
     * @param data1 byte array to compare elements of
     * @param data2 byte array to compare elements of
     * @return true if <code>data1</code> equals to <code>data2</code>
     */
    public static final boolean isRegionMatches(byte[] data1, byte[] data2) {
        // Compares whole arrays, so arrays of different length never match.
        return isRegionMatches(data1, 0, data1.length - 1, data2, 0, data2.length - 1);
    }

    /**
     * @param data1 byte array to compare elements of
     * @param data1start  initial position in the <code>data1</code>. Inclusive
     * @param data1end    last position in the <code>data1</code>. Inclusive
     * @param data2       byte array to compare elements of
     * @param data2start  intial position in the <code>data2</code>. Inclusive
     * @param data2end    last position in the <code>data2</code>. Inclusive
     * @return true if part of <code>data1</code> equals to part of <code>data2</code>
     */
    public static final boolean isRegionMatches(byte[] data1, int data1start, int data1end, byte[] data2, int data2start,
            int data2end) {
        boolean retVal = false;
        // Region lengths are compared as end minus start. Regions 0..3 and 4..7 both give 3 and
        // are then compared byte by byte.
        int length = data1end - data1start;
        if (length == data2end - data2start) {
            retVal = true;
            int i1 = data1start;
            int i2 = data2start;
            // The first differing byte ends the loop with false.
            while (i1 <= data1end) {
                if (data1[i1++] != data2[i2++]) {
                    retVal = false;
                    break;
                }
            }
        }
        return retVal;
    }
}
