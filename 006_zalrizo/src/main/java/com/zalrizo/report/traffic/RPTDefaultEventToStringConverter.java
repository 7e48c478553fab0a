package com.zalrizo.report.traffic;

import com.zalrizo.report.RPTEvent;

/**
 * Class RPTDefaultEventToStringConverter descriptor.
 */
public class RPTDefaultEventToStringConverter extends RPTEventToStringConverterBase {

    /**
     * Constant PARAMETER_NAME_EVENT_RECEIVED is a parameter name to retrieve the message for any event received.
     */
    protected static final String PARAMETER_NAME_EVENT_RECEIVED = "Message for any event received";

    /**
     * Constant PARAMETER_VALUE_EVENT_RECEIVED is a default value of parameter name EVENT_RECEIVED.
     */
    protected static final String PARAMETER_VALUE_EVENT_RECEIVED = "Event received";

    /**
     * Variable parameterNames_ describes list of supported parameters.
     */
    private static final String[] parameterNames_ = new String[]{
        PARAMETER_NAME_EVENT_RECEIVED
    };

    /**
     * Constructor RPTDefaultEventToStringConverter creates a default event to string converter.
     *
     * @param id a unique converter identifier to be used in RPTEventToStringConverterRegistry.
     */
    public RPTDefaultEventToStringConverter(final Object id) {
        super(id);
    }


    /**
     * {@inheritDoc}
     */
    public String[] getParameterNames() {
        return parameterNames_;
    }

    /**
     * {@inheritDoc}
     */
    public String getParameter(final String name) {

        String parameterValue = null;

        // Any other name, including null, yields null.
        if (PARAMETER_NAME_EVENT_RECEIVED.equals(name)) {
            parameterValue = PARAMETER_VALUE_EVENT_RECEIVED;
        }

        return parameterValue;
    }

    /**
     * {@inheritDoc}
     */
    public String convertEvent(final RPTEvent event, final IRPTEventToStringConverterParameters parameters) {
        // The event itself is ignored: every event maps to the same message.
        String retVal;

        if (parameters != null) {
            // Given parameters take precedence over the built-in default. If they lack this name
            // the result is null, and RPTTrafficElement then drops the event.
            retVal = parameters.getParameter(PARAMETER_NAME_EVENT_RECEIVED);
        } else {
            retVal = getParameter(PARAMETER_NAME_EVENT_RECEIVED);
        }

        return retVal;
    }
}
