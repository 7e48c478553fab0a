package com.zalrizo.util.mutabletypes;

/**
 * This is mutable Character type. Unlike a wrapper Character
 * object, this value can be changed by modification of some field.
 * So it can implement for example CallBack pointer approach for easy
 * value access without issuing unnecessary style casting.
 * <br>This class is not synchronized.
 */
public final class MutableCharacter
{
    private char value_;

    public MutableCharacter(char value) {
        value_ = value;
    }

    public char getValue() {
        return value_;
    }

    public void setValue(char value) {
        value_ = value;
    }

    public String toString() {
        return String.valueOf(value_);
    }

    /**
     * The hash is the char code itself, so 'A' hashes to 65. Changing the value while the object
     * is a hash key makes the entry unreachable.
     */
    public int hashCode() {
        return value_;
    }

    public boolean equals(Object obj) {
        if (obj instanceof MutableCharacter) {
            return value_ == ((MutableCharacter) obj).value_;
        }

        return false;
    }
}
