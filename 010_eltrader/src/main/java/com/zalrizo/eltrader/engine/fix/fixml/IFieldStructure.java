package com.zalrizo.eltrader.engine.fix.fixml;

/**
 * Describes where the data of a FIX field is located in a FIXML document:
 * the element path from the FIXML root element, the FIX tag and (for the
 * message-type tag 35) the FIX message type.
 *
 */
public interface IFieldStructure {

    /**
     * Sets the element path to this object.
     *
     * @param elementPath Path to element from FIXML root element.
     */
    void setElementPath(String[] elementPath);

    /**
     * Returns path to element from FIXML root element.
     *
     * @return Path to element from FIXML root element.
     */
    String[] getElementPath();

    /**
     * Sets the FIX Message type - is needed if FIXTag == 35.
     *
     * @param messageType Fix message type.
     */
    void setMessageType(Object messageType);

    /**
     * Returns Fix message type (if FIXTag == 35).
     *
     * @return Fix message type.
     */
    Object getMessageType();

    /**
     * Sets the FIX Tag for field.
     *
     * @param fixTag FIX Tag for field.
     */
    void setFixTag(Integer fixTag);

    /**
     * Returns Fix tag for field
     *
     * @return Fix tag for field
     */
    Integer getFixTag();

    /**
     * Returns the structure that encloses the element given by its path.
     *
     * @param pathToFind Path to element from FIXML root element.
     * @return the enclosing structure, or null if this structure does not enclose the path.
     */
    IFieldStructure getEnclosingStructureFor(String[] pathToFind);

    /**
     * @return true if the data of the field is in a Value attribute.
     */
    boolean hasValueAttribute();
}
