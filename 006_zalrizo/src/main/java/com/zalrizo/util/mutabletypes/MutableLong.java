package com.zalrizo.util.mutabletypes;

import java.io.Serializable;

/**
 * This is mutable Long type. Unlike a wrapper Long
 * object, this value can be changed by modification of some field.
 * So it can implement for example CallBack pointer approach for easy
 * value access without issuing unnecessary style casting.
 * <br>This class is not synchronized.
 */
public final class MutableLong implements Serializable
{
    private long value_;

    public MutableLong() {
        this(0);
    }

    public MutableLong(long value) {
        value_ = value;
    }

    public long getValue() {
        return value_;
    }

    public void setValue(long value) {
        value_ = value;
    }

    public String toString() {
        return String.valueOf(value_);
    }

    public int hashCode() {
        // The arithmetic shift still matches Long.hashCode, because the sign-extended bits land
        // above bit 31 and the int cast drops them. For example, 1L<<32 hashes to 1.
        return (int)(value_ ^ (value_ >> 32));
    }

    public boolean equals(Object obj) {
        if (obj instanceof MutableLong) {
            return value_ == ((MutableLong) obj).value_;
        }

        return false;
    }
}
