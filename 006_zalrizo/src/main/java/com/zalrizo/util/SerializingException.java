package com.zalrizo.util;

/**
 * Unknown serialiser exception
 */
public class SerializingException extends InfraException {

    //Attributes
    protected static final String ERROR = "error";
    /**
     * Keys of the message variables answered by getValueProvider.
     */
    protected static final String CLASS = "type"; 
    protected static final String UNKNOWN_STORABLE_TYPE = "UnknownStorable";
    
    /**
     * Wraps the source exception
     * @param cause source exception
     */
    public SerializingException(Exception cause) {
        super(cause);
    }
 
    
    /**
     * Throw when unknown IStorable class is to be stored
     * @param cl unknown IStorable class
     */
    public SerializingException(Class cl) {
        // UNKNOWN_STORABLE_TYPE is the message key; the class fills the "type" variable.
        super(UNKNOWN_STORABLE_TYPE);
        this.unknownStorableClass_ = cl;
    }

    
    /**
     * Capable to return the variables which were previously stored in the message and thus
     * make the message localisable.
     * Override to return any additional values.
     * @return value provider for the message variables
     */
    protected IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                // Unknown keys yield null, and "type" yields null for exceptions built from a
                // cause.
                if (key.equals(ERROR)) {
                    return SerializingException.this.getTriggeringExceptionMessage();
                } else if (key.equals(CLASS)) {
                    return SerializingException.this.unknownStorableClass_;
                }

                return null;
            }
        };
    }

    
    //Attributes
    private Class unknownStorableClass_;
}
