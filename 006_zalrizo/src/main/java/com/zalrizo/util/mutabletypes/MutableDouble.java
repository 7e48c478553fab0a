package com.zalrizo.util.mutabletypes;

/**
 * This is mutable Double type. Unlike a wrapper Double
 * object, this value can be changed by modification of some field.
 * So it can implement for example CallBack pointer approach for easy
 * value access without issuing unnecessary style casting.
 * <br>This class is not synchronized.
 */
public final class MutableDouble
{
    private double value_;

    public MutableDouble() {
        this(0.0);
    }

    public MutableDouble(double value) {
        value_ = value;
    }

    public double getValue() {
        return value_;
    }

    public void setValue(double value) {
        value_ = value;
    }

    public String toString() {
        return String.valueOf(value_);
    }

    public int hashCode() {
        // Folds the 64-bit IEEE pattern to 32 bits, as Double.hashCode does. 1.0 has bits
        // 0x3FF0000000000000, so its hash is 0x3FF00000.
        long bits = Double.doubleToLongBits(value_);
        return (int)(bits ^ (bits >>> 32));
    }

    public boolean equals(Object obj) {
        if (obj instanceof MutableDouble) {
            return value_ == ((MutableDouble) obj).value_;
        }

        return false;
    }
}
