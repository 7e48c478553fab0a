package com.zalrizo.util.mutabletypes;

/**
 * This is mutable Boolean type. Unlike a wrapper Boolean
 * object, this value can be changed by modification of some field.
 * So it can implement for example CallBack pointer approach for easy
 * value access without issuing unnecessary style casting.
 * <br>This class is not synchronized.
 */
public final class MutableBoolean
{
    /**
     * Shared instances stay mutable; calling setValue on one changes it for every holder.
     */
    public static final MutableBoolean TRUE = new MutableBoolean(true);
    public static final MutableBoolean FALSE = new MutableBoolean(false);

    private boolean value_;

    public MutableBoolean() {
        this(false);
    }

    public MutableBoolean(boolean value) {
        value_ = value;
    }

    /** @return the value before it was set to the new one */
    public boolean getAndSet(boolean value) {
        boolean old = value_;
        value_ = value;
        return old;
    }

    public boolean getValue() {
        return value_;
    }

    public void setValue(boolean value) {
        value_ = value;
    }

    public String toString() {
        return value_ ? "true" : "false";
    }

    /**
     * Same constants as Boolean.hashCode. The hash follows the mutable value, so don't change it
     * while the object is a hash key.
     */
    public int hashCode() {
        return value_ ? 1231 : 1237;
    }

    public boolean equals(Object obj) {
        if (obj instanceof MutableBoolean) {
            return value_ == (((MutableBoolean) obj).value_);
        }

        return false;
    }
}
