/*
 * Exposes the buffer of a ByteArrayOutputStream directly and lets its capacity be set; both
 * methods synchronize on the stream like the inherited writes.
 */
package com.zalrizo.util;

import java.io.ByteArrayOutputStream;

/**
 * A <code>ByteArrayOutputStream</code> whose buffer can be read without copying.
 */
public class AccessibleByteArrayOutputStream extends ByteArrayOutputStream
{
    public AccessibleByteArrayOutputStream()
    {
        super();
    }

    public AccessibleByteArrayOutputStream(int capacity)
    {
        super(capacity);
    }

    /**
     * @return the stream's own buffer; the bytes written are the first <code>size()</code>
     */
    public synchronized byte[] getBuffer()
    {
        return buf;
    }

    /**
     * Changes the size of the buffer; bytes beyond a smaller capacity are dropped.
     */
    public synchronized void setCapacity(int capacity)
    {
        byte[] buffer = new byte[capacity];
        // count is clamped so size() never exceeds the new buffer; e.g. 10 bytes written and
        // capacity 4 keeps the first 4. A negative capacity throws NegativeArraySizeException.
        count = Math.min(count, capacity);
        System.arraycopy(buf, 0, buffer, 0, count);
        buf = buffer;
    }
}
