package com.zalrizo.report.traffic;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;

import java.util.ArrayList;

/**
 * Traffic element's specification.
 */
public class RPTTrafficElementSpec extends RPTAbstractElementSpec {
    static final long serialVersionUID = -812971240915043527L;
    
    /**
     * Default history length.
     */
    public static final int DEFAULT_HISTORY_LENGTH = 100;

    /**
     * Max history length return coriesponding value in fields of the dialog.
     */
    protected int maxHistoryLength_;

    /**
     * Variable converterId_ is the string identifier of the event to the string
     * converter.
     */
    protected Object converterId_;

    /**
     * Variable parameters_ is the collection of specific parameters for the
     * Event to String Converter.
     */
    protected IRPTEventToStringConverterParameters parameters_;

    /**
     * Copy constructor.
     *
     * @param original original traffic specification
     */
    public RPTTrafficElementSpec(final RPTTrafficElementSpec original) {
        // Copies field values; the parameters object is shared, not duplicated.
        this(original.getMaxHistoryLength(), original.getConverterIdentifier(), original.getParameters());
    }

    /**
     * Creates specification for traffic panel.
     *
     * @param maxHistoryLength
     *            maximum allowable history length
     * @param converterId
     *            name of converter (from the converter registry)
     * @param parameters
     *            extra parameters of the traffic panel
     */
    public RPTTrafficElementSpec(final int maxHistoryLength, final Object converterId,
         final IRPTEventToStringConverterParameters parameters) {
        // No validation happens here; a negative length is rejected only by checkStructure.
        maxHistoryLength_ = maxHistoryLength;
        converterId_ = converterId;
        parameters_ = parameters;
    }

    /**
     * Adds this element's outgoing event classes.
     *
     * @param eventClasses a List value
     * @param query a IRPTStateQuery value
     */
    protected void addOutgoingEventClasses(final ArrayList eventClasses, final IRPTStateQuery query) {
        super.addOutgoingEventClasses(eventClasses, query);

        // Traffic events are added after the outgoing classes of the superclass.
        eventClasses.add(RPTTrafficEvent.class);
    }

    /**
     * Max history length return coriesponding value in fields of the dialog.
     *
     * @return max length of history
     */
    public int getMaxHistoryLength() {
        return maxHistoryLength_;
    }

    /**
     * Returns the string identifier of the event to the string converter.
     *
     * @return identifier of converter (from the converter registry)
     * @see com.zalrizo.report.traffic.RPTEventToStringConverterRegistry
     */
    public Object getConverterIdentifier() {
        // Null is allowed and makes RPTTrafficElement fall back to event.toString().
        return converterId_;
    }

    /**
     * Returns the extended parameters for traffic panel.
     *
     * @return extra parameters of the panel
     */
    public IRPTEventToStringConverterParameters getParameters() {
        // May be null. The default converter then uses its built-in message.
        return parameters_;
    }

    /**
     * Method clone serial the clone the specification for Traffic Element.
     *
     * @return Object
     */
    public Object clone() {
        // The clone shares the converter identifier and parameters objects with this spec.
        return new RPTTrafficElementSpec(this);
    }

    /**
     * Checks the specification structure.
     *
     * @throws com.zalrizo.report.RPTElementStructureException
     *             if any structure errors are found.
     */
    public void checkStructure() throws RPTElementStructureException {
        // Zero passes this check and means no history is kept; only negative lengths are errors.
        if (getMaxHistoryLength() < 0) {
            throw new RPTElementStructureException(0, getMaxHistoryLength());
        }

    }

    /**
     * Method toString serial for the Traffic Element  specification.
     *
     * @return String
     */
    public String toString() {
        // Parameters are left out of the text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Traffic Specification: [ ");
        buffer.append("History length: ");
        buffer.append(getMaxHistoryLength());
        buffer.append(" Converter identifier: ");
        buffer.append(converterId_);
        buffer.append(" ]");

        return buffer.toString();
    }

}
