package com.zalrizo.recorddata;

import com.zalrizo.recorddata.rmi.RDRmiRecordFacilityAdapterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for IRDRecordFacilityAdapterFactory instances.
 */
public class RDRecordFacilityAdapterFactoryRegistry {

    private static RDRecordFacilityAdapterFactoryRegistry Instance_;
    private Map factories_;

    /**
     * Created lazily on first call; all callers share the one instance.
     */
    public static RDRecordFacilityAdapterFactoryRegistry getInstance() {
        if (Instance_ == null) {
            Instance_ = new RDRecordFacilityAdapterFactoryRegistry();
        }
        return Instance_;
    }

    private RDRecordFacilityAdapterFactoryRegistry() {
        factories_ = new HashMap(5);
        // The "RMI" kind is available from the start unless unregistered later.
        register(new RDRmiRecordFacilityAdapterFactory(), "RMI");
    }

    /**
     * Registering factory of the corresponding kind.
     *
     * @param f IRDRecordFacilityAdapterFactory Factory instance.
     * @param kind String Kind.
     */
    public void register(IRDRecordFacilityAdapterFactory f, String kind) {
        // Registering a kind that already exists replaces its factory.
        factories_.put(kind, f);
    }

    /**
     * Unregisters factory of corresponding kind.
     *
     * @param kind String Kind.
     */
    public void unregister(String kind) {
        factories_.remove(kind);
    }

    /**
     * Returns factory of alleged kind
     * @param kind Kind of adapter.
     * @return IRDRecordFacilityAdapterFactory instance.
     */
    public IRDRecordFacilityAdapterFactory get(String kind) {
        IRDRecordFacilityAdapterFactory result =
            (IRDRecordFacilityAdapterFactory) factories_.get(kind);
        // An unknown kind throws NoClassDefFoundError rather than returning null.
        if (result == null) {
            throw new NoClassDefFoundError("No implementation of " +
                "IRDRecordFacilityAdapterFactory registered for " + kind);
        }
        return result;
    }
}
