package com.zalrizo.report.traffic;

/**
 * Class RPTEventToStringConverterBase is a base class for event to string converters.
 */
public abstract class RPTEventToStringConverterBase implements IRPTEventToStringConverter {
    /**
     * Variable id_ is converter's unique identifier.
     */
    protected Object id_;

    /**
     * Constructor RPTEventToStringConverterBase creates instance of RPTEventToStringConverterBase.
     *
     * @param id unique converter identifier.
     */
    public RPTEventToStringConverterBase(final Object id) {
        // The identifier is the key under which RPTEventToStringConverterRegistry stores this
        // converter.
        id_ = id;
    }

    /**
     * {@inheritDoc}
     */
    public Object getIdentifier() {
        return id_;
    }

}
