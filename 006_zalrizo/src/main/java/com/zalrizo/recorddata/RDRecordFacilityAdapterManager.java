/*
 * Creates record facility adapters from config providers, picking the factory for each adapter
 * kind from the factory registry. It remembers which inward kinds were created for each facility,
 * so destroyInwardAdapters can tear down the same kinds later. Adapter names that are unset
 * default to "RecordFacility" before a factory sees the config. The single instance is created
 * lazily by getInstance without synchronization.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterListConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Utility class, which makes a bridge between config provider and backed
 * adapters.
 */
public class RDRecordFacilityAdapterManager {

    private static RDRecordFacilityAdapterManager Instance_;
    /**
     * Maps each facility to the List of adapter kind strings created for it.
     */
    private Map facilityToInwardAdapters_;

    public static RDRecordFacilityAdapterManager getInstance() {
        if (Instance_ == null) {
            Instance_ = new RDRecordFacilityAdapterManager();
        }
        return Instance_;
    }

    private RDRecordFacilityAdapterManager() {
        facilityToInwardAdapters_ = new HashMap();
    }

    /**
     * Creates and registers an inward adapters to publish facility.
     *
     * @param configProvider configProvider instance
     * @param facility IRDRecordFacility instance to get adapter attached to.
     *
     * @throws CannotConnectException
     */
    public void createInwardAdapters(IInwardAdapterListConfigProvider configProvider,
        IRDRecordFacility facility) throws CannotConnectException {
        // The registry's get throws NoClassDefFoundError for an unregistered kind rather than
        // returning null. Such a kind therefore ends the loop by exception.
        RDRecordFacilityAdapterFactoryRegistry manager =
            RDRecordFacilityAdapterFactoryRegistry.getInstance();
        List kinds = new LinkedList();
        IRDRecordFacilityAdapterFactory factory;
        for (Iterator iter = configProvider.iterator(); iter.hasNext();) {
            IInwardAdapterConfigProvider p =
                (IInwardAdapterConfigProvider) iter.next();
            String kind = p.getAdapterKind();
            if (p.getAdapterName() == null) {
                p.setAdapterName("RecordFacility");
            }
            if( (factory = manager.get(kind)) != null) {
                factory.createInwardAdapter(p, facility);
                kinds.add(kind);
                // Storing the list after each creation keeps earlier adapters recorded for
                // destruction if a later factory call throws.
                facilityToInwardAdapters_.put(facility, kinds);
            }
        }
        // A facility for which no adapter was created gets no map entry.
        if (!kinds.isEmpty()) {
            facilityToInwardAdapters_.put(facility, kinds);
        }
    }

    /**
     * Destroys and unregisters inward adapters, associated with the facility.
     *
     * @param facility IRDRecordFacility instance to destroy adapter.
     */
    public void destroyInwardAdapters(IRDRecordFacility facility) {
        // A facility with no recorded kinds is ignored. Otherwise each recorded kind's factory
        // destroys its adapter and the entry is removed, so a second call returns early.
        List kinds = (List) facilityToInwardAdapters_.get(facility);
        RDRecordFacilityAdapterFactoryRegistry manager =
            RDRecordFacilityAdapterFactoryRegistry.getInstance();
        IRDRecordFacilityAdapterFactory factory;
        if (kinds == null) {
            return;
        }
        for (Iterator iter = kinds.iterator(); iter.hasNext();) {
            String kind = (String) iter.next();
            if( (factory = manager.get(kind)) != null) {
                factory.destroyInwardAdapter(facility);
            }
        }
        facilityToInwardAdapters_.remove(facility);
    }

    /**
     * Creates an adapter, connecting to appropriate facility
     *
     * @param config IOutwardAdapterConfigProvider interface instance.
     * @return IRDRecordFacility Instance, connected to appropriate facility
     *
     * @throws CannotConnectException
     */
    public IRDRecordFacility createOutwardAdapter(IOutwardAdapterConfigProvider
        config) throws CannotConnectException {
        // The default name is set before the factory call, so the factory always sees a non-null
        // adapter name.
        String kind = config.getAdapterKind();
        RDRecordFacilityAdapterFactoryRegistry manager =
            RDRecordFacilityAdapterFactoryRegistry.getInstance();
        IRDRecordFacility adapter = null;
        IRDRecordFacilityAdapterFactory factory = manager.get(kind);
        if (config.getAdapterName() == null) {
            config.setAdapterName("RecordFacility");
        }

        if (factory != null) {
            adapter = factory.createOutwardAdapter(config);
        }
        return adapter;
    }

}
