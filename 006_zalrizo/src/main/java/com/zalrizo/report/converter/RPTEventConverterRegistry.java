package com.zalrizo.report.converter;

import com.zalrizo.report.RPTEvent;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides means for registering converters identified by provided identifier
 * and retrieving a converter by its identifier.
 * 
 *  
 */
public class RPTEventConverterRegistry {

    private static RPTEventConverterRegistry Instance_;

    /**
     * Registry of the converters.
     */
    protected HashMap converters_;

    /**
     * Constructs new instance of {@link RPTEventConverterRegistry}.
     * 
     */
    protected RPTEventConverterRegistry() {
        super();

        // 11 is only an initial capacity; the map grows as converters are registered.
        converters_ = new HashMap(11);
    }

    public static final void initialize() {
        initialize(new RPTEventConverterRegistry());
    }

    /**
     * Must be called once before use; calling again without uninitialize throws
     * IllegalStateException.
     */
    public static final void initialize(RPTEventConverterRegistry instance) {
        if (isInitialized())
            throw new IllegalStateException("Already initialized");
        if (instance == null)
            throw new IllegalArgumentException("Cannot be initialized with null.");

        Instance_ = instance;
    }

    public static final void uninitialize() {
        Instance_ = null;
    }

    public static final boolean isInitialized() {
        return getInstance() != null;
    }

    public static final RPTEventConverterRegistry getInstance() {
        return Instance_;
    }

    /**
     * Registers converter with this factory
     * 
     * @param converter
     *            converter to be registered.
     */
    public void registerConverter(IRPTEventConverter converter) {
        // Keyed by the converter's own identifier; a later converter with the same identifier
        // replaces the earlier one.
        converters_.put(converter.getIdentifier(), converter);
    }

    /**
     * Unregisters converter with the identifier provided.
     * 
     * @param identifier
     *            identifier of the converter to unregister.
     */
    public void unregisterConverter(Object identifier) {
        converters_.remove(identifier);
    }

    /**
     * Returns converter registered with identifier specified.
     * 
     * @param identifier
     *            identifier of the converter.
     */
    public IRPTEventConverter getConverter(Object identifier) {
        // Returns null for an unknown identifier; RPTEventConverterElement turns that into
        // RPTConverterElementStructureException.
        return (IRPTEventConverter)converters_.get(identifier);
    }

    /**
     * Returns converter which conform the conditions specified, null
     * otherwise.
     * 
     * @param event
     *            event we want to convert.
     * @param classAfterConversion
     *            class of the event after conversion.
     */
    public IRPTEventConverter getConverter(RPTEvent event, Class classAfterConversion) {
        IRPTEventConverter found = null;
        for (Iterator it = converters_.values().iterator(); it.hasNext();) {
            IRPTEventConverter converter = (IRPTEventConverter)it.next();
            // Matches when the event is an instance of the source class and the result class is
            // the requested class or a subclass of it. Of several matches the nearest wins: the
            // most specific source class, then the result class nearest the requested one. A
            // converter that names no result class (RPTXmlToTreeEventConverter) matches none.
            if (converter.getSourceEventClass().isAssignableFrom(event.getClass())
                    && converter.getResultEventClass() != null
                    && classAfterConversion.isAssignableFrom(converter.getResultEventClass())
                    && (found == null
                        || found.getSourceEventClass() != converter.getSourceEventClass()
                            && found.getSourceEventClass().isAssignableFrom(converter.getSourceEventClass())
                        || found.getSourceEventClass() == converter.getSourceEventClass()
                            && converter.getResultEventClass().isAssignableFrom(found.getResultEventClass()))) {
                found = converter;
            }
        }

        return found;
    }

    /**
     * Returns count of registered converters.
     */
    public int getRegisteredConverterCount() {
        return converters_.size();
    }

    /**
     * Returns array of registered converter identifiers
     */
    public Object[] getRegisteredConverterIdentifiers() {
        // The array is a snapshot; later registrations do not change it.
        return converters_.keySet().toArray();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return converters_.toString();
    }
}
