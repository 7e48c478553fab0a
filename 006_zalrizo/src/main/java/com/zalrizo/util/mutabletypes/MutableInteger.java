package com.zalrizo.util.mutabletypes;

/**
 * This is mutable Integer type. Unlike a wrapper Integer
 * object, this value can be changed by modification of some field.
 * So it can implement for example CallBack pointer approach for easy
 * value access without issuing unnecessary style casting.
 * <br>This class is not synchronized.
 */
public final class MutableInteger
{
    private static final int DEFAULT_INCREMENT_VALUE = 1;
    /**
     * Decrements are done by adding this value, so every change goes through preIncrement or
     * postIncrement.
     */
    private static final int DEFAULT_DECREMENT_VALUE = -1;

    private int value_;

    public MutableInteger() {
        this(0);
    }

    public MutableInteger(int value) {
        value_ = value;
    }

    public int getValue() {
        return value_;
    }

    public void setValue(int value) {
        value_ = value;
    }

    public void increment() {
        preIncrement(DEFAULT_INCREMENT_VALUE);
    }

    public void decrement() {
        preIncrement(DEFAULT_DECREMENT_VALUE);
    }

    public int preIncrement() {
        return preIncrement(DEFAULT_INCREMENT_VALUE);
    }

    public int preDecrement() {
        return preIncrement(DEFAULT_DECREMENT_VALUE);
    }

    /**
     * Adds incValue, which may be negative, and returns the new value: 5 with preIncrement(3)
     * gives 8. Overflow wraps as int arithmetic does.
     */
    public int preIncrement(int incValue) {
        value_ += incValue;
        return value_;
    }

    public int postIncrement() {
        return postIncrement(DEFAULT_INCREMENT_VALUE);
    }

    public int postDecrement() {
        return postIncrement(DEFAULT_DECREMENT_VALUE);
    }

    /**
     * Returns the value from before the addition: 5 with postIncrement(3) returns 5 and leaves 8.
     */
    public int postIncrement(int incValue) {
        int oldValue = value_;
        value_ += incValue;
        return oldValue;
    }

    public String toString() {
        return String.valueOf(value_);
    }

    public int hashCode() {
        return value_;
    }

    public boolean equals(Object obj) {
        if (obj instanceof MutableInteger) {
            return value_ == ((MutableInteger) obj).value_;
        }

        return false;
    }
}
