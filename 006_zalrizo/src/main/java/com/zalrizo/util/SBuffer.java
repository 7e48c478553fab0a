/*
 * A growable char array plus a used length, filled by the append overloads. The overloads that do
 * not take chars turn their argument into a String first, so null appends as "null". Growth
 * happens only in ensureCapacity. getValue exposes the live array, so callers can read length()
 * chars without a copy, but must fetch the array again after any append that may reallocate it.
 */
package com.zalrizo.util;

/**
 * An unsynchronized character buffer whose characters can be read without copying.
 */
public final class SBuffer implements CharSequence
{
    private char[] value_;
    private int length_;

    public SBuffer()
    {
        this(16);
    }

    public SBuffer(int capacity)
    {
        value_ = new char[capacity];
    }

    private void ensureCapacity(int capacity)
    {
        if (capacity > value_.length)
        {
            // Grows to the larger of the request and twice the old size plus two. A full 16-char
            // buffer asked for 17 moves to 34, and a zero-capacity buffer still gets 2.
            char[] value = new char[Math.max(capacity, value_.length * 2 + 2)];
            System.arraycopy(value_, 0, value, 0, length_);
            value_ = value;
        }
    }

    public SBuffer append(char c)
    {
        ensureCapacity(length_ + 1);
        value_[length_++] = c;
        return this;
    }

    public SBuffer append(char[] chars, int offset, int count)
    {
        ensureCapacity(length_ + count);
        System.arraycopy(chars, offset, value_, length_, count);
        length_ += count;
        return this;
    }

    public SBuffer append(char[] chars)
    {
        return append(chars, 0, chars.length);
    }

    public SBuffer append(String s)
    {
        if (s == null)
        {
            s = "null";
        }
        ensureCapacity(length_ + s.length());
        s.getChars(0, s.length(), value_, length_);
        length_ += s.length();
        return this;
    }

    public SBuffer append(CharSequence s)
    {
        return append(String.valueOf(s));
    }

    public SBuffer append(Object o)
    {
        return append(String.valueOf(o));
    }

    public SBuffer append(int i)
    {
        return append(String.valueOf(i));
    }

    public SBuffer append(long l)
    {
        return append(String.valueOf(l));
    }

    public SBuffer append(double d)
    {
        return append(String.valueOf(d));
    }

    public SBuffer append(boolean b)
    {
        return append(String.valueOf(b));
    }

    /**
     * @return the buffer's own characters (valid up to <code>length()</code>)
     */
    public char[] getValue()
    {
        return value_;
    }

    public int length()
    {
        return length_;
    }

    public void setLength(int length)
    {
        ensureCapacity(length);
        // Extending fills the new slots with zero chars. Shrinking leaves the old chars in the
        // array, but outside the length.
        for (int i = length_; i < length; i++)
        {
            value_[i] = 0;
        }
        length_ = length;
    }

    public char charAt(int index)
    {
        if (index >= length_)
        {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return value_[index];
    }

    public CharSequence subSequence(int start, int end)
    {
        // Builds a String of the whole content first and then cuts it, so each call copies.
        return toString().substring(start, end);
    }

    @Override
    public String toString()
    {
        return new String(value_, 0, length_);
    }
}
