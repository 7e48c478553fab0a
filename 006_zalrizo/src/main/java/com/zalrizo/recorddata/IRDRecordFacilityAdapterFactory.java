/*
 * Factory for both directions of a middleware link. An outward adapter connects to a remote
 * facility and is returned as an IRDRecordFacility. An inward adapter exposes a local facility and
 * is torn down by passing the same facility to destroyInwardAdapter. Creation in either direction
 * may throw CannotConnectException.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;

/**
 * Builds the middleware adapters of record facilities, registered by adapter kind in
 * {@link RDRecordFacilityAdapterFactoryRegistry}.
 */
public interface IRDRecordFacilityAdapterFactory {

    /**
     * @return a connected adapter to the remote record facility
     */
    IRDRecordFacility createOutwardAdapter(IOutwardAdapterConfigProvider configProvider) throws CannotConnectException;

    /**
     * Publishes the facility through the middleware.
     */
    void createInwardAdapter(IInwardAdapterConfigProvider configProvider, IRDRecordFacility adapteeFacility) throws CannotConnectException;

    void destroyInwardAdapter(IRDRecordFacility adapteeFacility);
}
