package com.zalrizo.report.converter;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.util.IValueProvider;

/**
 * Indicates that converter element is mis-configured.
 * 
 *  
 */
public class RPTConverterElementStructureException extends RPTElementStructureException {

    protected static final String CONVERTER_IS_UNKNOWN = "ConverterIsUnknown";

    protected static final String CONVERTER_IDENTIFIER = "converter";

    /**
     * Identifier of the converter that is unknown.
     */
    private Object converterIdentifier_;

    /**
     * Constructs new instance of {@link RPTConverterElementStructureException}.
     *  
     */
    public RPTConverterElementStructureException() {
        // Sets no error code of its own; only the identifier constructor sets
        // CONVERTER_IS_UNKNOWN.
        super();
    }

    /**
     * Constructs new instance of {@link RPTConverterElementStructureException}
     * caused by unknown converter.
     * 
     * @param converterIdentifier
     *            identifier of the converter that is unknown.
     */
    public RPTConverterElementStructureException(Object converterIdentifier) {
        this();
        // Marks the cause as an unknown converter; the identifier is then available to message
        // formatting under the key "converter".
        setErrorCode(CONVERTER_IS_UNKNOWN);
        converterIdentifier_ = converterIdentifier;
    }

    /**
     * Returns identifier of the converter that is unknown.
     * 
     * @return identifier of the converter that is unknown.
     * @see RPTEventConverterElementSpec#getConverterIdentifier()
     */
    public Object getConverterIdentifier() {
        return converterIdentifier_;
    }

    @Override
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                // Only "converter" resolves here; the key must not be null because equals is
                // called on it.
                if (key.equals(CONVERTER_IDENTIFIER))
                    return getConverterIdentifier();
                else
                    return null;
            }
        };
    }

}
