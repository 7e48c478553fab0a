package com.zalrizo.util.mutabletypes;

/**
 * This is mutable Float type. Unlike a wrapper Float
 * object, this value can be changed by modification of some field.
 * So it can implement for example CallBack pointer approach for easy
 * value access without issuing unnecessary style casting.
 * <br>This class is not synchronized.
 */
public final class MutableFloat
{
    private float value_;

    public MutableFloat() {
        this(0.0f);
    }

    public MutableFloat(float value) {
        value_ = value;
    }

    public float getValue() {
        return value_;
    }

    public void setValue(float value) {
        value_ = value;
    }

    public String toString() {
        return String.valueOf(value_);
    }

    public int hashCode() {
        // The raw IEEE bits, as Float.hashCode returns them; 1.0f hashes to 0x3F800000. All NaN
        // forms collapse to one canonical pattern.
        return Float.floatToIntBits(value_);
    }

    public boolean equals(Object obj) {
        if (obj instanceof MutableFloat) {
            return value_ == ((MutableFloat) obj).value_;
        }

        return false;
    }
}
