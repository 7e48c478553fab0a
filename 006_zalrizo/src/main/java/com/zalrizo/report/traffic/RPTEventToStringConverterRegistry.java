package com.zalrizo.report.traffic;

import java.util.HashMap;

/**
 * Class RPTEventToStringConverterRegistry registers RPTEventToStringConverters according to their names.
 */
public class RPTEventToStringConverterRegistry {

    /**
     * Null until initialize is called and again after uninitialize.
     */
    private static RPTEventToStringConverterRegistry Instance_;

    /**
     * Default constructor creating an empty registry.
     */
    protected RPTEventToStringConverterRegistry() {
    }

    protected RPTEventToStringConverterRegistry(final RPTEventToStringConverterRegistry settingsProvider) {
        // Field initializers run before this body, so the map created at the field is replaced
        // here.
        idToConverter_ = settingsProvider.idToConverter_;
    }

    /**
     * Initialization of singleton. Registry must be initialized using this method before usage.
     */
    public static final void initialize() {
        initialize(new RPTEventToStringConverterRegistry());
    }

    /**
     * Initialization of singleton. Registry must be initialized using this method before usage.
     *
     * @param instance rpt element registry instance.
     */
    public static final void initialize(final RPTEventToStringConverterRegistry instance) {
        // A second initialize fails until uninitialize is called. This check runs before the null
        // check, so it is the one reported first.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }

        if (instance == null) {
            throw new IllegalArgumentException("Cannot be initialized with null.");
        }

        Instance_ = instance;
    }

    /**
     * Method uninitialize uninitializes the registry.
     */
    public static final void uninitialize() {
        Instance_ = null;
    }

    /**
     * Method isInitialized indicates if instance is initialized.
     *
     * @return a boolean value that indicated if object is already initialized.
     */
    public static final boolean isInitialized() {
        return getInstance() != null;
    }

    /**
     * Retrieves instance of initialized registry.
     *
     * @return initialized registry.
     */
    public static final RPTEventToStringConverterRegistry getInstance() {
        return Instance_;
    }

    /**
     * Register specified converter in the registry.
     *
     * @param converter converter to be registered
     */
    public void registerConverter(final IRPTEventToStringConverter converter) {
        // A converter with an identifier already present replaces the earlier one.
        idToConverter_.put(converter.getIdentifier(), converter);
    }

    /**
     * Unregister specified converter from the registry.
     *
     * @param converter converter to be unregistered.
     */
    public void unregisterConverter(final IRPTEventToStringConverter converter) {
        // Removal goes by identifier, so any converter registered under the same identifier is
        // removed.
        unregisterConverter(converter.getIdentifier());
    }

    /**
     * Unregister specified converter identifier from the registry
     *
     * @param identifier converter identifier to be unregistered.
     */
    public void unregisterConverter(final Object identifier) {
        idToConverter_.remove(identifier);
    }

    /**
     * Returns converter for the current identifier
     *
     * @param identifier Event to string Converter Identifier
     * @return Event to string converter's implementation.
     */
    public IRPTEventToStringConverter getConverter(final Object identifier) {
        return (IRPTEventToStringConverter) idToConverter_.get(identifier);
    }

    /**
     * Returns an array of all registered registered converter identifiers.
     *
     * @return an array of identifier objects.
     */
    public Object[] getRegisteredIds() {
        return idToConverter_.keySet().toArray();
    }

    /**
     * Returns an array of registered converters.
     *
     * @return an array of converter objects.
     */
    public IRPTEventToStringConverter[] getConverters() {
        // The values are copied into a typed array because toArray returns Object[]. Their order
        // follows the HashMap, not registration order.
        Object[] vals = idToConverter_.values().toArray();
        IRPTEventToStringConverter[] retVal = new IRPTEventToStringConverter[vals.length];
        System.arraycopy(vals, 0, retVal, 0, retVal.length);
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return idToConverter_.toString();
    }

    /**
     * Variable idToConverter_ maps converter's identifiers onto converters of the registry.
     */
    protected HashMap idToConverter_ = new HashMap(11);

}
