package com.zalrizo.eltrader.engine.fix.fixml;

import java.util.Arrays;

/**
 * Base class for all FIELD structurte types. It has required information and functions
 * needs for all FIELD structures to get FIXML or FIX data.
 *
 * @see <code>IFieldStructure</code>
 *
 */
abstract class BaseFieldStructure implements IFieldStructure {

// Fields

    /** Path to element from FIXML root element. */
    protected String[] elementPath_;
    /** Fix message type (if FIXTag == 35). */
    private Object messageType_ = null;
    /** FIX Tag for field. */
    private Integer fixTag_ = null;

// Abstract methods

    /** Each derived structure defines its own comparison. */
    public abstract boolean equals(Object anotherStructure);

// Methods from IFieldStructure

    /**
     * Sets the element path to this object.
     *
     * @param elementPath Path to element from FIXML root element.
     */
    public void setElementPath(String[] elementPath) {
        // The array is stored by reference, so later changes by the caller to its elements show
        // through this structure and through toString.
        elementPath_ = elementPath;
    }

    /**
     * Sets the FIX Message type - is needed if FIXTag == 35.
     *
     * @param messageType Fix message type.
     */
    public void setMessageType(Object messageType) {
        // A null message type is ignored, so once a type is set it can be replaced by another
        // non-null value but never cleared.
        if (messageType != null) {
            messageType_ = messageType;
        }
    }

    /**
     * Sets the FIX Tag for field.
     *
     * @param fixTag FIX Tag for field.
     */
    public void setFixTag(Integer fixTag) {
        fixTag_ = fixTag;
    }

    /**
     * Returns path to element from FIXML root element.
     *
     * @return Path to element from FIXML root element.
     */
    public String[] getElementPath() {
        return elementPath_;
    }

    /**
     * Returns Fix message type (if FIXTag == 35).
     *
     * @return Fix message type.
     */
    public Object getMessageType() {
        return messageType_;
    }

    /**
     * Returns Fix tag for field
     *
     * @return Fix tag for field
     */
    public Integer getFixTag() {
        return fixTag_;
    }

// Overridden methods from Object

    /**
     * Constant hash code, so that equality is decided only by equals, which
     * derived classes redefine.
     *
     * @return 0
     */
    public int hashCode() {
        // Every instance falls into the same hash bucket, so hash-based collections of these
        // structures rely entirely on equals and search linearly.
        return 0;
    }

    /**
     * Returns the text representation of this field.
     *
     * @return The text representation of this field.
     */
    public String toString() {
        // The element path must be set before this is called; a null path throws
        // NullPointerException.
        return Arrays.asList(elementPath_).toString();
    }

}
