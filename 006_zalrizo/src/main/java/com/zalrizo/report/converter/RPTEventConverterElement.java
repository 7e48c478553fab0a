/*
 * Element in the event pipeline that passes each incoming event through a converter, looked up by
 * identifier in RPTEventConverterRegistry, and fires the result to its own listeners. The spec
 * names the converter. setSpec resolves it once and stores both, so processEvent only delegates to
 * the stored converter. A static creator lets report building make these elements from their
 * specs.
 */
package com.zalrizo.report.converter;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.util.GlobalSystem;

/**
 * Element that converts the events.
 * 
 *  
 */
public class RPTEventConverterElement extends RPTDefaultEventSource implements IRPTElement {

    /**
     * Default element creator for new instances of {@link RPTEventConverterElement}.
     */
    private static IRPTElementCreator defaultElementCreator_ = null;

    /**
     * The creator is built on the first call and kept in a static field, so every later call
     * returns the same creator.
     */
    public static IRPTElementCreator getDefaultElementCreator() {
        if (defaultElementCreator_ == null) {
            defaultElementCreator_ = new RPTAbstractElementCreator() {

                @Override
                public Class getElementClass() {
                    return RPTEventConverterElement.class;
                }

                public Class getElementSpecClass() {
                    return RPTEventConverterElementSpec.class;
                }

                // A spec of another class fails the cast with ClassCastException. An unknown
                // converter identifier comes out as RPTReportCreationException wrapping the
                // structure exception.
                public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException {
                    try {
                        return new RPTEventConverterElement((RPTEventConverterElementSpec)spec);
                    } catch (RPTElementStructureException ex) {
                        throw new RPTReportCreationException(ex);
                    }
                }

            };
        }
        return defaultElementCreator_;
    }

    /**
     * Specification of the converter element.
     */
    private RPTEventConverterElementSpec spec_ = null;

    /**
     * Statistics collected by the element.
     */
    private RPTDefaultElementStats statistics_;

    private IRPTEventConverter eventConverter_;

    /**
     * Constructs new instance of {@link RPTEventConverterElement}.
     * 
     * @param spec
     *            specification of the element.
     * @throws RPTElementStructureException
     *             if spec is illegal.
     */
    public RPTEventConverterElement(RPTEventConverterElementSpec spec) throws RPTElementStructureException {
        super();
        // Subclasses can override prepare or createElementStatistics to supply another statistics
        // holder.
        prepare();
        setSpec(spec);
    }

    /**
     * Prepare element.
     */
    protected void prepare() {
        statistics_ = createElementStatistics();
    }

    /**
     * Creates element statistics holder.
     * 
     * @return element statistics holder.
     */
    protected RPTDefaultElementStats createElementStatistics() {
        return new RPTDefaultElementStats();
    }

    public IRPTElementStats getStatistics() {
        return statistics_;
    }

    public boolean setSpec(IRPTElementSpec spec) throws RPTElementStructureException {

        if (spec == null)
            throw new IllegalArgumentException("converter element specification cannot be null");

        if (!(spec instanceof RPTEventConverterElementSpec))
            throw new IllegalArgumentException("converter element specification should be an instance of "
                    + RPTEventConverterElementSpec.class);

        // The spec is stored only after the lookup succeeds, so a failed lookup keeps the old
        // spec and converter.
        RPTEventConverterElementSpec newSpec = (RPTEventConverterElementSpec)spec;

        // RPTEventConverterRegistry must be initialized before this, since getInstance returns
        // null until then. A null result means no converter is registered under the identifier.
        IRPTEventConverter converter = RPTEventConverterRegistry.getInstance().getConverter(newSpec.getConverterIdentifier());

        if (converter == null)
            throw new RPTConverterElementStructureException(newSpec.getConverterIdentifier());

        spec_ = newSpec;
        eventConverter_ = converter;

        // Every path that does not throw returns true.
        return true;
    }
    
    /**
     * Converts the event and fires the converted event, if any.
     */
    public void processEvent(RPTEvent event) {
        try {
            // A null result drops the event, and nothing is fired.
            RPTEvent outgoingEvent = convertEvent(event);
            if (outgoingEvent != null)
                fireRPTEvent(outgoingEvent);
        } catch (RPTEventConversionException e) {
            // A conversion failure is logged and the event is dropped. It does not propagate to
            // the caller that delivered the event.
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    public IRPTElementSpec getSpec() {
        return getConverterElementSpec();
    }

    public RPTEventConverterElementSpec getConverterElementSpec() {
        // Returns a copy, so callers cannot change the stored spec. The clone carries only the
        // converter identifier.
        return (RPTEventConverterElementSpec)spec_.clone();
    }

    protected RPTEvent convertEvent(RPTEvent event) throws RPTEventConversionException {
        // Uses the converter resolved by the last successful setSpec.
        return eventConverter_.convertEvent(event);
    }

}
